/*
 * Builds the profile screen and runs social login through ShareSDK. onCreateView inflates the
 * layout, records a stats event and wires each row and button. A login button calls load, which
 * stores the chosen platform and asks for the user's profile. On success it posts a UI change that
 * hides the login area and shows the name, avatar and logout controls. The logout dialog reads the
 * stored platform, removes its account, and reverses those UI changes.
 */
package com.welriria.topmobile.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.twitter.Twitter;

import com.bumptech.glide.Glide;
import com.tencent.stat.StatService;
import com.welriria.topmobile.R;
import com.welriria.topmobile.activity.AboutUs;
import com.welriria.topmobile.activity.DefaultSelect;
import com.welriria.topmobile.activity.FeedBack;
import com.welriria.topmobile.activity.HistoryActivity;
import com.welriria.topmobile.activity.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 自定义个人资料Fragment
 * 
 */
public class PersonFragment extends Fragment implements View.OnClickListener {
	private Button twitter_bt, facebook_bt;
	private Context context;
	private TextView logout_bt, username_tv;
	private View exit_view, view_line, view_line_top;
	/**
	 * The platform picked by the last login tap, and null until one happens; the logout dialog
	 * reads it to remove the account.
	 */
	private Platform platform;
	private ImageView head_img;
	View view;
	/**
	 * Bound to the looper of the thread that constructs the fragment; load's callback posts its
	 * view changes through it.
	 */
	Handler handler = new Handler();
	View.OnClickListener twitterload = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			load(Twitter.NAME);
		}
	};
	View.OnClickListener facebookload = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			load(Facebook.NAME);
		}
	};
	View.OnClickListener logout = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tap on logout inflates and shows a new confirm dialog.
			View views = LayoutInflater.from(context).inflate(
					R.layout.exit_login_dialog, null);

			AlertDialog.Builder bu = new AlertDialog.Builder(context);
			final AlertDialog dialog = bu.setView(views).create();
			// With no title and cancelable off, back presses and outside taps do not close the
			// dialog, so only its two buttons do.
			dialog.setInverseBackgroundForced(true);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.show();
			views.findViewById(R.id.text_cacels).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			views.findViewById(R.id.text_exit).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// The logged-out UI below is restored even when no platform was ever
							// chosen; only the account removal is skipped.
							if (platform == null) {
								Log.e("TGA", "platform is null");
							}
							// 判断指定平台是否已经完成授权
							if (platform != null && platform.isAuthValid()) {
								// 取消指定平台的授权
								platform.removeAccount(true);
							}
							// Undoes each visibility change made in load's success runnable, then
							// resets the name text and avatar image.
							logout_bt.setVisibility(View.GONE);
							exit_view.setVisibility(View.GONE);
							view_line.setVisibility(View.GONE);
							view_line_top.setVisibility(View.GONE);
							view.findViewById(R.id.login)
									.setVisibility(View.VISIBLE);
							username_tv.setText("UserName");
							head_img.setImageResource(R.drawable.video_bg);
						}
					});
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the root XML element are not applied
		// against the container.
		view = inflater.inflate(R.layout.me, null);
		Properties prop = new Properties();
		prop.setProperty("me", "PersonFragment");
		// Begin and end are sent back to back, logging one keyed event with property "me" for each
		// view creation.
		StatService.trackCustomBeginKVEvent(this.getActivity(), "me_mta", prop);
		StatService.trackCustomEndKVEvent(this.getActivity(), "me_mta", prop);
		initView();
		// Assigned after initView is safe because initView only stores listeners; context is first
		// read when a listener or row is tapped.
		context = getActivity();
		return view;
	}

	private void initView() {
		RelativeLayout his = (RelativeLayout) view
				.findViewById(R.id.me_img);
		RelativeLayout sett = (RelativeLayout) view
				.findViewById(R.id.setting);
		RelativeLayout shar = (RelativeLayout) view
				.findViewById(R.id.share);
		RelativeLayout up = (RelativeLayout) view
				.findViewById(R.id.update);
		RelativeLayout feed = (RelativeLayout) view
				.findViewById(R.id.feedback);
		RelativeLayout about = (RelativeLayout) view
				.findViewById(R.id.about);
		twitter_bt = (Button) view.findViewById(R.id.twitte_login);
		facebook_bt = (Button) view.findViewById(R.id.facebook_login);
		logout_bt = (TextView) view.findViewById(R.id.me_logout);
		username_tv = (TextView) view.findViewById(R.id.me_name);
		head_img = (ImageView) view.findViewById(R.id.head_img);
		exit_view = view.findViewById(R.id.exit_view);
		view_line = view.findViewById(R.id.view_line);
		view_line_top = view.findViewById(R.id.view_line_top);
		twitter_bt.setOnClickListener(twitterload);
		facebook_bt.setOnClickListener(facebookload);
		logout_bt.setOnClickListener(logout);
		his.setOnClickListener(this);
		sett.setOnClickListener(this);
		shar.setOnClickListener(this);
		up.setOnClickListener(this);
		feed.setOnClickListener(this);
		about.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids outside these six cases do nothing.
		switch (v.getId()) {
		case R.id.share:
			showShare();
			break;
		case R.id.me_img:
			history();
			break;
		case R.id.setting:
			setting();
			break;
		case R.id.update:
			update();
			break;
		case R.id.feedback:
			feedBack();
			break;
		case R.id.about:
			aboutUs();
			break;
		}
	}

	/*
	 * 跳转到历史记录
	 */
	private void history() {
		startActivity(new Intent(context, HistoryActivity.class));
	}

	/*
	 * 关于我们
	 */
	private void aboutUs() {
		startActivity(new Intent(context, AboutUs.class));
	}

	/**
	 * The first time, it hides MainActivity.downFragment and adds the fragment into R.id.content.
	 * On later calls, when the fragment is already added, it hides the same fragment and shows
	 * this one instead. Either way the transaction is committed once.
	 */
	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment fragment) {
		if (fragment == null) {
			MainActivity.downFragment = new DownFragment();
		}
		if (!fragment.isAdded()) {
			transaction.hide(MainActivity.downFragment)
					.add(R.id.content, fragment).commit();
		} else {
			transaction.hide(MainActivity.downFragment).show(fragment)
					.commit();
		}
	}

	private void feedBack() {
		startActivity(new Intent(context, FeedBack.class));
	}

	private void setting() {
		startActivity(new Intent(context, DefaultSelect.class));
	}

	private void update() {
		Toast.makeText(context, R.string.checkupdate, Toast.LENGTH_SHORT).show();
	}

	private void showShare() {
		// The share sheet is built fresh on each tap and shown against the activity context.
		OnekeyShare oks = new OnekeyShare();
		// 关闭SSO授权
		oks.disableSSOWhenAuthorize();
		// titleUrl是标题的链接
		oks.setTitleUrl("http://www.video-downloader.example/");
		// text是分享文本
		oks.setText("This is a very useful video downloader, many of our partners use it.Here is the download link.");
		// url是分享链接
		oks.setUrl("http://www.video-downloader.example/");
		// comment是对这条分享的评论
		oks.setComment("评论");
		// site是分享此内容的网站名称
		oks.setSite("Share");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");
		oks.show(context);
	}

	/**
	 * Returns six maps in menu order (history, settings, share, update, feedback, about), each
	 * with a drawable id under "img" and a localized label under "info".
	 */
	private List<? extends Map<String, ?>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", R.drawable.ic_history_black_24dp);
		map.put("info", getString(R.string.history));
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.ic_settings_black_24dp);
		map.put("info", getString(R.string.setting));
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.ic_share_black_24dp);
		map.put("info", getString(R.string.share_app));
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.ic_system_update_black_24dp);
		map.put("info", getString(R.string.update));
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.ic_feedback_black_24dp);
		map.put("info", getString(R.string.feedback));
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.ic_info_black_24dp);
		map.put("info", getString(R.string.about_us));
		list.add(map);
		return list;
	}

	/**
	 * Each call replaces the stored platform and its listener. showUser(null) requests the
	 * logged-in user's own profile. Errors and cancels are ignored, so the screen stays in its
	 * logged-out state.
	 */
	private void load(String name) {
		platform = ShareSDK.getPlatform(context, name);
		platform.SSOSetting(false);
		platform.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int i, Throwable throwable) {
			}

			public void onComplete(Platform platform, int i,
					HashMap<String, Object> hashMap) {
				// 8: 获取用户资料完成，显示用户名和头像
				if (i == Platform.ACTION_USER_INFOR) {
					// The name and icon are read from the platform's local store, which holds the
					// profile the request just fetched.
					final PlatformDb db = platform.getDb();
					final String userGender = db.getUserGender();
					final String userName = db.getUserName();
					final String userIcon = db.getUserIcon();
					Log.e("TGA", userGender + "==" + userName + "==" + userIcon);
					// The view changes are posted to the handler so that they run on its looper's
					// thread rather than on the callback's thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							logout_bt.setVisibility(View.VISIBLE);
							exit_view.setVisibility(View.VISIBLE);
							view_line.setVisibility(View.VISIBLE);
							view_line_top.setVisibility(View.VISIBLE);
							view.findViewById(R.id.login).setVisibility(
									View.GONE);
							username_tv.setText(userName);
							Log.e("ds", userIcon);
							// new URL throws for a malformed or null icon string; the catch keeps
							// the current image while the name is still shown.
							try {
								Glide.with(context).load(new URL(userIcon))
										.asBitmap().into(head_img);
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
					});
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});

		platform.showUser(null);
	}

	/**
	 * Blocking download that returns the decoded bitmap, or null when any step throws or the
	 * stream is not a decodable image. Android forbids network I/O on the main thread, so this
	 * must be called from a worker thread.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myfileurl = null;
		Bitmap bitmap = null;
		try {
			myfileurl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myfileurl
					.openConnection();
			// 6000 ms limits only how long connecting may take.
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
