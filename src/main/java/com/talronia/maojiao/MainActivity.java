/*
 * Builds the main screen: a tab host with four fragment pages, a right-side slide menu of playback
 * settings, and a banner ad. onCreate runs initView first, which sets up the title bar, the menu
 * and the tabs. Only after that does it look up the ad2 container that addAd fills. Tab changes
 * recolor the title bar and the tab host according to the tab id. Menu taps go through one shared
 * listener, which opens radio-button dialogs for play count and interval, flips the loop flag,
 * opens the about screen or launches a share chooser. Settings are written to the BtAPP singleton,
 * and the open dialog keeps its pending choice in mSeletedIndex.
 */
package com.talronia.maojiao;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.xiaodong.ResideMenu.ResideMenu;
import com.xiaodong.ResideMenu.ResideMenuItem;
import com.xiaodong.tools.BtAPP;
import com.xiaodong.tools.CustomFragmentTabHost;
import com.xiaodong.tools.TabhostModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	private CustomFragmentTabHost fragment_tabhost;

	/**
	 * Parallel to titles and pages: index i of each array describes one tab, and getList reads all
	 * three with the same index, so they must keep the same length and order.
	 */
	private int[] drawables = new int[] { R.drawable.xiehou_item_bg, R.drawable.duilian_item_bg, R.drawable.shunkou_item_bg, R.drawable.xiaohua_item_bg };
	private String[] titles = new String[] { "猫叫", "狗叫", "其他", "表情" };
	@SuppressWarnings("unchecked")
	private Class<? extends Fragment>[] pages = new Class[] { CatVoiceFragment.class, DogVoiceFragment.class, OtherFragment.class,
			BiaoQingFragment.class };
	private ResideMenu resideMenu;

	private ResideMenuItem itemSound;// 音量
	private ResideMenuItem itemPlayCount;// 叫声次数
	private ResideMenuItem itemInterval;// 叫声间隔
	private ResideMenuItem itemLoopPlay;// 无限循环
	private ResideMenuItem itemAbout;// 联系我们
	private ResideMenuItem itemShare;// 分享给朋友

	private Intent intent;
	/**
	 * Pending choice of whichever settings dialog is open; each dialog resets it to 1 when it
	 * opens, so confirming without touching a radio button saves 1.
	 */
	int mSeletedIndex;
	private static final String[] COUNTS = { "1", "2", "3", "4", "5", "6" };
	private static final String[] SECOND = { "0", "1", "2", "3", "4", "5" };
	private Context mContext;
	private LinearLayout ad2 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;		
		initView();
		// ad2 must be assigned before addAd runs, because addAd adds the banner into it.
		ad2 = (LinearLayout) findViewById(R.id.ad2);
		addAd();
	}

	private void addAd() {
		AdSettings.setKey(new String[] { "baidu", "中国 " });

		String apId = "YOUR_AD_PLACE_ID";
		
		final AdView adView = new AdView(mContext, apId);
		// adView is final so this anonymous listener can hide it when loading fails.
		adView.setListener(new AdViewListener() {
			@Override
			public void onAdSwitch() {
				Log.w("", "onAdSwitch");
			}

			@Override
			public void onAdShow(JSONObject info) {
				Log.w("", "onAdShow " + info.toString());
			}

			@Override
			public void onAdReady(AdView adView) {
				Log.w("", "onAdReady " + adView);
			}

			@Override
			public void onAdFailed(String reason) {
				Log.w("", "onAdFailed " + reason);
				// GONE also drops the view from layout, so a failed banner leaves no empty space
				// in ad2.
				adView.setVisibility(View.GONE);
				
			}

			@Override
			public void onAdClose(JSONObject info) {

			}

			@Override
			public void onAdClick(JSONObject info) {
			}

		});

		ad2.addView(adView);

	}

	private void initView() {
		initTitleView();
		hideBackButton();
		initRightMenu();
		fragment_tabhost = (CustomFragmentTabHost) findViewById(R.id.fragment_tabhost);
		fragment_tabhost.setup(this, getSupportFragmentManager(), R.id.tabcontent1);

		fragment_tabhost.setLayoutRule(CustomFragmentTabHost.LAYOUT_RULE_UP);
		fragment_tabhost.setTabHight(50);
		fragment_tabhost.addAllTab(getList());
		fragment_tabhost.getTabWidget().setDividerDrawable(null);
		// Colors follow the tab id compared against titles; the first three titles get their own
		// colors and any other id, including the fourth tab's, falls through to the last branch.
		fragment_tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (TextUtils.equals(tabId, titles[0])) {
					setBackgroundColor("#F2AFD8");
					fragment_tabhost.setBackgroundColor(Color.parseColor("#FAD9EC"));
				} else if (TextUtils.equals(tabId, titles[1])) {
					setBackgroundColor("#B1F2EE");
					fragment_tabhost.setBackgroundColor(Color.parseColor("#B1F2EE"));
				} else if (TextUtils.equals(tabId, titles[2])) {
					setBackgroundColor("#FDCCC5");
					fragment_tabhost.setBackgroundColor(Color.parseColor("#FDCCC5"));
				} else {
					setBackgroundColor("#FFFBCB");
					fragment_tabhost.setBackgroundColor(Color.parseColor("#FFFBCB"));
				}
			}
		});
		
		// Sets the first tab's colors directly, the same as the titles[0] branch of the listener,
		// so the screen starts in the first tab's colors.
		setBackgroundColor("#F2AFD8");
		setTitle("猫叫声狗叫声模拟");
		fragment_tabhost.setBackgroundColor(Color.parseColor("#FAD9EC"));
	}

	private void initRightMenu() {
		resideMenu = new ResideMenu(this);
		resideMenu.attachToActivity(this);
		// Disabling the left direction leaves the right-side menu as the only one this activity
		// opens.
		resideMenu.setDirectionDisable(ResideMenu.DIRECTION_LEFT);

		itemSound = new ResideMenuItem(this, 0, "音量");
		itemPlayCount = new ResideMenuItem(this, 0, "叫声次数");
		itemInterval = new ResideMenuItem(this, 0, "叫声间隔");
		itemLoopPlay = new ResideMenuItem(this, 0, "无限循环播放");
		// Only the loop item shows its checkbox; its checked state is what the click handler flips
		// and stores.
		itemLoopPlay.cb_icon.setVisibility(View.VISIBLE);
		itemAbout = new ResideMenuItem(this, 0, "联系我们");
		itemShare = new ResideMenuItem(this, 0, "分享给朋友");

		resideMenu.addMenuItem(itemSound, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(itemPlayCount, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(itemInterval, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(itemLoopPlay, ResideMenu.DIRECTION_RIGHT);// 无限循环播放
		resideMenu.addMenuItem(itemAbout, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(itemShare, ResideMenu.DIRECTION_RIGHT);

		itemPlayCount.setOnClickListener(onClickListener);
		itemInterval.setOnClickListener(onClickListener);
		itemLoopPlay.setOnClickListener(onClickListener);
		itemAbout.setOnClickListener(onClickListener);
		itemShare.setOnClickListener(onClickListener);
		ib_menu.setOnClickListener(onClickListener);
	}

	/**
	 * One listener serves all menu items and ib_menu, dispatching by comparing the clicked view
	 * against each field, so a view with no matching branch is ignored.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == itemPlayCount) {

				mSeletedIndex = 1;

				final View view1 = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_check_num, null);
				RadioGroup rg = (RadioGroup) view1.findViewById(R.id.rg);

				rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Radio ids rb1 to rb5 map to 1 to 5; any other checked id leaves
						// mSeletedIndex unchanged. For example, checking rb3 then pressing bt_yes
						// calls setPlaycount(3), and the title reads back getPlaycount, showing 3.
						switch (checkedId) {
						case R.id.rb1:
							mSeletedIndex = 1;
							break;
						case R.id.rb2:
							mSeletedIndex = 2;
							break;
						case R.id.rb3:
							mSeletedIndex = 3;
							break;
						case R.id.rb4:
							mSeletedIndex = 4;
							break;
						case R.id.rb5:
							mSeletedIndex = 5;
							break;
						}

					}
				});

				final Dialog dialog = new Dialog(context, R.style.dialog);
				dialog.setContentView(view1);
				dialog.show();
				view1.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BtAPP.getInstance().setPlaycount(mSeletedIndex);
						itemPlayCount.setTitle("叫声次数(" + BtAPP.getInstance().getPlaycount() + "次)");
						dialog.dismiss();
					}
				});
			} else if (view == itemInterval) {
				mSeletedIndex = 1;
				final View view2 = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_check_time, null);
				RadioGroup rg = (RadioGroup) view2.findViewById(R.id.rg);

				rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb1:
							mSeletedIndex = 1;
							break;
						case R.id.rb2:
							mSeletedIndex = 2;
							break;
						case R.id.rb3:
							mSeletedIndex = 3;
							break;
						case R.id.rb4:
							mSeletedIndex = 4;
							break;
						case R.id.rb5:
							mSeletedIndex = 5;
							break;
						}

					}
				});

				final Dialog dialog = new Dialog(context, R.style.dialog);
				dialog.setContentView(view2);
				dialog.show();
				view2.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stores the interval in seconds; OtherFragment multiplies getSpaceSecond
						// by 1000 for the repeat delay, so picking rb2 gives a 2000 ms gap.
						BtAPP.getInstance().setSpaceSecond(mSeletedIndex);
						itemInterval.setTitle("叫声间隔(" + BtAPP.getInstance().getSpaceSecond() + "秒)");
						dialog.dismiss();
					}
				});
			}
			else if (view == itemLoopPlay) {
				// The checkbox is flipped first and its new state then saved, so the checkbox and
				// the BtAPP loop flag stay in step.
				itemLoopPlay.cb_icon.setChecked(!itemLoopPlay.cb_icon.isChecked());
				BtAPP.getInstance().setLoopPlay(itemLoopPlay.cb_icon.isChecked());
			} else if (view == itemAbout) {
				intent = new Intent(MainActivity.this, AboutActivity.class);
				startActivity(intent);

			} else if (view == ib_menu) {
				resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
			} else if (view == itemShare) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, "快来使用使用猫叫声狗叫声模拟APP吧");
				shareIntent.setType("text/plain");
				// Wrapping the intent in a chooser makes the system ask for the target app each
				// time instead of using a remembered default.
				startActivity(Intent.createChooser(shareIntent, "分享到"));
			}
		}
	};

	private List<TabhostModel> getList() {
		List<TabhostModel> list = new ArrayList<>();

		// The loop bound is titles.length, so a shorter drawables or pages array would throw
		// ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < titles.length; i++) {
			TabhostModel tabhostModel = new TabhostModel();
			tabhostModel.setTitle(titles[i]);
			tabhostModel.setDrawable(drawables[i]);
			tabhostModel.setNowClass(pages[i]);
			list.add(tabhostModel);
		}
		return list;
	}
}
