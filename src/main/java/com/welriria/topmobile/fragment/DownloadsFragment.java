/*
 * Shows the download task list with storage totals and pause and resume buttons, and queues the
 * download stored in the "down" preferences. onCreateView logs a visit event and then calls
 * initView. initView builds the handler, reads the views and fills in storage sizes. It then
 * creates the ListAdapter over the shared DownLoadManager and calls init last. init reads url,
 * title and video from preferences; when all three are present, it adds the task to the manager
 * and a row to the adapter, with a listener for completion. refresh lets other classes run init
 * again, with or without a view.
 */
package com.welriria.topmobile.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.welriria.topmobile.R;
import com.welriria.topmobile.activity.MyappLication;
import com.welriria.topmobile.adapter.ListAdapter;
import com.welriria.topmobile.utlis.MemoryGetUtils;
import com.welriria.topmobile.utlis.dbSqilt;
import com.lansalix.filedownloader.download.DownLoadListener;
import com.lansalix.filedownloader.download.DownLoadManager;
import com.lansalix.filedownloader.download.DownLoadService;
import com.lansalix.filedownloader.download.TaskInfo;
import com.lansalix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.util.Properties;

public class DownloadsFragment extends Fragment {
	private View contextView;
	/**
	 * listview and notask are static, so they hold the views of the instance that last built its
	 * view; init and the handler of an instance with no view still reach them.
	 */
	private static ListView listview;
	private static TextView notask;
	private ListAdapter adapter;
	private DownLoadManager manager;
	private TextView remaining_size, capacity_size, poone_capacity_size,
			phone_remaining_size;
	private SharedPreferences preferences;
	private TextView cadename, cadename1;
	Handler handler;
	/**
	 * Static caches of the last complete storage readings, shown when a later reading returns
	 * null.
	 */
	private static String sdTotalSize = "";
	private static String sdTotalSize2 = "";
	private static String romTotalSize = "";
	private static String romAvailableSize = "";
	private Button Pause, Resume, selectall, deletes;
	private String urls;
	private String title;
	private String photo;
	private String video;
	
