// Stand-in for ShareSDK (see README): not the real SDK.
package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's record of the signed-in account of a platform.
 */
public class PlatformDb {

	String userName;
	String userIcon;
	String userGender;

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserGender() {
		return userGender;
	}
}
