/*
 * Shows mobile YouTube in a WebView, with a search field and a download icon that appears only
 * while the page URL is a watch or playlist page. initUI (or setData, once the view exists) picks
 * the first URL, and the WebViewClient keeps strurl and the icon in step with each page. Clicking
 * the icon builds strUrl2 from the video id in strurl and fetches it with DownTaskUtlis on a new
 * thread. On success the main thread opens a ListDialog; the handler then hides the progress row
 * and stops its animation, or shows a timeout toast on failure.
 */
package com.welriria.topmobile.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.welriria.topmobile.R;
import com.welriria.topmobile.activity.MyappLication;
import com.welriria.topmobile.utlis.Constant;
import com.welriria.topmobile.utlis.DownTaskUtlis;
import com.welriria.topmobile.utlis.MemoryGetUtils;
import com.welriria.topmobile.view.ListDialog;

import java.util.Properties;

public class YoutubeWeb extends BaseFragment {

	private WebView webView;
	private ImageView down_icon;
	private EditText search;
	private SharedPreferences searchdata;
	/**
	 * Video info URL built by downClick from strurl, read by the download thread and handed to the
	 * dialog, then set back to null by IntetYoutubePage.
	 */
	private String strUrl2;
	/**
	 * URL of the current page, written on each resource load; the icon is visible only after it
	 * held a watch URL, so downClick sees it non-null.
	 */
	private String strurl;
	View view;
	private Animation loadAnimation;
	private ImageView bar;
	private LinearLayout progress;
	/**
	 * Kept by setData so that initUI can read it if it arrives before the view is built.
	 */
	private Bundle bundle;

	/**
	 * URL loaded into the WebView; initUI falls back to the mobile site when neither the bundle
	 * nor a search has set it.
	 */
	private String searchUrl = null;
	private String getUrl = null;

	/**
	 * Message 0 means the download finished and 1 means it failed; both hide the progress row and
	 * stop the spinner, and only 1 shows the toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progress.setVisibility(View.INVISIBLE);
			if (msg.what == 0) {
				loadAnimation.cancel();
			}
			if (msg.what == 1) {
				loadAnimation.cancel();
				// the application's context: the fragment may have left its screen by now
				Toast.makeText(MyappLication.getInstance(),
						"The network is bad and the connection timed out",
						Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * Folder the download writes into; it is also passed on to the dialog.
	 */
	String path = Constant.path + "/youtube/";

	View.OnClickListener downClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			progress.setVisibility(View.VISIBLE);
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("wifi", Context.MODE_PRIVATE);
			boolean flag = preferences.getBoolean("isNoWifi", true);
			int wifiAllowNetworkType = MemoryGetUtils
					.getNetworkState(getActivity());// 获取网络连接类型

