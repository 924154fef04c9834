/*
 * Supplies a view pager with a fixed list of fragments, keeping only the first occurrence of each
 * fragment passed in, and labels each page from a parallel title array. getItem attaches the
 * page's title to its fragment as the "arg" argument before handing it out. getItemPosition
 * answers POSITION_NONE, so every page is treated as changed whenever notifyDataSetChanged runs.
 * instantiateItem calls refresh on any iDownloadsFragment page the pager asks for.
 */
package com.welriria.topmobile.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.welriria.topmobile.fragment.iDownloadsFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoogleMusicAdapter extends FragmentPagerAdapter {
	
	private FragmentManager manager;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private Set<Fragment> fragmentset = new HashSet<Fragment>();
	private String [] title ;
	
	
	public GoogleMusicAdapter(FragmentManager fm, List<Fragment> fragmentlist, String[] title) {
		super(fm);
		manager = fm;
		this.title = title;
		// skip duplicate fragments
		for (int i = 0; i < fragmentlist.size(); i++) {
			// add returns false for a fragment already in the set, so [A, B, A] becomes [A, B].
			if (fragmentset.add(fragmentlist.get(i))) {
				fragments.add(fragmentlist.get(i));
			}
		}
		
		System.out.println("UUUUUUUUUUU"+fragments.size());
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fm = fragments.get(position);
		Bundle bundle = new Bundle();
		// title needs at least getCount() entries here, since this index does not wrap the way
		// getPageTitle does.
		bundle.putString("arg", title[position]);
		fm.setArguments(bundle);
		
		return fm;
	}
	
	public CharSequence getPageTitle (int position) {
		// The modulo wraps positions past the array: with 5 pages and 3 titles, position 4 shows
		// title[1]. An empty array throws ArithmeticException.
		return title[position % title.length];
	}
	
	@Override
	public int getCount() {
		// The null check matters because setFragments can store a null list, which then counts as
		// zero pages.
		if(fragments!=null&&fragments.size()!=0){
			return fragments.size();
		}else{
			return 0;
		}
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	}
	
	/**
	 * Removes the given fragments from the manager in a single transaction, then makes that same
	 * list the pages and refreshes.
	 */
	private void setFragments(List<Fragment> mFragmentList) {
		  if (mFragmentList != null){
		   FragmentTransaction ft = manager.beginTransaction();
		   for (Fragment f : mFragmentList){
		    if(f != null)
		     ft.remove(f);
		   }
		   ft.commit();
		  }
		  fragments = mFragmentList;
		  notifyDataSetChanged();
		 }
	
	@Override
	public Object instantiateItem(View container, int position) {
		try {
		// Any exception from the lookup or refresh is printed and swallowed, so a bad position
		// still returns normally.
		if( fragments.get(position) instanceof iDownloadsFragment) {
			Fragment fragment = fragments.get(position);
			((iDownloadsFragment) fragment).refresh();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return container;
	}

}
