/*
 * Draws history rows with optional delete checkboxes and removes checked entries from map, hismap
 * and the database through dbSqilt. getChildView records each drawn row's checkbox and checked
 * state in deleteMap, integers, integergroup, posiCheck and boxs, and deleteitem, reached through
 * setBooledata, reads that state later. When isAllselect is set, the whole history is cleared
 * instead of single rows. After deleting, the Handler from the six-argument constructor is sent
 * message 0; the four-argument constructor leaves that Handler null.
 */
package com.welriria.topmobile.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups are the strings in list. Each group's children are the strings in map under that key,
 * used as image URLs and as keys into hismap for the shown title.
 */
public class HistoryAdapter1 extends BaseExpandableListAdapter {
	// 重写各个方法,同adapter中一样
	public cleanOnclicklistener onclicklistener;
	
	private List<String> list;

	private Context context;

	private Map<String, List<String>> map ;
	
	/**
	 * Keyed by child position alone, so the same position in two groups shares one entry.
	 */
	private Map<Integer, Boolean> deleteMap = new HashMap<Integer, Boolean>();
	
	private Map<String, String> hismap;
	/**
	 * Child positions in the order they were checked; a position can appear more than once, since
	 * both the listener and the draw-time check add to it.
	 */
	private List<Integer> integers = new ArrayList<Integer>();
	/**
	 * Group of each checked child, in check order; deleteitem uses only the last entry.
	 */
	private List<Integer> integergroup = new ArrayList<Integer>();
	private Handler handler2;
	public	boolean isClean;
	
	private List<CheckBox> boxs = new ArrayList<CheckBox>();
	private Map<Integer, CheckBox> posiCheck = new HashMap<Integer, CheckBox>();
	
	
	public HistoryAdapter1(Context context, List<String> parent, Map<String, List<String>> map, Map<String, String> hismap,
			boolean isClean, Handler handler) {
		this.context = context;
		this.list = parent;
		this.hismap = hismap;
		this.isClean = isClean;
		this.map = map;
		this.handler2 = handler;
	}
	public HistoryAdapter1(Context context, List<String> parent, Map<String, List<String>> map, Map<String, String> hismap) {
		this.context = context;
		this.list = parent;
		this.hismap = hismap;
		this.map = map;
	}
	/**
	 * Turns on clean mode and runs the deletion pass at once.
	 */
	public void setBooledata() {
		this.isClean = true;
		deleteitem();
	}
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String string = list.get(groupPosition);
		// The group's name must have a list in map, or this throws NullPointerException.
		return map.get(string).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	private List<Integer> child = new ArrayList<Integer>();

	@Override
	public View getChildView(int groupPosition,int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// 获得父项的某个子项的view
		
		View views = View.inflate(context, R.layout.expand_child_item, null);
		child.add(childPosition);
		ImageView child_img = (ImageView) views.findViewById(R.id.down_icon);
		TextView name = (TextView) views.findViewById(R.id.file_name);
		final CheckBox check_delete = (CheckBox) views.findViewById(R.id.check_delete);
		
		if (map != null && map.size() > 0 ) {
			List<String> list2 = map.get(list.get(groupPosition));
			
			
			if (list2 != null && list2.size() > 0) {
				System.out.println(list2.size()+" ,,,,,,,,,,,,," + hismap.size() + "   "+childPosition);
				// The child URL is the key into hismap, and a URL with no entry leaves the title
				// null.
				String title = hismap.get(list2.get(childPosition));
				if (list2 != null && list2.size() > 0) {
					name.setText(title);
					try {
						// Glide shows video_bg when loading fails; a string that is not a URL
						// throws here, is printed, and leaves the image unset.
						Glide.with(context).load((new URL(list2.get(childPosition)))).error(R.drawable.video_bg).into(child_img);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// The box is shown only in clean mode.
		if (!isClean) {
			System.out.println(isClean +"KKKKKKKKK");
			check_delete.setVisibility(View.GONE);
		} else {
			check_delete.setVisibility(View.VISIBLE);
		}

		
		check_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					deleteMap.remove(childPosition);
					for (int i = 0; i < integers.size(); i++) {
						Integer g = integers.get(i);
						// g is unboxed, so this compares values, not objects.
						if (g == childPosition) {
							// the next entry moves into place i, so i is read again
							integers.remove(i);
							i--;
						}
					}
					isAllselect = false;
				} else {
					deleteMap.put(childPosition, true);
					integers.add(childPosition);
					integergroup.add(groupPosition);
					// all selected once every child of the group is checked
					if (deleteMap.size() == getChildrenCount(groupPosition)){
						isAllselect = true;
					}
				}
			}
		});
		
		// Records the box when it is already checked as it is drawn.
		if (check_delete.isChecked()) {
			deleteMap.put(childPosition, true);
			integers.add(childPosition);
			integergroup.add(groupPosition);
		}
		
		// posiCheck keeps only the last box drawn for each child position, and deleteitem reads
		// isChecked from it. boxs keeps every box ever inflated so allCheckbox can reach them.
		// Drawing a row deletes nothing: deleteitem runs from setBooledata, on clear and delete.
		posiCheck.put(childPosition, check_delete);
		boxs.add(check_delete);

		return views;
	}
	

