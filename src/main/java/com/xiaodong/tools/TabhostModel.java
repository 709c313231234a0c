package com.xiaodong.tools;

import android.support.v4.app.Fragment;

/** One tab of CustomFragmentTabHost: its title (also its tab id), drawable and fragment class. */
public class TabhostModel {
	/**
	 * Also the tab id and the fragment tag, so it must be unique within one tab host.
	 */
	private String title;
	private int drawable;
	/**
	 * Made with Fragment.instantiate, so it needs a public no-argument constructor.
	 */
	private Class<? extends Fragment> nowClass;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public Class<? extends Fragment> getNowClass() {
		return nowClass;
	}

	public void setNowClass(Class<? extends Fragment> nowClass) {
		this.nowClass = nowClass;
	}
}
