/*
 * Holds mutable static fields shared across the app; each starts with a default, and callers read
 * and overwrite it directly.
 */
package com.welriria.topmobile.utlis;

public class Constant {
	
	public static String videoSize = "";
	public static boolean isRefresh = false;
	public static boolean isClear = false;
	public static String outFileName = "get_video_info";
	public static String url = null;
	public static boolean iswindownImg = true;
	public static String path;
	public static String title;
}
