package com.xiaodong.tools;

import android.app.Activity;
import android.content.res.AssetManager;
import android.support.v4.app.Fragment;

/** Base of the grid fragments: hands them the assets and the screen width before onCreateView. */
public class AllFragment extends Fragment {
	protected AssetManager assetManager;
	protected int screenWidth;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both fields are set only once attached, so they are null and 0 in the constructor.
		// screenWidth is in pixels.
		assetManager = activity.getAssets();
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
	}
}
