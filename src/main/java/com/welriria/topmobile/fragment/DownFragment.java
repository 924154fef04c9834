/*
 * Hosts the download screens as two tabs in a ViewPager with a TabPageIndicator, titled from the
 * downlis string array. init() builds the page list and wires up the pager. Switching tabs updates
 * Constant.iswindownImg and reloads the second page when it appears. setCurrItem() and refresh()
 * let outside code jump to the first page, the download list, and reload it.
 */
package com.welriria.topmobile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;
import com.welriria.topmobile.R;
import com.welriria.topmobile.activity.MainActivity;
import com.welriria.topmobile.adapter.GoogleMusicAdapter;
import com.welriria.topmobile.utlis.Constant;

import java.util.ArrayList;
import java.util.List;

public class DownFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Static, so it holds the titles from the most recently created view of any DownFragment.
	 */
	private static String[] TITLE;
	private ViewPager pager;
	private View view;
	private GoogleMusicAdapter adapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private DownloadsFragment downloadsFragment;
	private iDownloadsFragment iDownloadsFragment;
	
	public DownFragment() {
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.down_pager, null);
		TITLE = getActivity().getResources().getStringArray(R.array.downlis);
		init(getActivity());
		return view;
	}
	
	
	private void init(Context context) {
		// Page fragments are created once per DownFragment and reused whenever its view is
		// rebuilt.
		if (downloadsFragment == null) {
			downloadsFragment = new DownloadsFragment();
		}
		if(iDownloadsFragment == null){
			iDownloadsFragment = new iDownloadsFragment();
		}
		 new MyFragment();

		// The order fixes the tabs: position 0 is DownloadsFragment and position 1 is
		// iDownloadsFragment. refresh() and setCurrItem() both rely on position 0. A view built
		// again lists them again, not twice.
		fragments.clear();
		fragments.add(downloadsFragment);
		fragments.add(iDownloadsFragment);
		// The pages are this fragment's children, so they come and go with it.
		FragmentManager fragmentManager = getChildFragmentManager();
		
		adapter = new GoogleMusicAdapter(fragmentManager, fragments, TITLE);
		pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		TabPageIndicator indicator = (TabPageIndicator) view
				.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// setViewPager makes the indicator the pager's page listener, so page changes are observed
		// through the indicator rather than the pager.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// iswindownImg is true only while the download list page is shown; showing the
				// other page also reloads it.
				Fragment f = fragments.get(position);
				if (f instanceof iDownloadsFragment ) {
					Constant.iswindownImg =false;
					((iDownloadsFragment)f).refresh();

					getActivity().getWindow().peekDecorView();
				}
				if(f instanceof DownloadsFragment){
					Constant.iswindownImg =true;
				}
				if(f instanceof MyFragment){
					Constant.iswindownImg =false;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}
	
	/**
	 * 设置当前显示的fragment
	 */
	public void setCurrItem( ) {
		// Has effect only after a view has been created; it selects the download list tab.
		if (pager != null) {
			pager.setCurrentItem(0);
		}
	}
	@Override
	public void onClick(View v) {
		
	}
	
	public void refresh(Context context){
		// An empty page list means no view has been built yet. In that case it creates and
		// refreshes MainActivity.loadsFragment, but only if that is still null; otherwise it
		// reloads the download list at position 0.
		if(fragments==null || fragments.size()==0){
			if(MainActivity.loadsFragment==null){
				Log.e("ada------------", "为空");
				MainActivity.loadsFragment=new DownloadsFragment();
				MainActivity.loadsFragment.refresh(context);
			}
		}else{
			System.out.println(fragments.size()+"    size");
			DownloadsFragment fragment =(DownloadsFragment) fragments.get(0);
			fragment.refresh(context);
		}
		
	}

}
