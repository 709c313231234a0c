package com.talronia.maojiao;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Runs the real TabHost in place of Robolectric's fake one, which keeps tabs off its TabWidget. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * Has no methods, so the real TabSpec code runs as well.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
