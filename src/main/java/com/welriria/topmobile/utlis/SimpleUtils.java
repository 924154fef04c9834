/*
 * Static helpers for removing list duplicates, swapping fragments, reading a whole text file and
 * checking network connectivity. None of them keeps any state between calls.
 */
package com.welriria.topmobile.utlis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.welriria.topmobile.task.DownloadBBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimpleUtils {

	/**
	 * Keeps the first occurrence of each string in its original order, because set.add returns
	 * false for a repeat. For example, [a, b, a, c, b] gives [a, b, c]. A null element is kept
	 * once, since HashSet accepts null.
	 */
	public static List<String> removeDuplicate(List<String> list) {
		Set<String> set = new HashSet<String>();
		List<String> newList = new ArrayList<String>();
		for (String element : list) {
			if (set.add(element))
				newList.add(element);
		}
		return newList;
	}

	/**
	 * Keeps the first bean for each getName() value, in list order. Beans with the same name count
	 * as duplicates even if their other fields differ.
	 */
	public static List<DownloadBBean> removeDuplicate1(List<DownloadBBean> list,
			List<String> infors) {
		List<DownloadBBean> newList = new ArrayList<DownloadBBean>();
		Set<String> sets = new HashSet<String>();
		for (int i = 0; i < list.size(); i++) {
			DownloadBBean bBean = list.get(i);
			Boolean add = sets.add(bBean.getName());
			if (add) {
				newList.add(bBean);
			}
		}
		return newList;
	}

	/**
	 * Replaces whatever sits in container fragmentID with this fragment, through the fragment's
	 * own manager; a null fragment does nothing.
	 */
	public static void switchFragment(int fragmentID, Fragment fragment) {
		// 跳转
		if (fragment != null) {
			FragmentTransaction transaction = fragment.getFragmentManager()
					.beginTransaction();
			transaction.replace(fragmentID, fragment);
			transaction.commit();
		}
	}

	/**
	 * readLine strips line terminators, so the lines are joined with no separator: a file holding
	 * "a\nb" reads as "ab". Returns null if the file cannot be opened or read.
	 */
	public static String readFromFile(File src) {
		String result = null;
		try {
			BufferedReader br = new BufferedReader(new FileReader(src));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			result = sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True only when the state is exactly MEDIA_MOUNTED; read-only mounted storage counts as
	 * absent.
	 */
	public boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	public static String listToString(List<DownloadBBean> bean) {
		String result = null;
		return result;
	}

	public static String listToString1(List<String> bean) {
		String result = null;
		return result;
	}

	public static List<DownloadBBean> StringTolist(String str) {
		List<DownloadBBean> list = null;
		return list;
	}

	public static List<String> StringTolistStr(String str) {
		return null;
	}

	/**
	 * Scans every network the ConnectivityManager reports and logs each one's state and type.
	 * Returns true at the first network in the CONNECTED state, and false when there is no manager
	 * or no network is connected.
	 */
	public static boolean isNetworkAvailable(Context activity) {
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					System.out.println(i + "===状态===" + networkInfo[i].getState());
					System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
