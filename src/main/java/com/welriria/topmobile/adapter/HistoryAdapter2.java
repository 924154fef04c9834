/*
 * Draws history groups and their URL children with a delete checkbox that is shown on every row.
 * Clicking a box into the checked state records its child position in deleteMap and integers and
 * its group in integergroup. deleteitem removes one child, found by group and child position, from
 * the database and the map when that position is recorded in deleteMap. It then sends message 0 to
 * an internal Handler, whose handleMessage calls notifyAll on itself, and to the Handler from the
 * six-argument constructor. setBooledata and setClean store isClean, but getChildView shows the
 * box whatever its value.
 */
package com.welriria.topmobile.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welriria.topmobile.R;
import com.welriria.topmobile.utlis.dbSqilt;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HistoryAdapter2 extends BaseExpandableListAdapter {
	// 重写各个方法,同adapter中一样
	public cleanOnclicklistener onclicklistener;
	
	private List<String> list;

	private Context context;

	private Map<String, List<String>> map ;
	
	private Map<Integer, Boolean> deleteMap = new HashMap<Integer, Boolean>();
	
	private Map<String, String> hismap;
	private List<Integer> integers = new ArrayList<Integer>();
	private List<Integer> integergroup = new ArrayList<Integer>();
	private Handler handler2;
	
	{
		// The instance initializer runs before either constructor body, so handler exists on both
		// paths; new Handler() binds to the creating thread's Looper, so the adapter must be built
		// on a thread that has one.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Here this is the Handler itself, so the handler wakes threads waiting on that
				// object, and holding its monitor is required for notifyAll.
				synchronized (this) {
					notifyAll();
				}
			}
			
		};
	}
	
	Handler handler;
	
	public	boolean isClean;
	
	public HistoryAdapter2(Context context, List<String> parent,
			Map<String, List<String>> map, Map<String, String> hismap,
			boolean isClean, Handler handler) {
		this.context = context;
		this.list = parent;
		this.hismap = hismap;
		this.isClean = isClean;
		this.map = map;
		this.handler2 = handler;
	}
	public HistoryAdapter2(Context context, List<String> parent, Map<String, List<String>> map, Map<String, String> hismap) {
		this.context = context;
		this.list = parent;
		this.hismap = hismap;
		this.map = map;
	}
	/**
	 * The Boolean is unboxed, so passing null throws NullPointerException.
	 */
	public void setBooledata(Boolean ischeck) {
		isClean = ischeck;
	}
	public void setClean(boolean ischeck) {
		isClean = ischeck;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String string = list.get(groupPosition);
		return map.get(string).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// 获得父项的某个子项的view
		
		final View views = View.inflate(context, R.layout.expand_child_item, null);
		ImageView child_img = (ImageView) views.findViewById(R.id.down_icon);
		TextView name = (TextView) views.findViewById(R.id.file_name);
		final CheckBox check_delete = (CheckBox) views.findViewById(R.id.check_delete);
		
		if (map != null && map.size() > 0 ) {
			List<String> list2 = map.get(list.get(groupPosition));
			// The group must have a child list in map here, since it is indexed before the check
			// below.
			String title = hismap.get(list2.get(childPosition));
			System.out.println(hismap.size()+"  ");
			if (list2 != null && list2.size() > 0) {
				name.setText(title);
				try {
					Glide.with(context).load((new URL(list2.get(childPosition)))).error(R.drawable.video_bg).into(child_img);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		check_delete.setVisibility(View.VISIBLE);
		
		
		// A click listener runs after the box has toggled, so isChecked reads the new state;
		// unchecking records nothing and leaves earlier entries in place.
		check_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (check_delete.isChecked()) {
					System.out.println("xuanle" + childPosition);
					deleteMap.put(childPosition, true);
					integers.add(childPosition);
					integergroup.add(groupPosition);
				} else {
					System.out.println("buxuanle");
				}
			}
		});

		return views;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 获得父项的子项数量
		String string = list.get(groupPosition);
		if (map.get(string) != null && map.get(string).size() > 0) {
			return map.get(string).size();
		} else {
			return 0;
		}

	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return super.getCombinedChildId(groupId, childId);
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		// Group and child ids are told apart as BaseExpandableListAdapter tells them.
		return super.getCombinedGroupId(groupId);
	}

	@Override
	public Object getGroup(int groupPosition) {
		// 获得某个父项
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// 获得父项数量
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 获得父项显示的view
		View view = View.inflate(context, R.layout.expand_group_item, null);
		TextView histroy_name = (TextView) view.findViewById(R.id.histroy_name);
		histroy_name.setText(list.get(groupPosition));

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Forwarding to the base class keeps observers, so notifyDataSetChanged reaches the list
		// view.
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}
	private Map<String,List<String>> newsmap = new HashMap<String, List<String>>() ;
	
	/**
	 * Returns the first group's child strings with repeats dropped in first-seen order, for
	 * example [a, b, a] gives [a, b].
	 */
	private List<String> remove(Map<String, List<String>> maps ) {
		
			Set<String> strings = new HashSet<String>() ;
			
			List<String> newmap = new ArrayList<String>();
			List<String> listst = maps.get(list.get(0));
			
			for (int j = 0; j < listst.size(); j++) {
				String string = listst.get(j);
				boolean add = strings.add(string);
				if (add) {
					newmap.add(string);
				}
			}
			
			return newmap;
	}
	
	public interface cleanOnclicklistener{
		void Click(View v, int position);
	}
	
	/**
	 * Only the listener is kept; the TextView argument is not stored.
	 */
	public void setCleanOnclicklistener(cleanOnclicklistener onclicklistener, TextView clear) {
		this.onclicklistener = onclicklistener;
	}
	
	private void deleteitem(int groupPosition, int childPosition, final CheckBox check_delete) {
		Log.e("kkkk", "diaoyogl");
		
			System.out.println( deleteMap.size() + "deleteMap.size()   " + childPosition);
			if (deleteMap != null && deleteMap.size() != 0 ) {
				// Boolean.TRUE.equals treats a missing key (null) as not selected without unboxing
				// it.
				if (Boolean.TRUE.equals(deleteMap.get(childPosition))) {
					if (map.size() > 0 && list.size() > 0) {
								String chiint = list.get(groupPosition);
								List<String> glist = map.get(chiint);
								String string = glist.get(childPosition);
								dbSqilt.getdbSqilt(context).deletehisdb(string);
								// childPosition is an int, so this removes by index and later
								// children shift down: removing 1 from [a, b, c] leaves [a, c].
								// hismap and deleteMap are left as they are.
								map.get(list.get(groupPosition)).remove(childPosition);
								handler.sendEmptyMessage(0);
								// handler2 is null when the four-argument constructor was used.
								handler2.sendEmptyMessage(0);
					}
				}
			}
		}
	
}
