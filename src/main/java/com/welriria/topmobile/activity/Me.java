/*
 * Shows the personal page: a header with login and logout controls above a six-row menu list.
 * initWindow runs before setContentView, and ShareSDK is initialized before any platform is used.
 * A row click is dispatched by its place in getData to another activity, the share sheet or an
 * update toast. The login buttons authorize through ShareSDK (twitterload with QQ, facebookload
 * with WeChat) and fill the header from the returned user data; logout clears the authorization
 * and restores the header defaults.
 */
package com.welriria.topmobile.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.welriria.topmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Me extends Activity{
	/* 设置 */
	private ListView list;
	/**
	 * Set by load; it stays null until a login is attempted, which logout checks for.
	 */
	private Platform platform;/* 登录平台 */
	/* 显示框 */
	private TextView username_tv;
	private ImageView head_img;
	/* 登录 */
	private Button twitter_bt;
	private Button facebook_bt;
	/* 注销 */
	private Button logout_bt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, because the title-bar request has to come
		// first.
		initWindow();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me);
		ShareSDK.initSDK(this);/*ShareSDK初始化*/
		initView();/* 获取控件 */
		// The "img" and "info" values of each getData row go to the icon and text views of the
		// melist row layout.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.melist, new String[] { "img", "info" }, new int[] {
						R.id.me_img, R.id.me_tv });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// l is the row's place in getData; position i counts the header too
				listClick((int) l);
			}
		});
		
	}

	/**
	 * Cases 0 to 5 follow the order in which getData adds its rows; any other value, such as the
	 * one the header yields, does nothing.
	 */
	protected void listClick(int i) {
		switch (i) {
		case 0:
			history();
			break;
		case 1:
			setting();
			break;
		case 2:
			showShare();
			break;
		case 3:
			update();
			break;
		case 4:
			feedBack();
			break;
		case 5:
			aboutUs();
			break;
		}
	}
	
	/* 历史 */
	private void history() {
		startActivity(new Intent(this, HistoryActivity.class));
	}
	
	/* 关于我们 */
	private void aboutUs() {
		startActivity(new Intent(this,AboutUs.class));
	}
	
	/* 反馈信息 */
	private void feedBack() {
		startActivity(new Intent(this,FeedBack.class));
	}
	
	/* 设置 */
	private void setting() {
		startActivity(new Intent(this, DefaultSelect.class));
	}

	/* 检查更新 */
	private void update() {
		// Only shows a toast; no actual check is run.
		Toast.makeText(this, R.string.checkupdate, Toast.LENGTH_SHORT).show();
	}

	/* 分享 */
	private void showShare() {
		// Builds the share sheet from the title, link, text, image and comment set below, then
		// opens it over this activity.
		OnekeyShare oks = new OnekeyShare();
		/*关闭sso授权*/
		oks.disableSSOWhenAuthorize();
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ空间和开心网等使用
		oks.setTitle("\ufffd\ufffd\ufffd\ufffd");
		/*titleUrl QQ和QQ空间跳转url*/
		oks.setTitleUrl("http://www.app.example");
		/*text在微信、朋友圈、Facebook、Twitter等平台使用*/
		oks.setText("Hi,\ufffd\u04b7\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdYouTub\ufffd\ufffd\u01b5\ufffd\ufffdAPP\ufffd\ufffd\ufffd\ufffd\u05b5\ufffd\ufffd\u04f5\ufffd\u0421\ufffd");
		/*imageUrl 网络连接*/
		oks.setImageUrl("http://www.qqbody.com/uploads/allimg/201401/20-100720_103.jpg");
		// url在微信、Facebook等平台中使用
		 oks.setUrl("http://www.app.example");
		 // comment是我对这条分享的评论，仅在人人网使用
		 oks.setComment("\ufffd\ufffd\ufffd\u01f2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0131\ufffd");
		 oks.setSite("ShareSDK");
		 oks.setSiteUrl("http://sharesdk.cn");
		 oks.show(this);
	}

	/* 获取控件 */
	private void initView() {
		list = (ListView) findViewById(R.id.list);
		// The header is inflated without a parent and added to the list, so its controls are
		// looked up in it; initView runs before setAdapter in onCreate.
		View view = LayoutInflater.from(this).inflate(R.layout.mehead, null);
		twitter_bt = (Button) view.findViewById(R.id.twitte_login);
		facebook_bt = (Button) view.findViewById(R.id.facebook_login);
		logout_bt = (Button) view.findViewById(R.id.me_logout);

		username_tv = (TextView) view.findViewById(R.id.me_name);
		head_img = (ImageView) view.findViewById(R.id.head_img);
		list.addHeaderView(view);
	}

	private List<? extends Map<String, ?>> getData() {
		// The row order fixes the indexes that listClick switches on, from 0 for history to 5 for
		// about.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", R.drawable.ic_history_black_24dp);
		map.put("info", getString(R.string.history));
		data.add(map);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("img", R.drawable.ic_settings_black_24dp);
		map2.put("info", getString(R.string.setting));
		data.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("img", R.drawable.ic_share_black_24dp);
		map3.put("info", getString(R.string.share_app));
		data.add(map3);
		
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("img", R.drawable.ic_system_update_black_24dp);
		map4.put("info", getString(R.string.update));
		data.add(map4);
		
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("img", R.drawable.ic_feedback_black_24dp);
		map5.put("info", getString(R.string.feedback));
		data.add(map5);

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("img", R.drawable.ic_info_black_24dp);
		map6.put("info", getString(R.string.about_us));
		data.add(map6);

		return data;
	}
	
	/**
	 * Authorizes and fetches the user through the QQ platform.
	 */
	public void twitterload(View v) {
		load(QQ.NAME);
	}
	public void facebookload(View v) {
		load(Wechat.NAME);
	}
	private void load(String name)
	{
		/*获取平台*/
		platform=ShareSDK.getPlatform(this, name);
		/*关闭SSO授权*/
		platform.SSOSetting(false);
		/*设置平台事件监听*/
		platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {/*错误*/
				
			}
			/*用户数据*/
			private String userName;
			private String userIcon;
			@Override
			public void onComplete(Platform arg0, int action, HashMap<String, Object> arg2) {/*作用完成*/
				// Only the user-info action updates the header; other actions are ignored, just as
				// errors and cancels are.
				if (action == Platform.ACTION_USER_INFOR){/*用户信息*/
					PlatformDb db = arg0.getDb();
					String userGender=db.getUserGender();/*性别*/
					userName = db.getUserName();
					userIcon = db.getUserIcon();
					Log.e("TGA", userGender+"=="+userName+"=="+userIcon);
					// The view changes are posted with runOnUiThread, because views may only be
					// changed on the UI thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							/*更新视图*/
							logout_bt.setVisibility(View.VISIBLE);
							findViewById(R.id.login).setVisibility(View.GONE);
							username_tv.setText(userName);/*名字*/
							Glide.with(Me.this).load(userIcon).asBitmap().into(head_img);
						}
					});

				}
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {/*取消说明*/
				
			}
		});
		/*授权*/
		platform.showUser(null);
	}
	
	/*注销*/
	public void logout(View v)
	{
		// platform is null when no login was attempted in this activity; the header is reset in
		// either case.
		if (platform==null)
		{
			Log.e("TGA", "platform is null");
		}
		boolean isauth=platform!=null && platform.isAuthValid();
		if (isauth)
		{
			platform.removeAccount(true);/*清除授权状态*/
		}
		/*更新视图*/
		logout_bt.setVisibility(View.GONE);
		findViewById(R.id.login).setVisibility(View.VISIBLE);
		username_tv.setText("UserName");
		head_img.setImageResource(R.drawable.head);
	}
	
	@TargetApi(19)
	private void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Translucent status and navigation bars need API 19, hence the version check.
		if (Build.VERSION.SDK_INT >= 19) {/*沉浸式状态栏*/
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}
}
