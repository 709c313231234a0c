package com.xiaodong.ResideMenu;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of ResideMenu: its icon (none for 0), its title and cb_icon, a check box that stays
 * hidden until the menu's owner shows it. Taps on the check box go to the row.
 */
public class ResideMenuItem extends LinearLayout {
	public CheckBox cb_icon;
	private TextView tv_title;

	public ResideMenuItem(Context context, int icon, String title) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		// 12 dp, truncated: at density 2.0 this is 24 px.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		// With icon 0 the title is child 0. An icon makes it child 1.
		if (icon != 0) {
			ImageView iv_icon = new ImageView(context);
			iv_icon.setImageResource(icon);
			addView(iv_icon);
		}
		tv_title = new TextView(context);
		tv_title.setTextSize(18);
		tv_title.setText(title);
		addView(tv_title);
		cb_icon = new CheckBox(context);
		// Not focusable either, so the row keeps focus and clicks.
		cb_icon.setClickable(false);
		cb_icon.setFocusable(false);
		cb_icon.setVisibility(GONE);
		addView(cb_icon);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}
}
