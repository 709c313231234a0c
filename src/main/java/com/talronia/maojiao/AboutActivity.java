/*
 * Shows the about screen: the shared title bar from BaseActivity, the app version from BtAPP and a
 * banner ad. onCreate sets the layout first, then runs viewInit, then looks up ad2 before addAd,
 * because addAd adds the ad view into it.
 */
package com.talronia.maojiao;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.xiaodong.tools.BtAPP;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
	private TextView tv_version;// 版本号
	private LinearLayout ad2;
	/**
	 * Shadows BaseActivity's context field; both hold this activity.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		context = this;
		viewInit();

		ad2 = (LinearLayout) findViewById(R.id.ad2);
		addAd();
	}

	private void addAd() {

		AdSettings.setKey(new String[] { "baidu", "中国 " });
		String adPlaceId = "YOUR_AD_PLACE_ID";

		// The ad view is built with this activity as context and the ad place id, and is only
		// shown once added to ad2 below.
		final AdView adView = new AdView(context, adPlaceId);
		adView.setListener(new AdViewListener() {
			@Override
			public void onAdReady(AdView adView) {
				Log.w("", "onAdReady " + adView);
			}

			// 广告请求失败
			@Override
			public void onAdFailed(String reason) {
				Log.w("", "onAdFailed " + reason);
				// Hides the ad view so that a failed request leaves no empty space in the
				// container.
				adView.setVisibility(View.GONE);
			}

			// 广告点击
			@Override
			public void onAdClick(JSONObject info) {
			}

			// 广告关闭
			@Override
			public void onAdClose(JSONObject info) {
			}

			// 广告展示
			@Override
			public void onAdShow(JSONObject info) {
				Log.w("", "onAdShow " + info.toString());
			}

			// 广告切换
			@Override
			public void onAdSwitch() {
				Log.w("", "onAdSwitch");
			}
		});

		ad2.addView(adView);
	}

	/**
	 * initTitleView has to run first, because hideSettingButton and setTitle use the views it
	 * looks up.
	 */
	public void viewInit() {
		initTitleView();
		hideSettingButton();
		setTitle("关于我们");
		tv_version = (TextView) findViewById(R.id.about_version);
		tv_version.setText(BtAPP.getInstance().getVersion());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing; every other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
