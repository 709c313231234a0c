/*
 * Gives every screen a common base: it registers the activity with BtAPP, wires a shared title bar
 * (back button, title, menu button, main layout) and reports page starts and ends to
 * MobclickAgent. Subclasses call setContentView, then initTitleView, and only then the title
 * helpers.
 */
package com.talronia.maojiao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xiaodong.tools.BtAPP;
import com.xiaodong.tools.EffectAnimation;
import com.xiaodong.tools.STGVImageButton;

public class BaseActivity extends FragmentActivity {
	public EffectAnimation mLiveEffectAnimation;
	private ImageButton ib_back;
	private TextView tv_title;
	public STGVImageButton ib_menu;
	public RelativeLayout rl_mainlayout;
	public Context context;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back button closes the current activity.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BtAPP.getInstance().addActivity(this);
		context = this;
		mLiveEffectAnimation = new EffectAnimation(context);
	}

	/**
	 * The four views must exist in the layout set by setContentView. The helpers below dereference
	 * these fields and throw NullPointerException if this has not run.
	 */
	public void initTitleView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_menu = (STGVImageButton) findViewById(R.id.ib_menu);
		rl_mainlayout = (RelativeLayout) findViewById(R.id.rl_mainlayout);
		ib_back.setOnClickListener(onClickListener);
	}

	public void hideSettingButton() {
		ib_menu.setVisibility(View.GONE);
	}

	public void hideBackButton() {
		ib_back.setVisibility(View.GONE);
	}

	/**
	 * Takes a String, so it overloads Activity.setTitle(CharSequence) and sets the title bar text,
	 * not the window title.
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setBackgroundColor(String colorValue) {
		// Color.parseColor accepts values such as "#RRGGBB" and throws IllegalArgumentException on
		// an unknown value.
		rl_mainlayout.setBackgroundColor(Color.parseColor(colorValue));
	}

	public void startUpActivity(Class activityClass) {
		Intent intent = new Intent(context, activityClass);
		context.startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/*************** 友盟统计页面记录 ****************/
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/*************** 友盟统计页面记录 ****************/
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