			// For network state 0 the choice goes to MemoryGetUtils.switch_wifi, and nothing is
			// fetched.
			if (wifiAllowNetworkType == 0) {
				MemoryGetUtils.switch_wifi(wifiAllowNetworkType, getActivity());

				progress.setVisibility(View.GONE);
			} else {

				// States 1 to 4 start the spinner; any other non-zero state still downloads, with
				// the row visible but not animated.
				if (wifiAllowNetworkType == 1) {

					progress.setVisibility(View.VISIBLE);
					bar.setAnimation(loadAnimation);
					bar.startAnimation(loadAnimation);
				} else if (wifiAllowNetworkType == 2
						|| wifiAllowNetworkType == 3
						|| wifiAllowNetworkType == 4) {
					progress.setVisibility(View.VISIBLE);
					bar.setAnimation(loadAnimation);
					bar.startAnimation(loadAnimation);

				}

				// Build the video info URL from the video id in the current page URL
				if (strurl.contains("=")) {
					strUrl2 = "https://www.youtube.com/get_video_info?video_id="
							+ strurl.split("=")[1];
				}
				// A playlist URL uses whatever follows the last "=", e.g. "watch?list=PLx" gives
				// "PLx".
				if (strurl.contains("watch?list=")) {

					String suurl = strurl.substring(strurl.lastIndexOf("=") + 1,
							strurl.length());
					Log.e("da", suurl);
					strUrl2 = "https://www.youtube.com/get_video_info?video_id="
							+ suurl;
				}

				// Checked last, so it wins over both rules above: "watch?list=PLx&v=abc&index=2"
				// splits to "abc&index=2", then to "abc".
				if (strurl.contains("watch?list=") && strurl.contains("&v=")) {
					String listurl = strurl.split("&v=")[1].split("&")[0];
					strUrl2 = "https://www.youtube.com/get_video_info?video_id="
							+ listurl;
				}

				// The fetch runs off the main thread because it goes over the network.
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						boolean isfile = DownTaskUtlis.loadDownFile(strUrl2,
								path, getActivity());
						if (isfile) {
							// The dialog is made on the main thread, while the fragment is there.
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (isAdded()) {
										IntetYoutubePage();
									}
								}
							});
							// Posted after the dialog runnable, so the looper runs the dialog step
							// first.
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}

					}
				};

				new Thread(runnable).start();

			}

		}
	};

	View.OnClickListener backClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			webView.goBack();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is placed by the fragment manager.
		view = inflater.inflate(R.layout.youtube_pager, null);
		loadAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anima);
		// The custom event is begun and ended at once, so it counts each time this view is
		// created.
		Properties prop = new Properties();
		prop.setProperty("serach", "YoutubeWeb");
		StatService.trackCustomBeginKVEvent(getActivity(), "serach_mta", prop);

		StatService.trackCustomEndKVEvent(getActivity(), "serach_mta", prop);

		initUI();
		return view;
	}

	@Override
	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (webView != null) {
			webView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Frees the WebView when the fragment goes away; its pause and resume above follow the
		// fragment's own lifecycle.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Needs the inflated view, so it runs only from onCreateView.
	 */
	private void initUI() {
		down_icon = (ImageView) view.findViewById(R.id.downvideo);
		// The bundle is set through setData, which may run before the view exists; its values are
		// applied here once the view is built.
		if(bundle !=null){
			searchUrl = bundle.getString("seaUrl", null);
			getUrl = bundle.getString("getUrl", null);
			System.out.println("HHHHHHHH"+getUrl+"    "+searchUrl);
		}
		
		
		
		webView = (WebView) view.findViewById(R.id.webview);
		RelativeLayout back = (RelativeLayout) view.findViewById(R.id.backss);
		search = (EditText) view.findViewById(R.id.edt_search);

		progress = (LinearLayout) view.findViewById(R.id.progress);
		bar = (ImageView) view.findViewById(R.id.bar);
		 down_icon.setVisibility(View.GONE);
		down_icon.setOnClickListener(downClick);
		back.setOnClickListener(backClick);
		search.setText(getUrl);
		search.setOnTouchListener(TouchListener);
		search.setOnEditorActionListener(actionListener);
		search.setOnFocusChangeListener(focus);

		if (searchUrl == null) {
			searchUrl = "https://m.youtube.com/";
		}
		webView.loadUrl(searchUrl);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient() {

			// Returning true after loading the URL keeps every link inside this WebView instead of
			// an outside browser.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Called for each resource, so the icon tracks in-page navigation as well as full
				// page loads.
				strurl = view.getUrl();
				
				// No page URL yet (null) is no watch page.
			    if (strurl != null && (strurl.contains("watch?v=") || strurl.contains("watch?list="))) {
					
			    	down_icon.setVisibility(View.VISIBLE);
					
			    }else{
			    	down_icon.setVisibility(View.GONE);
			    }
				
				
			}

		});

	}
	/**
	 * Reloads at once when the view exists; otherwise only stores the values for initUI to use
	 * later.
	 */
	public void setData(Bundle bundle, Context context) {
		this.bundle =bundle;
		if(bundle  !=null){
			searchUrl = bundle.getString("seaUrl", null);
			getUrl = bundle.getString("getUrl", null);
			if(webView != null){
				webView.loadUrl(searchUrl);
				search.setText(getUrl);
			}
		}
		
	}

	View.OnTouchListener TouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int search_length = search.getWidth();

			// Index 2 of the compound drawables is the right-hand one. With width 600, right
			// padding 16 and a 48-pixel icon, a lift at x above 536 runs the search.
			Drawable drawable = search.getCompoundDrawables()[2];
			// Search when the right-hand drawable of the field is tapped
			if (drawable != null
					&& event.getAction() == MotionEvent.ACTION_UP
					&& (event.getX() > (search_length - search
							.getPaddingRight() - (drawable.getIntrinsicWidth())))) {
				youtubeSearch();
                
				down_icon.setVisibility(View.GONE);

			}

			// Returns false so the field still takes the touch, its focus and cursor.
			return false;
		}
	};
	TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag = false;
			// IME_NULL is what Enter sends on a hardware keyboard, once
			// as the key goes down and once as it comes up: the search runs once, on the way up.
			// Returning true consumes the action.
			if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)) {
				if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
					youtubeSearch();
				}
				flag = true;

				down_icon.setVisibility(View.GONE);
			}
			return flag;
		}
	};


	/**
	 * Returns the WebView rather than the inflated root.
	 */
	@Override
	public WebView getView() {
		return webView;
	}

	private void youtubeSearch() {

		String wordUrl = "https://www.youtube.com/results?search_query=";
		String linkUrl = "https://www.youtube.com/watch?v=";

		String getUrl = search.getText().toString().trim();
		// Text containing "watch" loads the watch URL of the video after its "v=" (the bare base
		// when there is none). Any other text is appended, encoded, as the search_query.
		if (getUrl.contains("watch")) {
			searchUrl = linkUrl + (getUrl.contains("v=") ? getUrl.split("v=", 2)[1] : "");
		} else {
			searchUrl = wordUrl + Uri.encode(getUrl);
		}
		
		
		
		webView.loadUrl(searchUrl);
		webView.getSettings().setJavaScriptEnabled(true);
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes the keyboard once the new page is requested.
		inputMethodManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
		System.out.println(searchUrl + "   LLLLLLLLLLLLL");

	}

	/**
	 * 连接页面
	 * 
	 * */
	private void IntetYoutubePage() {
	
		// Stops the spinner before the dialog shows.
		handler.sendEmptyMessage(0);

		// The dialog takes the current strUrl2 before the field is cleared.
		ListDialog dialog = new ListDialog(1, path, strUrl2);
		strUrl2 = null;
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager()
				.findFragmentByTag("basicDialog");
		// Removes any dialog already under this tag in the same transaction, so a new one replaces
		// it.
		if (prev != null) {
			ft.remove(prev);
		}
		dialog.show(ft, "basicDialog");
	}

	View.OnFocusChangeListener focus = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean b) {
			// On focus the hint is moved into the tag; losing focus puts it back from there, so
			// this needs a focus gain first.
			EditText ed = (EditText) v;
			// Hide the hint while the field has focus and restore it afterwards
			if (b) {
				String hint = ed.getHint().toString();
				ed.setTag(hint);
				ed.setHint("");

			} else {
				String hint = ed.getTag().toString();
				ed.setHint(hint);
			}
		}

	};

}
