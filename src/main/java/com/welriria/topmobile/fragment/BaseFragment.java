/*
 * Base fragment with two ways to change what a container shows: replace its content with another
 * fragment, optionally undoable with Back, or hide one fragment and show another so both stay
 * attached and keep their state.
 */
package com.welriria.topmobile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class BaseFragment extends Fragment {

	private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println(isHidden()+"   36hang");
	}
	

	/**
	 * fragment切换
	 * @param targetFragment
	 */
	public void switchFragment(int id,Fragment targetFragment,boolean isBackstack){
		// Does nothing when the target is null or when the fragment has no manager yet, such as
		// before it is attached.
		if (targetFragment!=null) {
			FragmentManager fm = getFragmentManager();
			if (fm!=null) {
					FragmentTransaction beginTransaction = fm.beginTransaction();
					beginTransaction.replace(id, targetFragment);
					// Adding to the back stack lets the Back key reverse this replace.
					if(isBackstack) {
						beginTransaction.addToBackStack(null);
					}
					beginTransaction.commit();
			}
		}
	}
	public void switchFragment(int id,Fragment tagFragment,Fragment targetFragment){
		if (tagFragment!=null&&targetFragment!=null) {
			FragmentTransaction beginTransaction2 = getFragmentManager().beginTransaction();
			// Adding a fragment that is already added throws, so it is added only the first time
			// and just shown after that.
			if (!targetFragment.isAdded()) {
				beginTransaction2.hide(tagFragment).add(id,targetFragment).show(targetFragment).commit();
			}else {
				beginTransaction2.hide(tagFragment).show(targetFragment).commit();
			}
		}
	}
}
