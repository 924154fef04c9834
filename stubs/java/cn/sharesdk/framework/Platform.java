// Stand-in for ShareSDK (see README): not the real SDK.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform. showUser signs in with the account that the system properties
 * sharesdk.NAME.user and sharesdk.NAME.icon (NAME as in Twitter.NAME) give this platform, and
 * fails when no user is given.
 */
public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean authValid;

	Platform(String name) {
		this.name = name;
	}

	/** The stand-in has no single sign-on to turn off. */
	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes the account from system properties at once instead of signing in through the platform
	 * as ShareSDK does.
	 */
	public void showUser(String account) {
		String user = System.getProperty("sharesdk." + name + ".user");
		if (user == null) {
			authValid = false;
			if (listener != null) {
				listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no " + name + " account"));
			}
			return;
		}
		db.userName = user;
		db.userIcon = System.getProperty("sharesdk." + name + ".icon");
		db.userGender = System.getProperty("sharesdk." + name + ".gender");
		authValid = true;
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("nickname", db.userName);
			res.put("icon", db.userIcon);
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	public boolean isAuthValid() {
		return authValid;
	}

	/**
	 * removeCookie is ignored here.
	 */
	public void removeAccount(boolean removeCookie) {
		authValid = false;
		db.userName = null;
		db.userIcon = null;
		db.userGender = null;
	}

	public PlatformDb getDb() {
		return db;
	}
}
