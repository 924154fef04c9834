package com.welriria.topmobile;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