	public DownloadsFragment() {

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		preferences = context.getSharedPreferences("down",
				Context.MODE_PRIVATE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.downfragment_item, null);
		// Records a begin and end custom event with StatService each time the list view is built.
		Properties prop = new Properties();
		prop.setProperty("downlist", "DownloadsFragment");
		StatService.trackCustomBeginKVEvent(this.getActivity(), "downlist_mta", prop);
		StatService.trackCustomEndKVEvent(this.getActivity(), "downlist_mta", prop);
		initView();
		return contextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		// The handler must exist before initManager() and init() run, because both pass it into
		// ListAdapter.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Every message first checks for an empty list, so message 0 from a finished
				// download only swaps the list for the no-task text once nothing is left.
				if (adapter.getCount() == 0) {
					if (notask != null && listview != null) {
						notask.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}
				}
				// Message 2 relabels the buttons as select-all and delete.
				if (msg.what == 2) {
					Pause.setText(R.string.allsel);
					Resume.setText(R.string.delete);
				}
				// Message 4 binds a new adapter over the manager and restores the pause and resume
				// labels.
				if (msg.what == 4) {
					/**
					 * 刷新页面数据
					 */
					adapter = new ListAdapter(getActivity(), manager,
							handler, Pause, Resume);
					listview.setAdapter(adapter);
					if (adapter.getCount() == 0) {
						if (notask != null && listview != null) {
							notask.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
					}
					Pause.setText(R.string.pause);
					Resume.setText(R.string.resume);

				}
			};
		};
		listview = (ListView) contextView.findViewById(R.id.listView);
		notask = (TextView) contextView.findViewById(R.id.notask);
		Pause = (Button) contextView.findViewById(R.id.Pause);
		Resume = (Button) contextView.findViewById(R.id.Resume);
		capacity_size = (TextView) contextView
				.findViewById(R.id.capacity_size);
		remaining_size = (TextView) contextView
				.findViewById(R.id.remaining_size);
		poone_capacity_size = (TextView) contextView
				.findViewById(R.id.poone_capacity_size);
		phone_remaining_size = (TextView) contextView
				.findViewById(R.id.phone_remaining_size);
		cadename = (TextView) contextView.findViewById(R.id.cadename);
		cadename1 = (TextView) contextView.findViewById(R.id.cadename1);
		// These locals shadow the static caches, so this.sdTotalSize below writes the static
		// field. All four readings must be non-null for the live values to be shown and cached.
		String sdTotalSize = MemoryGetUtils.getSDTotalSize(getActivity());
		String sdTotalSize2 = MemoryGetUtils
				.getSDAvailableSize(getActivity());
		String romTotalSize = MemoryGetUtils.getRomTotalSize(getActivity());
		String romAvailableSize = MemoryGetUtils
				.getRomAvailableSize(getActivity());
		if (sdTotalSize != null && sdTotalSize2 != null && romTotalSize != null
				&& romAvailableSize != null) {
			this.sdTotalSize = sdTotalSize;
			this.sdTotalSize2 = sdTotalSize2;
			this.romTotalSize = romTotalSize;
			this.romAvailableSize = romAvailableSize;
			capacity_size.setText(MemoryGetUtils.getSDTotalSize(getActivity())
					+ "/");
			remaining_size.setText(MemoryGetUtils
					.getSDAvailableSize(getActivity()));
			poone_capacity_size.setText(MemoryGetUtils
					.getRomTotalSize(getActivity()) + "/");
			phone_remaining_size.setText(MemoryGetUtils
					.getRomAvailableSize(getActivity()));
		} else {
			capacity_size.setText(this.sdTotalSize);
			remaining_size.setText(this.sdTotalSize2);
			poone_capacity_size.setText(this.romTotalSize);
			phone_remaining_size.setText(this.romAvailableSize);
		}
		initManager();
		if (adapter.getCount() == 0
				|| notask == null || listview == null) {
			notask.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}else{
			notask.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
		if (manager == null) {
			manager = DownLoadService.getDownLoadManager();
		}
		Pause.setOnClickListener(pauseClick);
		Resume.setOnClickListener(resumeClick);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox delete_sel = (CheckBox) view
						.findViewById(R.id.delete_sel);
				RelativeLayout item_delet = (RelativeLayout) view
						.findViewById(R.id.item_delet);
				// toggle the delete checkbox only while it is shown
				if (delete_sel.getVisibility() == View.VISIBLE) {
					if(delete_sel.isChecked()){
						delete_sel.setChecked(false);
					}else{
						delete_sel.setChecked(true);
					}
				}

			}
		});
		 init(getActivity());
	}

	private void init(Context context) {
		getActivity();
		preferences = context.getSharedPreferences("down",
				Context.MODE_PRIVATE);
		// The pending download is read afresh on every call; photo is read but only logged.
		String urls = preferences.getString("url", null);
		title = preferences.getString("title", null);
		photo = preferences.getString("photo", null);
		video = preferences.getString("video", null);
		if (manager == null) {
			manager = MyappLication.Manager();
		}
		// Normally set by initManager(). It is created here only when refresh() runs before any
		// view exists.
		if (adapter == null){
			adapter = new ListAdapter(context, manager, handler, Pause,
					Resume);
		}
		if(adapter.getCount()==4){
			System.out.println(adapter.getCount()+" ooo");
		}

		// Queuing needs url, title and video; if any is missing, the call ends once the adapter
		// exists.
		if (urls == null || title == null || video == null) {
			return;
		}
		
		if (urls == null ||title == null){
			return;
		}
			System.out.println("都不为空   ");
			// The task ID is title + video and the saved file is title + ".mp4": title "Clip" with
			// video "abcd" gives ID "Clipabcd" and file "Clip.mp4". Each call with all values set
			// queues this task and adds a row.
			TaskInfo item = new TaskInfo();
			item.setFileName(title);
			item.setTaskID(title + video);
			item.setOnDownloading(true);
			System.out.println(urls);
			System.out.println(title);
			System.out.println(photo);
			System.out.println(video);
			manager.addTask(title + video , urls,title + ".mp4");
			adapter.addItem(item);
			adapter.notifyDataSetInvalidated();
			// The list replaces the no-task text only when the adapter is now non-empty and both
			// views exist.
			if (adapter.getCount() != 0
					&& notask != null && listview != null) {
				notask.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
			// The listener is keyed by the same title + video ID that was passed to addTask.
			manager.setSingleTaskListener(title + video,
					new DownLoadListener() {

						@Override
						public void onStop(
								SQLDownLoadInfo downLoadInfo, boolean isSupportBreakpoint) {
							Log.e("a", "停止下载");

						}

						@Override
						public void onStart(
								SQLDownLoadInfo downLoadInfo) {
							Log.e("a", "开始下载");

						}

						@Override
						public void onSuccess(
								SQLDownLoadInfo downLoadInfo) {
							Log.e("a", "下载成功  " + downLoadInfo.getFilePath());
							// Drops the last four characters of the task ID to get the key for
							// deleteTaskicon, so "Clipabcd" becomes "Clip". An ID shorter than
							// four characters makes substring throw.
							String substring = downLoadInfo.getTaskID()
									.substring(0,
											downLoadInfo.getTaskID()
													.length() - 4);
							dbSqilt.getdbSqilt(getActivity())
									.deleteTaskicon(substring);
							// Message 0 only triggers the handler's empty-list check. handler is
							// null when refresh ran on an instance that never built a view.
							if (handler != null) {
								handler.sendEmptyMessage(0);
							}
						}

						@Override
						public void onProgress(
								SQLDownLoadInfo downLoadInfo, boolean isSupportBreakpoint) {

						}

						@Override
						public void onError(SQLDownLoadInfo downLoadInfo) {

						}
					});
			
		
	}

	/**
	 * Re-runs init with the caller's context, which supplies the preferences, so it can queue a
	 * pending download even on an instance that never built a view.
	 */
	public void refresh(Context context) {
		System.out.println("111111");
		DownloadsFragment.this.init(context);

	}

	/**
	 * Turns on breakpoint resume in the shared manager and binds a fresh adapter. initView reads
	 * the adapter right after this call, so the call must come first.
	 */
	private void initManager() {
		manager = MyappLication.Manager();
		manager.setSupportBreakpoint(true);
		adapter = new ListAdapter(getActivity(), manager, handler,
				Pause, Resume);
		listview.setAdapter(adapter);
	}

	View.OnClickListener pauseClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Guards against a click arriving before initManager() has created the adapter.
			if (adapter != null) {
				adapter.setPauseAll();
			}
		}
	};
	/**
	 * Resumes every task through the adapter, with the same guard as pauseClick.
	 */
	View.OnClickListener resumeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (adapter != null) {
				adapter.setResumeAll();
			}
		}
	};

}