	@Override
	public int getChildrenCount(int groupPosition) {
		// 获得父项的子项数量
		String string = list.get(groupPosition);
		// A group with no list, or an empty one, counts as having no children.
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
		// Reports non-empty even when there are no groups.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	/**
	 * The observer is not kept, so notifyDataSetChanged calls in this adapter reach no observer
	 * registered through here.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}
	private Map<String,List<String>> newsmap = new HashMap<String, List<String>>() ;
	
	/**
	 * Returns the first group's child strings with repeats dropped in first-seen order, for
	 * example [a, b, a] gives [a, b]; list must be non-empty and its first group must be present
	 * in maps.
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
	public boolean isAllselect = false;
	/**
	 * Checking the boxes fires their listeners and so updates deleteMap and integers first;
	 * isAllselect is set afterwards, so it overrides whatever those listeners assigned.
	 */
	public void allDelete(boolean ischecked) {
		
		if (ischecked) {
			allCheckbox(ischecked);
			isAllselect = true;
		} else {
			allCheckbox(ischecked);
			isAllselect = false;
		}
		this.notifyDataSetChanged();
	}
	
	private void allCheckbox(boolean ischecked) {
		for (int i = 0; i < boxs.size(); i++) {
			if (ischecked) {
				boxs.get(i).setChecked(true);
			} else {
				boxs.get(i).setChecked(false);
			}
		}
	}

	private void deleteitem() {
		Log.e("kkkk", "diaoyogl");
		if (!isAllselect) {
				if (isClean) {
					// Shows every recorded box again before deleting.
					for (Integer element : posiCheck.keySet()) {
						CheckBox check_delete2 = posiCheck.get(element);
						check_delete2.setVisibility(View.VISIBLE);
					}
			}
			
			// integeri ends as the last group in integergroup, or 0 when that list is empty, so
			// this pass deletes from a single group: [0, 2] gives group 2.
			int integeri = 0;
			for (int i = 0; i < integergroup.size(); i++) {
				integeri = integergroup.get(i);
			}
			if (deleteMap != null && deleteMap.size() != 0 ) {
				Iterator<Integer> iterator = integers.iterator();
				while( iterator.hasNext()) {
					Integer iteint = iterator.next();
					System.out.println( deleteMap.size() + "deleteMap.size()   " + iteint);
					// A box must have been recorded in posiCheck for each position in integers.
					if (posiCheck.get(iteint).isChecked()) {
						if (map.size() > 0 && list.size() > 0) {
							for (Integer keyinteger : deleteMap.keySet()) {
								if (keyinteger == iteint) {
										String chiint = list.get(integeri);
										List<String> glist = map.get(chiint);
										String string = glist.get(iteint);
										dbSqilt.getdbSqilt(context).deletehisdb(string);
										map.get(list.get(integeri)).remove(iteint);
										
										hismap.remove(glist.get(iteint));
										// Removing through the iterator lets integers shrink
										// during the loop without a
										// ConcurrentModificationException.
										iterator.remove();
								}
							}
						}
						
					}
				}
				
				notifyDataSetChanged();
				// Tells the caller's Handler the list changed; it is null when the four-argument
				// constructor was used.
				handler2.sendEmptyMessage(0);
			}
		} else {
			// everything selected: clear the whole history
			isAllselect = false;
			// Only the child lists and titles go; the group names in list stay, and each group
			// then reports zero children.
			map.clear();
			
			dbSqilt.getdbSqilt(context).clearhisdb();
			 hismap.clear();
			notifyDataSetChanged();
			handler2.sendEmptyMessage(0);
		}
	
	}
}
