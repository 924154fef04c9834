/*
 * Shows the download manager's tasks as list rows and drives a two-button toolbar that switches
 * between pause/resume-all and a multi-select delete mode. The constructor takes the manager's
 * task list and registers a listener, then qudata loads image URLs and video ids into taskicon and
 * videoIdList, which getView, share and the YouTube action read at the same index as listdata.
 * getView binds each row and records its selection checkbox and menu button, so allSelect and
 * deleteOnclick can reach them. Manager callbacks update sizes and remove finished tasks. The two
 * buttons' current labels decide what setPauseAll, setResumeAll and delete do.
 */
package com.welriria.topmobile.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.welriria.topmobile.R;
import com.welriria.topmobile.activity.MainActivity;
import com.welriria.topmobile.activity.MyappLication;
import com.welriria.topmobile.fragment.DownFragment;
import com.welriria.topmobile.fragment.YoutubeWeb;
import com.welriria.topmobile.task.DownloadBBean;
import com.welriria.topmobile.utlis.MemoryGetUtils;
import com.welriria.topmobile.utlis.dbSqilt;
import com.lansalix.filedownloader.download.DownLoadListener;
import com.lansalix.filedownloader.download.DownLoadManager;
import com.lansalix.filedownloader.download.TaskInfo;
import com.lansalix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListAdapter extends BaseAdapter {
	private DownLoadManager downLoadManager;
	private ArrayList<TaskInfo> listdata = new ArrayList<TaskInfo>();// 下载任务列表

	/**
	 * Image URLs read from the task table, indexed like listdata; kept aligned with videoIdList by
	 * every add and remove in this class.
	 */
	private ArrayList<String> taskicon = new ArrayList<String>();

	/**
	 * Task ID to image URL for each checked row; delete passes the URL to deleteTaskicon and then
	 * prunes the deleted IDs.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * Task ID to the Holder last bound for that task, refreshed on every getView.
	 */
	private Map<String, Holder> nodown = new HashMap<String, ListAdapter.Holder>();

	/**
	 * A single bean reused by every progress and success callback; onSuccess writes it to the
	 * database.
	 */
	private DownloadBBean bBean;

	/**
	 * Video ids parallel to taskicon; each builds a YouTube watch URL for sharing and for the
	 * in-app page.
	 */
	private ArrayList<String> videoIdList = new ArrayList<String>();

	/**
	 * Task ID to video id for checked rows, pruned by delete.
	 */
	private Map<String, String> videoIdMap = new HashMap<String, String>();

	/**
	 * Download URLs already read by qudata; a repeated URL is skipped so the parallel lists don't
	 * grow twice.
	 */
	private HashSet<String> hashSet = new HashSet<String>();

	private Context mcontext;
	private Handler handler2;
	private Button selectbt;
	private Button deletebt;
	/**
	 * Static, so it is shared by all adapters; true means the next select press selects all, false
	 * means it unselects all.
	 */
	private static boolean Tag = true;
	/**
	 * A set, so a recycled row's checkbox is held once however often it is rebound.
	 */
	private HashSet<CheckBox> checkbox = new HashSet<CheckBox>();
	private HashSet<Integer> posiset = new HashSet<Integer>();
	/**
	 * A list that gains one entry per getView, so it is never shorter than checkbox.
	 */
	private ArrayList<RelativeLayout> delete_line = new ArrayList<RelativeLayout>();
	/**
	 * Task ID to the row position at the moment it was checked; delete relies on these positions.
	 */
	private Map<String, Integer> selmap = new HashMap<String, Integer>();
	/**
	 * Checked positions; getView restores each row's checkbox from it, since views are recycled.
	 */
	private Map<Integer, Boolean> posicheck = new HashMap<Integer, Boolean>();
	/**
	 * True once every row is checked; delete then clears everything instead of removing rows one
	 * by one.
	 */
	private boolean isAllSelect = false;

    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String s = (String) msg.getData().get("url");
			Holder obj = (Holder) msg.obj;
		}

	};

	/**
	 * The pause and resume buttons are kept as selectbt and deletebt; setPauseAll and setResumeAll
	 * read their labels as the current mode. A null context falls back to the application
	 * instance.
	 */
	public ListAdapter(Context context, DownLoadManager downLoadManager,
			Handler handler2, Button pause, Button resume) {
		if (context == null)
			this.mcontext = MyappLication.getInstance();
		else
			this.mcontext = context;
		this.handler2 = handler2;

		this.selectbt = pause;
		this.deletebt = resume;

		this.bBean = new DownloadBBean();

		this.downLoadManager = downLoadManager;
		// Adds and removes below act on the list returned here.
		this.listdata = downLoadManager.getAllTask();
		downLoadManager.setAllTaskListener(new DownloadManagerListener());
		qudata();
	}

	/**
	 * Builds taskicon (imgurls) and videoIdList (videoId) as parallel lists in cursor order, one
	 * entry per distinct downurl; hashSet keeps repeated calls from adding a row twice.
	 */
	private void qudata() {
		Cursor mcursor = dbSqilt.getdbSqilt(mcontext).querytask();
		if (mcursor != null) {
			while (mcursor.moveToNext()) {
				Log.e("", "" + mcursor.getCount());
				String imgurls = mcursor.getString(mcursor
						.getColumnIndex("imgurls"));
				String downurl = mcursor.getString(mcursor
						.getColumnIndex("downurl"));
				String videoId = mcursor.getString(mcursor
						.getColumnIndex("videoId"));
				if (hashSet.add(downurl)) {
					videoIdList.add(videoId);
					taskicon.add(imgurls);
				}
			}
			mcursor.close();
		}
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when there is no recycled view; otherwise the Holder stored
		// in its tag is reused.
		Holder holder = null;
		if (convertView == null) {

			holder = new Holder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.list_item_layout, null, false);

			holder.fileName = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.textProgress = (TextView) convertView
					.findViewById(R.id.file_size);
			holder.fileProgress = (ProgressBar) convertView
					.findViewById(R.id.progressbar);
			holder.downloadIcon = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			holder.photoimg = (ImageView) convertView
					.findViewById(R.id.down_icon);
			holder.delet_item = (RelativeLayout) convertView
					.findViewById(R.id.item_delet);
			holder.filecurr = (TextView) convertView
					.findViewById(R.id.file_curr);
			holder.filealldown = (TextView) convertView
					.findViewById(R.id.file_allprog);

			holder.delet_sel = (CheckBox) convertView
					.findViewById(R.id.delete_sel);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each bound row adds its views here so allSelect and deleteOnclick can reach every
		// visible row's checkbox and menu button.
		checkbox.add(holder.delet_sel);
		delete_line.add(holder.delet_item);
		nodown.put(listdata.get(position).getTaskID(), holder);
		if (listdata.size() == 0) {
			videoIdList.clear();
			taskicon.clear();
			hashSet.clear();
		}

		// The listener is attached before the stored state is applied below, so when a recycled
		// checkbox's state differs from the restored one, restoring it runs this listener too.
		holder.delet_sel
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selmap.put(listdata.get(position).getTaskID(),
									position);
							map.put(listdata.get(position).getTaskID(),

							taskicon.get(position));
							videoIdMap.put(listdata.get(position).getTaskID(),
									videoIdList.get(position));
							posicheck.put(position, isChecked);
							selectbt.setText(R.string.allsel);
							deletebt.setText(R.string.delete);
							// With 3 tasks, checking the third gives selmap size 3 == 3, so the
							// labels switch to unselect/delete and the next select press clears
							// the selection.
							if (selmap.size() == listdata.size()) {
								selectbt.setText(R.string.unsel);
								deletebt.setText(R.string.delete);
								Tag = false;
								isAllSelect = true;
							} else {
								Tag = true;
							}
						} else {
							isAllSelect = false;
							selmap.remove(listdata.get(position).getTaskID());
							posicheck.remove(position);
							posiset.remove(position);
							// When the last selection is removed, the second button reads cancel,
							// so setResumeAll leaves selection mode instead of deleting.
							if (selmap.size() == 0) {
								selectbt.setText(R.string.allsel);
								deletebt.setText(R.string.cancel);
								Tag = true;
								isAllSelect = false;
							} else {
								selectbt.setText(R.string.allsel);
								deletebt.setText(R.string.delete);
								Tag = true;
							}

						}

					}
				});
		if (posicheck.get(position) == null) {

			holder.delet_sel.setChecked(false);

		} else {
			holder.delet_sel.setChecked(true);
		}
		// Strips the last four characters of names containing .mp4, e.g. "clip.mp4" becomes
		// "clip".
		if (listdata.get(position).getFileName().contains(".mp4")) {
			holder.fileName.setText(listdata.get(position).getFileName()
					.substring(0,
							listdata.get(position).getFileName().length() - 4));
		} else
			holder.fileName.setText(listdata.get(position).getFileName());
		holder.fileProgress.setProgress(listdata.get(position).getProgress());
		holder.textProgress.setText(listdata.get(position).getProgress() + "%");

		// Sizes are shown in decimal megabytes, truncated to one digit: 2,345,678 bytes gives 2
		// and 345,678 / 100,000 = 3, so "2.3M".
		long curr = listdata.get(position).getDownFileSize();
		long all = listdata.get(position).getFileSize();
		long h = curr / 1000000;
		long j = all / 1000000;
		holder.filecurr.setText(h + "." + curr % 1000000 / 100000 + "M");
		holder.filealldown.setText(j + "." + all % 1000000 / 100000 + "M");

		// The placeholder is set only when the URL differs from the one tagged on this recycled
		// image, so rebinding the same row doesn't flash it; Glide then loads the icon. Errors are
		// printed and the row is still returned.
		try {
			if(taskicon.size()>0){
				ImageView photoimg = holder.photoimg;
				String oldurl = (String) photoimg.getTag(R.id.imageloader_uri);
				String newurl = taskicon.get(position);
				if(!newurl.equals(oldurl)){
					photoimg.setImageDrawable(mcontext.getDrawable(R.drawable.video_bg));
				}
				photoimg.setTag(R.id.imageloader_uri, newurl);
				Glide.with(mcontext).load(newurl).placeholder(R.drawable.video_bg).crossFade().into(photoimg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// As with the selection box, the listener is set before the state below, so when a
		// recycled checkbox's state differs, applying it calls startTask or stopTask for this row.
		holder.downloadIcon.setOnCheckedChangeListener(new CheckedChangeListener(
				position));
		holder.delet_item.setOnClickListener(new deleteOnclickListener(position, holder));

		if (listdata.get(position).isOnDownloading()) {
			holder.downloadIcon.setChecked(true);
		} else {
			holder.downloadIcon.setChecked(false);
		}

		return convertView;
	}

	/**
	 * qudata runs first so the new task's icon and video id, if already in the table, are appended
	 * before the row is shown.
	 */
	public void addItem(TaskInfo taskinfo) {
		qudata();
		listdata.add(taskinfo);
		mcontext.getSharedPreferences("down", Context.MODE_PRIVATE);
		notifyDataSetInvalidated();
	}

	/**
	 * Replaces the rows only; taskicon and videoIdList are not reloaded.
	 */
	public void setListdata(ArrayList<TaskInfo> listdata) {
		this.listdata = listdata;
		notifyDataSetInvalidated();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Receives every task's callbacks from the manager, because the constructor registers it with
	 * setAllTaskListener.
	 */
	private class DownloadManagerListener implements DownLoadListener {

		@Override
		public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {

		}

		@Override
		public void onProgress(SQLDownLoadInfo sqlDownLoadInfo,
				boolean isSupportBreakpoint) {

			// Copies the reported sizes into the matching task and redraws, which recomputes the
			// progress text and the megabyte labels.
			bBean.setSize(sqlDownLoadInfo.getDownloadSize() + "");
			for (TaskInfo taskInfo : listdata) {
				if (taskInfo.getTaskID().equals(sqlDownLoadInfo.getTaskID())) {

					taskInfo.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
					taskInfo.setFileSize(sqlDownLoadInfo.getFileSize());
					notifyDataSetChanged();
					break;
				}
			}
		}

		@Override
		public void onStop(SQLDownLoadInfo sqlDownLoadInfo,
				boolean isSupportBreakpoint) {

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
			Log.e("f", "成功");
			// the finished task's own size: the bean is shared by all the tasks' progress
			bBean.setSize(sqlDownLoadInfo.getDownloadSize() + "");
			bBean.setName(sqlDownLoadInfo.getTaskID());
			bBean.setDate(MemoryGetUtils.getStringDateShort());
			dbSqilt.getdbSqilt(mcontext).insert(bBean);
			// The loop breaks right after remove(), so the for-each iterator is never advanced
			// over the modified list and no ConcurrentModificationException is thrown. The task's
			// icon and video id leave the parallel lists and the task table with it.
			for (TaskInfo taskInfo : listdata) {
				if (taskInfo.getTaskID().equals(sqlDownLoadInfo.getTaskID())) {
					dbSqilt.getdbSqilt(mcontext).deleteTaskurl(sqlDownLoadInfo.getUrl());
					// The index is taken before the task is removed so that the icon and video id
					// at the same position go too; when the lists are shorter, only the task is
					// removed.
					int index = listdata.indexOf(taskInfo);
					if (index < videoIdList.size()) {
						taskicon.remove(index);
						videoIdList.remove(index);
					}
					listdata.remove(taskInfo);
					notifyDataSetChanged();
					break;
				}
			}
		    // Once the last task has finished, the icon, id and selection lists and the related
		    // database tables are emptied together, so a new batch starts from index 0 and a
		    // stream added again is read again.
		    if(listdata.size()==0){
		    		dbSqilt.getdbSqilt(mcontext).clearsameform();
				taskicon.clear();
				selmap.clear();
				videoIdList.clear();
				hashSet.clear();
				dbSqilt.getdbSqilt(mcontext).clearGoyoutuPage();
			}
		}

		@Override
		public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
			// Marks the failed task as not downloading, so its checkbox shows unchecked on the
			// next redraw.
			for (TaskInfo taskInfo : listdata) {
				if (taskInfo.getTaskID().equals(sqlDownLoadInfo.getTaskID())) {

					taskInfo.setOnDownloading(false);

					notifyDataSetChanged();
					break;
				}
			}
			Iterator<String> iterator = nodown.keySet().iterator();

		}

	}

	/**
	 * Starts or stops the task at the position captured when the row was bound, then redraws.
	 */
	class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		int position = 0;

		public CheckedChangeListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			if (isChecked) {
				listdata.get(position).setOnDownloading(true);
				downLoadManager.startTask(listdata.get(position).getTaskID());

			} else {
				listdata.get(position).setOnDownloading(false);
				downLoadManager.stopTask(listdata.get(position).getTaskID());
			}
			notifyDataSetChanged();
		}

	}

	/**
	 * Caches a row's views so getView doesn't search the layout again for recycled rows.
	 */
	static class Holder {

		TextView fileName = null;
		TextView textProgress = null;
		TextView filecurr = null;
		TextView filealldown = null;
		ProgressBar fileProgress = null;
		CheckBox downloadIcon = null;
		ImageView photoimg = null;
		RelativeLayout delet_item = null;
		CheckBox delet_sel;
	}

	/**
	 * Opens the row's action menu anchored to the tapped button.
	 */
	private class deleteOnclickListener implements View.OnClickListener {
		int position;
		Holder holder;

		public deleteOnclickListener(int position, Holder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			calculatePopWindowPos(v, position, holder);
		}
	}

	/**
	 * Enters selection mode: all recorded checkboxes show, the menu buttons hide, and the labels
	 * become select all and cancel, which changes what the two toolbar buttons do.
	 */
	class deleteOnclick implements View.OnClickListener {
		int position;
		PopupWindow popupWindow;
		Holder holder;

		public deleteOnclick(int position, PopupWindow popupWindow,Holder holder) {
			this.position = position;
			this.popupWindow = popupWindow;
			this.holder = holder;
		}

		@Override
		public void onClick(View arg0) {
			for (CheckBox ch : checkbox) {
				ch.setVisibility(View.VISIBLE);

			}
			// delete_line is never shorter than checkbox, so get(i) stays in range.
			for (int i = 0; i < checkbox.size(); i++) {
				delete_line.get(i).setVisibility(View.GONE);

			}
			selectbt.setText(R.string.allsel);
			deletebt.setText(R.string.cancel);

			popupWindow.dismiss();
		}
	}

	/**
	 * Opens the YouTube watch page for this row's video id in the shared fragment held by
	 * MainActivity, then sends message 8 to its handler. mcontext must be a FragmentActivity for
	 * the cast.
	 */
	class youtubeOnclick implements View.OnClickListener {
		PopupWindow popupWindow;
		int position;

		public youtubeOnclick(int position, PopupWindow popupWindow) {
			this.popupWindow = popupWindow;
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			String youtuburlX = "https://www.youtube.com/watch?v=";
			String youtuburl = youtuburlX + videoIdList.get(position);
			if(MainActivity.youtufragment==null){
				MainActivity.youtufragment = new YoutubeWeb();
			}
			addOrShowFragment(((FragmentActivity) mcontext).getSupportFragmentManager()
					.beginTransaction(), MainActivity.youtufragment, youtuburl);
			Message message = MainActivity.handler.obtainMessage();
			message.what = 8;
			MainActivity.handler.sendMessage(message);
			popupWindow.dismiss();
		}
	}

	/**
	 * Shares the row's video link through OnekeyShare.
	 */
	class shareOnclick implements View.OnClickListener {
		int position;

		public shareOnclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			showShare(position);
		}
	}

	/**
	 * Drop-down menu shown 15 pixels left of the anchor; only its YouTube and share entries get
	 * listeners.
	 */
	private void showPopupWindow(View view, final int position) {

		View contentView = LayoutInflater.from(mcontext).inflate(
				R.layout.listdadpter_popw, null);

		TextView youtube = (TextView) contentView.findViewById(R.id.youtube);
		TextView share = (TextView) contentView.findViewById(R.id.share);
		TextView delete = (TextView) contentView.findViewById(R.id.delete);

		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		youtube.setOnClickListener(new youtubeOnclick(position, popupWindow));
		share.setOnClickListener(new shareOnclick(position));

		popupWindow.setTouchable(true);

		// 设置点击activity其它地方，popupWindow消失

		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.showAsDropDown(view, -15, 0);
	}

	/**
	 * Builds the row menu, 360 pixels wide, and places it above the anchor when the space below it
	 * is less than the menu's height. For a 1920-pixel screen, an anchor at y=1800 that is 100
	 * high and a 300-high menu: 1920-1800-100 = 20 < 300, so y = 1800-300-30 = 1470.
	 */
	private void calculatePopWindowPos(final View anchorView, int position,Holder holder) {

		View contentView = LayoutInflater.from(mcontext).inflate(
				R.layout.listdadpter_popw, null);

		RelativeLayout youtube = (RelativeLayout) contentView.findViewById(R.id.youtube);
		RelativeLayout share = (RelativeLayout) contentView.findViewById(R.id.share);
		RelativeLayout delete = (RelativeLayout) contentView.findViewById(R.id.delete);

		final PopupWindow popupWindow = new PopupWindow(contentView, 360,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		youtube.setOnClickListener(new youtubeOnclick(position, popupWindow));
		share.setOnClickListener(new shareOnclick(position));
		delete.setOnClickListener(new deleteOnclick(position, popupWindow,holder));
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});
		// 计算坐标
		int[] windowPos = new int[2];// 弹出窗口的左上角顶点坐标
		final int[] anchorLoc = new int[2];
		// 获取始位置坐标
		anchorView.getLocationOnScreen(anchorLoc);
		// 获取按钮高度
		final int anchorHeight = anchorView.getHeight();
		// 获取手机屏幕高度和宽度
		int screenHeight = mcontext.getResources().getDisplayMetrics().heightPixels;
		int screenWidth = mcontext.getResources().getDisplayMetrics().widthPixels;
		// measure(0, 0) measures with unspecified sizes, so getMeasuredHeight and getMeasuredWidth
		// return the content's natural size.
		contentView.measure(0, 0);// 通知view自己计算view的宽度/高度，然后在getMeasuredWidth获取计算的宽度
		int windowHeight = contentView.getMeasuredHeight();// 获取视图高度
		int windowWidth = contentView.getMeasuredWidth();// 获取视图宽度
		boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);// 判断需要向上弹出还是向下弹出显示
		int offsetX = (screenWidth - windowWidth);
		if (isNeedShowUp) {
			windowPos[0] = offsetX / 2;
			windowPos[1] = anchorLoc[1] - windowHeight;
		} else {
			windowPos[0] = offsetX / 2;
			windowPos[1] = anchorLoc[1] + anchorHeight;
		}
		windowPos[0] -= 10;// 设置偏移量
		windowPos[1] -= 30;
		// The x passed is offsetX plus 30, that is the screen width minus the measured width plus
		// 30; only windowPos[1] is used.
		popupWindow.showAtLocation(anchorView,
				Gravity.START | Gravity.TOP, offsetX+30, windowPos[1]);

	}

	/**
	 * 显示Fragment
	 * 
	 * @param transaction
	 * @param frg
	 */
	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment frg,String ux) {
		if (frg == null) {
			MainActivity.downFragment = new DownFragment();
		}
		Bundle bundle = new Bundle();
		bundle.putString("seaUrl", ux);
		((YoutubeWeb) frg).setData(bundle, mcontext);
		if (!frg.isAdded()) { // 如果还没有fragment，则需要使用add方法添加Fragment
			transaction.hide(MainActivity.downFragment)
					.add(R.id.content, frg).commit();
		} else {
			transaction.hide(MainActivity.downFragment).show(frg).commit();
		}
	}

	/**
	 * Both the title link and the link are the watch URL for this row's video id; while
	 * videoIdList is empty, both fall back to the site URL.
	 */
	private void showShare(int position) {
		String sharurl = "http://www.videoapp.example/";
		String urls = "https://www.youtube.com/watch?v=";
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		if (videoIdList.size() == 0) {
			oks.setTitleUrl(sharurl);
		} else if (videoIdList.size() >= 1) {
			oks.setTitleUrl(urls + videoIdList.get(position));
		}

		oks.setText(listdata.get(position).getFileName());
		if (videoIdList.size() == 0) {
			oks.setUrl(sharurl);
			Log.e("d", sharurl);
		} else if (videoIdList.size() >= 1) {
			oks.setUrl(urls + videoIdList.get(position));
			Log.e("d", urls + videoIdList.get(position));
		}
		oks.setComment("");
		oks.setSite("ShareSDK");
		oks.setSiteUrl("http://sharesdk.cn");
		oks.show(mcontext);
	}

	/**
	 * Acts on the select button's label in either language: select all or unselect all (guarded by
	 * Tag so a repeated press in the same state does nothing), or stop every task.
	 */
	public void setPauseAll() {
		if (selectbt.getText().toString().equals("Select All")
				|| selectbt.getText().toString().equals("全选")) {
			if (Tag) {
				Tag = false;
				allSelect(true);
			}
		} else if (selectbt.getText().toString().equals("UnSelect All")
				|| selectbt.getText().toString().equals("不全选")) {
			if (!Tag) {
				Tag = true;
				allSelect(false);
			}
		} else if (selectbt.getText().toString().equals("Pause All")
				|| selectbt.getText().toString().equals("全部暂停")) {
			if (listdata.size() > 0) {
				for (int i = 0; i < listdata.size(); i++) {
					listdata.get(i).setOnDownloading(false);
					downLoadManager.stopTask(listdata.get(i).getTaskID());
				}
				notifyDataSetChanged();
			}

		}
	}

	/**
	 * Acts on the second button's label: delete the selection (or warn when empty), send message 4
	 * to handler2 to leave selection mode, or start every task.
	 */
	public void setResumeAll() {
		if (deletebt.getText().toString().equals("Delete")
				|| deletebt.getText().toString().equals("删除")) {
			if (selmap.size() == 0) {
				Toast.makeText(mcontext, "Please select a task",
						Toast.LENGTH_SHORT).show();
			} else
				delete();
		} else if (deletebt.getText().toString().equals("Cancel")
				|| deletebt.getText().toString().equals("取消")) {
			handler2.sendEmptyMessage(4);
			Tag = true;
		} else if (deletebt.getText().toString().equals("Resume All")
				|| deletebt.getText().toString().equals("全部开始")) {
			if (listdata.size() > 0) {
				for (int i = 0; i < listdata.size(); i++) {
					listdata.get(i).setOnDownloading(true);
					downLoadManager.startTask(listdata.get(i).getTaskID());
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Checking each box runs its listener, which fills selmap and updates the labels; Tag and
	 * isAllSelect record which branch delete takes.
	 */
	public void allSelect(boolean b) {
		// Only checkboxes bound so far are reached; rows never shown are covered by isAllSelect,
		// which makes delete clear every task.
		if (b) {
			for (CheckBox ch : checkbox) {
				ch.setChecked(true);
			}
			selectbt.setText(R.string.unsel);
			Tag = false;
			isAllSelect = true;

		} else {
			for (CheckBox ch : checkbox) {
				ch.setChecked(false);
			}
			selectbt.setText(R.string.allsel);
			Tag = true;
			isAllSelect = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * With everything selected, stops and deletes every task, empties all row state and the
	 * related table, restores the pause/resume labels and sends message 5 to handler2.
	 */
	public void delete() {
		if(isAllSelect){
			isAllSelect = false;
			for (int i = 0; i < listdata.size(); i++) {
				listdata.get(i).setOnDownloading(false);
				downLoadManager.stopTask(listdata.get(i).getTaskID());
				downLoadManager.deleteTask(listdata.get(i).getTaskID());
				String taskname = (listdata.get(i).getFileName().substring(0,listdata.get(i).getFileName().length() - 4));
			}
			listdata.clear();
			taskicon.clear();
			selmap.clear();
			posicheck.clear();
			videoIdList.clear();
			hashSet.clear();
			dbSqilt.getdbSqilt(mcontext).clearGoyoutuPage();
			notifyDataSetChanged();
			deletebt.setText(R.string.resume);
			selectbt.setText(R.string.pause);
			handler2.sendEmptyMessage(5);
		}else{
			String posi = null;
			List<String>list = new ArrayList<String>();
			List<Integer>taskul = new ArrayList<Integer>();
			// selmap maps task ID to the row position at the time it was checked;
			// iterator.remove() drops each entry while iterating without a
			// ConcurrentModificationException. The selected rows' video ids and icons are marked
			// null here, so that the positions hold, and taken out below.
			if (selmap.size() > 0) {
				Iterator<String> iterator = selmap.keySet().iterator();
				while (iterator.hasNext()) {
					posi = iterator.next();
					Integer posit = selmap.get(posi);
					videoIdList.set(posit, null);
					taskicon.set(posit, null);
					String taskname = (posi.substring(0,
							posi.length() - 4));
					dbSqilt.getdbSqilt(mcontext).deleteTaskicon(map.get(posi));
					downLoadManager.stopTask(posi);
					downLoadManager.deleteTask(posi);
					list.add(posi);
					taskul.add(posit);
					iterator.remove();
				}
				// posi still holds the last key read in the loop above, so only that ID is dropped
				// from list before the maps are pruned by the IDs left in list.
				iterator = list.iterator();
				while(iterator.hasNext()){
					String name = iterator.next();
					if(name.equals(posi))
						iterator.remove();	
					
				}
				iterator = map.keySet().iterator();
				while(iterator.hasNext()){
					String name = iterator.next();
					for(int i = 0;i<list.size();i++){
						String removed = list.get(i);
						if(name.equals(removed)){
							iterator.remove();
						}
					}
				}
				// Same pruning for videoIdMap, keyed by the deleted task IDs.
				iterator = videoIdMap.keySet().iterator();
				while(iterator.hasNext()){
					String name = iterator.next();
					for(int i = 0;i<list.size();i++){
						String removed = list.get(i);
						if(name.equals(removed))
							iterator.remove();
						
					}
				}
				// Each remove(null) drops the first remaining null, one per deleted row. With rows
				// 1 and 3 of 5 deleted, two passes leave 3 entries in their original order.
				for(int j = 0;j<taskul.size();j++){
					taskicon.remove(null);
					videoIdList.remove(null);
				}
				// Positions shift after deletion, so every stored check state is dropped.
				posicheck.clear();
				notifyDataSetInvalidated();
				handler2.sendEmptyMessage(4);
				Tag = true;
			} else {
				Toast.makeText(mcontext, "Please select a task",
						Toast.LENGTH_SHORT).show();
			}
		}
		
	}

}
