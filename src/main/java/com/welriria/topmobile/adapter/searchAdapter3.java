/*
 * Lists one selectable row per video quality entry, each with a radio button, a resolution label,
 * a format text and a file size. getView builds each row and restores its checked state from the
 * states map. The listener writes the checked row's position into index, which Urlposition()
 * returns. Sizes arrive through a DataWatcher on the DataChange singleton: it stores the delivered
 * list in the shared static sizess and maps positions to a row's size view, and later getView
 * calls format them. The handler fills the sizetext views straight from a message's list and
 * redraws.
 */
package com.welriria.topmobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welriria.topmobile.R;
import com.welriria.topmobile.observer.DataChange;
import com.welriria.topmobile.observer.DataWatcher;
import com.welriria.topmobile.task.DownloadBBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class searchAdapter3 extends BaseAdapter{
	private List<String> list;
	private List<String> listurl;
	private Context mContext;
	private List<String> calmap;
	private Activity activity;
	/**
	 * Position of the row the user last checked, or -1 while none has been checked; any other
	 * value also stops the stored default quality from preselecting rows.
	 */
	private int index = -1;
	private int temp = -1;
	private static final int TYPE_CHARGE = 1;
	private static final int TYPE_COMSUM = 0;
	private static final int TYPE_COUNT = 2;
	/**
	 * Static, so every instance of this adapter shares it and it outlives any one adapter; holds
	 * the size strings last delivered to the observer, one per row.
	 */
	private static List<String> sizess;
	DownloadBBean bBeans;
	TextView down_size;
	ImageView down_stop;
	TextView down_toast;
	private boolean isDownload;
	ImageView stopBtn;
	TextView total_size;
	/**获取size**/
	private Map<Integer, TextView> sizetext;
	private String fauvideo;//存储默认清晰度是哪个
	private SharedPreferences preferences;
	private Map<Integer, RadioButton> mapsel = new HashMap<Integer, RadioButton>();
	private DataWatcher dataWatcher;

	/**
	 * Expects msg.obj to be a List<String> with an entry for every key in sizetext. It writes each
	 * raw string into its mapped view, whereas getView formats bytes as megabytes, and then
	 * redraws the list.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<String> sizeList = (List<String>) msg.obj;
			Log.e("uuuuu", sizeList.size() + "");
			for (Map.Entry<Integer, TextView> element : sizetext.entrySet()) {
				Integer key = element.getKey();
				TextView value = element.getValue();
				value.setText(sizeList.get(key));
			}
			notifyDataSetChanged();
			notifyDataSetInvalidated();
		}
	};

	/**
	 * The context must be an Activity, since it is cast to one. calvideoMap sets the row count;
	 * array and urllist are read at the same positions, so they must be at least as long.
	 */
	public searchAdapter3(Context context, List<String> array,
			List<String> calvideoMap, List<String> urllist, String title,
			ListView downList) {
		mContext = context;
		activity = (Activity) context;
		list = array;
		listurl = urllist;
		calmap = calvideoMap;
		sizetext = new HashMap<Integer, TextView>();
		preferences = context.getSharedPreferences("defausel", Context.MODE_PRIVATE);
		fauvideo = preferences.getString("fauvideo", null);
		/**
		 * 测试代码
		 * **/
		if (calvideoMap != null) {
			Log.e("fff", array.size() + "__");
			Log.e("fff", calvideoMap.size() + "__");
			Log.e("fff", urllist.size() + "__");
		}
		// Empties sizes left by an earlier adapter so they are not shown against these rows;
		// because sizess holds the very list the observer received, that list itself is emptied.
		if (sizess != null && sizess.size() > 0) {
			sizess.clear();
		}
	}
	/**
	 * A null or empty calmap gives zero rows.
	 */
	public int getCount() {
		if (calmap == null || calmap.size() == 0) {
			return 0;
		} else {
			return calmap.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return calmap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@SuppressLint("ViewHolder")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated each time, so every call creates a
		// fresh radio button, listener and size view.
		convertView = View.inflate(mContext, R.layout.search_list_item3, null);
		final TextView video_clarity = (TextView) convertView
				.findViewById(R.id.video_clarity);
		final TextView video_formt = (TextView) convertView
				.findViewById(R.id.video_formt);
		final TextView size = (TextView) convertView
				.findViewById(R.id.size);
		final RadioButton button_sel = (RadioButton) convertView
				.findViewById(R.id.button_sel);
		// Until a row is chosen, the stored quality marks its row: "low" the small one, "midel"
		// the medium one, and "high" (as any of them) rows whose text contains "1080P".
		if (fauvideo != null && index == -1) {
			if (list.get(position).contains("1080P")) {
				if(fauvideo.equals("low")){
					states.put(String.valueOf(position),true);
				}else if(fauvideo.equals("midel")){
					states.put(String.valueOf(position),true);
				}else if (fauvideo.equals("high")) {
					states.put(String.valueOf(position),true);
				}
			} else {
				if (fauvideo.equals("low") && list.get(position).contains("small")) {
					states.put(String.valueOf(position),true);
				} else if (fauvideo.equals("midel") && list.get(position).contains("medium")) {
					states.put(String.valueOf(position),true);
				}
			}
		}

		// The listener is attached before setChecked below, so restoring a checked row also fires
		// it and sets index to that row; restoring the row already chosen changes nothing and
		// redraws nothing.
		button_sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked && index != position) {
					index = position;
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					if (fauvideo != null) {
						if (list.get(position).contains("1080P")) {
							if(fauvideo.equals("low")){
								states.put(String.valueOf(position),button_sel.isChecked());
							}else if(fauvideo.equals("midel")){
								states.put(String.valueOf(position),button_sel.isChecked());
							}else if (fauvideo.equals("high")) {
								states.put(String.valueOf(position),button_sel.isChecked());
							}
						} else {
							if (fauvideo.equals("low")) {
								states.put(String.valueOf(position),button_sel.isChecked());
							} else if (fauvideo.equals("midel")) {
								states.put(String.valueOf(position),button_sel.isChecked());
							}
						}
					}else{
						states.put(String.valueOf(position), button_sel.isChecked());
					}
					notifyDataSetChanged();
				
				}
			}
		});

		// A missing or false flag renders unchecked and is stored as false, so the row has a key
		// that the listener's reset loop reaches.
		boolean res;
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else {
			res = true;
		}
		button_sel.setChecked(res);
		
		// The label comes from the first tag found in this row's entry: "hd720" gives 720P,
		// "medium" 360P, "small" 240P, and any other entry 1080P.
		if (list.get(position).contains("hd720")) {
			video_clarity.setText("720P");
			video_formt.setText(listurl.get(position));
		} else if (list.get(position).contains("medium")) {
			video_clarity.setText("360P");
			video_formt.setText(listurl.get(position));
		} else if (list.get(position).contains("small")) {
			video_clarity.setText("240P");
			video_formt.setText(listurl.get(position));
		} else {
			video_clarity.setText("1080P");
			video_formt.setText(listurl.get(position));
		}
		// Sizes appear only once sizess is non-empty. When it has exactly one entry per row, this
		// row's byte count is formatted directly.
		if (sizess != null && sizess.size() > 0) {
			if (sizess.size() == calmap.size()) {
				Log.e("hahah", "sizess---->>" + sizess.size());
				// Shows whole megabytes plus one truncated tenth, base 1,000,000: 12345678 gives
				// 12, and 345678 / 100000 = 3, so "12.3M". A non-numeric entry makes parseLong
				// throw.
				long b = Long.parseLong(sizess.get(position));
				long x = b / 1000000;
				size.setText(x + "." + b % 1000000 / 100000 + "M");
			} else {
				Log.e("ggggg", "sizess---->>" + sizess.size());
				// When the count differs from the row count, every sizetext key is formatted
				// instead. All keys point at the size view of the observer that last ran, so each
				// write lands on that same view.
				for (Map.Entry<Integer, TextView> element : sizetext.entrySet()) {
					final Integer key = element.getKey();
					final TextView value = element.getValue();
					long b = Long.parseLong(sizess.get(key));
					long x = b / 1000000;
					value.setText(x + "." + b % 1000000 / 100000 + "M");
				}
			}
		}
		// Each row drawn puts its observer on the DataChange singleton in place of the one that
		// this adapter put there before.
		DataChange.getInstance().deleteObserver(dataWatcher);
		// On update it adopts the delivered list as sizess and maps every index to this row's size
		// view. It does not redraw, so the new sizes appear on the next getView.
		dataWatcher =new DataWatcher() {
			
			@Override
			public void update(Observable observable, Object data) {
				super.update(observable, data);
				List<String> mData = (List<String>) data;
				 Log.e("Test", "mData---->>" + mData.size());
				 sizess = mData;
				for (int i = 0; i < sizess.size(); i++) {
					sizetext.put(i, size);
				}
			}
		};
		DataChange.getInstance().addObserver(dataWatcher);
		
		return convertView;
	}

	/**
	 * Returns the checked row's position, or -1 if the user has not checked one.
	 */
	public int Urlposition() {
		return index;
	}

	 /**
	  * Checked flags keyed by the position as a string; a true entry makes getView render that row
	  * checked.
	  */
	 HashMap<String, Boolean> states = new HashMap<String, Boolean>();
}
