// Stand-in for ShareSDK (see README): not the real SDK.
package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's Wechat platform: its name for ShareSDK.getPlatform.
 */
public class Wechat {

	public static final String NAME = "Wechat";
}
