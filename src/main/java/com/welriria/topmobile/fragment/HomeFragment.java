package com.welriria.topmobile.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.welriria.topmobile.R;
import com.welriria.topmobile.activity.MainActivity;

import java.util.Properties;

/**
 * 首页搜索，自定义Fragment
 * 
 */
public class HomeFragment extends Fragment {
	/**
	 * Cache directory path, filled in initUI and passed to MainActivity with every search request
	 * as "sDpath".
	 */
	private String sDpath;

	/**
	 * Hides the hint while the field has focus and restores it afterwards. The hint is parked in
	 * the view's tag, so the field must have a non-null hint when it first gains focus, and the
	 * tag must not be used for anything else.
	 */
	View.OnFocusChangeListener focus = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText ed = (EditText) v;
			if (hasFocus) {
				String hint = ed.getHint().toString();
				ed.setTag(hint);
				ed.setHint("");
			} else {
				String hint = ed.getTag().toString();
				ed.setHint(hint);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_pager, null);
		Properties prop = new Properties();
		prop.setProperty("Home", "HomeFragment");
		// Begin and end are sent back to back, so each view creation counts as one "home_mta"
		// event with almost no duration.
		StatService.trackCustomBeginKVEvent(getActivity(), "home_mta", prop);
		StatService.trackCustomEndKVEvent(getActivity(), "home_mta", prop);
		initUI(view);
		return view;
	}

	private void initUI(View view) {
		sDpath = getContext().getCacheDir().getAbsolutePath();
		final EditText search = (EditText) view.findViewById(R.id.edt_search);
		search.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of the compound drawables is the right-hand one (left, top, right,
				// bottom).
				Drawable drawable = search.getCompoundDrawables()[2];
				// 如果右边没有图片，不再处理
				if (drawable == null) {
					return false;
				}
				// 如果不是抬起事件，不再处理
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// A tap counts only if it lands on the drawable. Example: width 600, right padding
				// 20 and icon width 48 give x > 532.
				if (event.getX() > search.getWidth()
						- search.getPaddingRight() - drawable.getIntrinsicWidth()) {
					searchTextget(search);
					InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							search.getWindowToken(), 0);
				}
				// Returning false leaves the touch to the EditText, so focus and cursor placement
				// still work.
				return false;
			}
		});
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// IME_NULL covers Enter from a hardware keyboard, once as the key goes down and once
				// as it comes up: the search runs once, on the way up. Returning true consumes
				// only these two actions.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
						searchTextget(search);
					}
					flag = true;
				}
				return flag;
			}
		});
		search.setOnFocusChangeListener(focus);
	}

	private void searchTextget(EditText search) {
		String wordUrl = "https://www.youtube.com/results?search_query=";
		String linkUrl = "https://www.youtube.com/watch?v=";
		String getUrl = search.getText().toString().trim();
		// If the text contains "watch", seaUrl is the watch prefix plus the video after its "v="
		// (the bare prefix when there is none). Otherwise seaUrl is the results prefix plus the
		// trimmed text, encoded: "  cats " becomes the prefix followed by "cats".
		String seaUrl = getUrl.contains("watch")
				? linkUrl + (getUrl.contains("v=") ? getUrl.split("v=", 2)[1] : "")
				: wordUrl + Uri.encode(getUrl);
		// Relies on the static MainActivity.handler2 being set before any search is triggered.
		Message message = MainActivity.handler2.obtainMessage();
		Bundle bundle = message.getData();
		bundle.putString("seaUrl", seaUrl);
		bundle.putString("sDpath", sDpath);
		bundle.putString("getUrl", getUrl);
		MainActivity.handler2.sendMessage(message);
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
	}
}
