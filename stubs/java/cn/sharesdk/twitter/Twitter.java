// Stand-in for ShareSDK (see README): not the real SDK.
package cn.sharesdk.twitter;

/**
 * Stand-in for ShareSDK's Twitter platform: its name for ShareSDK.getPlatform.
 */
public class Twitter {

	public static final String NAME = "Twitter";
}
