// Stand-in for Tencent MTA analytics (see README): not the real SDK.
package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's QQ platform: its name for ShareSDK.getPlatform.
 */
public class QQ {

	public static final String NAME = "QQ";
}
