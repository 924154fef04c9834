package com.welriria.topmobile.fragment;

import android.support.v4.app.Fragment;

/**
 * A page that DownFragment can hold; it shows nothing.
 */
public class MyFragment extends Fragment {
}
