/*
 * Runs MainActivity and AboutActivity under Robolectric from launch and checks each job through
 * views, dialogs, toasts, started intents, saved files and the log. Before each test, start makes
 * every data source set on a media player land in played and report a 300 ms length, then builds
 * and idles the activity. Time moves only through idle, which runs the paused main looper ahead,
 * so repeat timings can be checked to the millisecond. The helpers at the end tap tabs, tiles and
 * side menu items and then idle, so the tests' assertions see settled state. After each test,
 * finish tears down whichever activity is current and removes the save folder.
 */
package com.talronia.maojiao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.xiaodong.ResideMenu.ResideMenuItem;
import com.xiaodong.tools.BtAPP;
import com.xiaodong.tools.CustomFragmentTabHost;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The app's jobs, each from MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Folder that saved stickers go to, matching the toast text checked in
	 * stickerIsSavedOnceAndNotOnCancel.
	 */
	private static final File SAVE_DIR = new File("/sdcard/com.talronia.maojiao");
	/**
	 * Each data source given to a player, in order; its size is the number of plays so far.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();
	/**
	 * Read when JUnit makes the instance for a test, before the test can create the folder, so
	 * finish deletes /sdcard only if this was false.
	 */
	private final boolean sdcardExisted = SAVE_DIR.getParentFile().exists();
	/**
	 * Swapped mid-test by newTapOrLeavingTheGridDropsPendingRepeats, so finish tears down the
	 * latest activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		// Every sound lasts 300 ms; each data source set on a player is one play, named by its offset.
		DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
		// Called once per data source set; 300 is the sound's length in ms and 0 its preparation
		// delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
		// setup takes the activity through create, start and resume, so tabs and grids exist;
		// idle(0) then runs what it posted.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(0);
	}

	@After
	public void finish() {
		// Skips teardown for tests that already destroyed the activity.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// listFiles returns null when the folder was never made, so the loop runs over an empty
		// array instead.
		for (File f : SAVE_DIR.listFiles() == null ? new File[0] : SAVE_DIR.listFiles()) {
			f.delete();
		}
		SAVE_DIR.delete();
		if (!sdcardExisted) {
			SAVE_DIR.getParentFile().delete();
		}
	}

	@Test
	public void startShowsTitleBarTabsAndCatGrid() {
		assertTrue(activity.getApplication() instanceof BtAPP);
		assertEquals("猫叫声狗叫声模拟", text(R.id.tv_title));
		assertEquals(View.GONE, activity.findViewById(R.id.ib_back).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_menu).getVisibility());
		TabWidget tabs = tabHost().getTabWidget();
		String[] titles = { "猫叫", "狗叫", "其他", "表情" };
		int[] drawables = { R.drawable.xiehou_item_bg, R.drawable.duilian_item_bg, R.drawable.shunkou_item_bg,
				R.drawable.xiaohua_item_bg };
		assertEquals(4, tabs.getTabCount());
		for (int i = 0; i < 4; i++) {
			TextView tab = (TextView) tabs.getChildTabViewAt(i);
			assertEquals(titles[i], tab.getText().toString());
			assertEquals(drawables[i], shadowOf(tab.getBackground()).getCreatedFromResId());
		}
		// At density 1.5, the 50 dp height is Math.round(75.0) = 75 px, the same as setTabHight's
		// (int)(75 + 0.5).
		assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), tabs.getHeight());
		assertTrue(tabs.getBottom() <= activity.findViewById(R.id.tabcontent1).getTop());
		assertTrue(fragment("猫叫") instanceof CatVoiceFragment);
		// Each grid holds two tiles, so tapTile only uses indexes 0 and 1.
		assertEquals(2, grid().getAdapter().getCount());
		assertColours("#F2AFD8", "#FAD9EC");
	}

	@Test
	public void tabsSwitchFragmentsAndColours() {
		// Each row gives a tab title, then the title bar colour, then the tab host colour.
		String[][] tabs = { { "狗叫", "#B1F2EE", "#B1F2EE" }, { "其他", "#FDCCC5", "#FDCCC5" },
				{ "表情", "#FFFBCB", "#FFFBCB" }, { "猫叫", "#F2AFD8", "#FAD9EC" } };
		Class<?>[] pages = { DogVoiceFragment.class, OtherFragment.class, BiaoQingFragment.class, CatVoiceFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			// (i + 1) % 4 taps tabs 1, 2, 3 and then 0, so the last step returns to the cat tab
			// and reattaches its existing fragment.
			tapTab((i + 1) % 4);
			assertTrue(pages[i].isInstance(fragment(tabs[i][0])));
			ViewGroup content = (ViewGroup) activity.findViewById(R.id.tabcontent1);
			// A single child shows the previous tab's fragment view was detached, not merely
			// hidden.
			assertEquals(1, content.getChildCount());
			assertEquals(fragment(tabs[i][0]).getView(), content.getChildAt(0));
			assertEquals(2, grid().getAdapter().getCount());
			assertColours(tabs[i][1], tabs[i][2]);
		}
	}

	@Test
	public void catTilePlaysItsOwnSoundOnce() {
		tapTile(1);
		assertEquals(Arrays.asList(sound("catfile/cat2.mp3")), played);
		assertTrue(BtAPP.getInstance().mediaPlayer.isPlaying());
		// With the default play count of 1, the handler's indexCount < playcount check fails, so
		// ten seconds bring no repeat.
		idle(10000);
		assertEquals(1, played.size());

		// A sound that can't be read is not started.
		ShadowMediaPlayer.addException(sound("catfile/cat1.mp3"), new java.io.IOException("unreadable"));
		tapTile(0);
		assertFalse(BtAPP.getInstance().mediaPlayer.isPlaying());
	}

	@Test
	public void repeatCountAndIntervalPlayDogSoundThreeTimesApart() {
		// rb3 in the count dialog stores 3 plays and rb2 in the interval dialog stores 2 seconds,
		// as the asserts below check.
		menu("叫声次数");
		choose(R.id.rb3);
		menu("叫声间隔");
		choose(R.id.rb2);
		assertEquals(3, BtAPP.getInstance().getPlaycount());
		assertEquals(2, BtAPP.getInstance().getSpaceSecond());
		assertTrue(menuTitles().containsAll(Arrays.asList("叫声次数(3次)", "叫声间隔(2秒)")));
		tapTab(1);
		tapTile(0);
		DataSource dog = sound("dogfile/dog1.mp3");
		// Each repeat starts 2 s after the 300 ms play before it ended.
		idle(300 + 1900);
		// At 2200 ms the repeat due at 300 + 2000 = 2300 ms has not yet run; the next 100 ms
		// reaches it.
		assertEquals(1, played.size());
		idle(100);
		assertEquals(2, played.size());
		// The second play starts at 2300 ms, so the third is due at 2300 + 300 + 2000 = 4600 ms,
		// exactly where this step ends.
		idle(2300);
		assertEquals(Arrays.asList(dog, dog, dog), played);
		// After three plays indexCount equals the play count of 3, so no further repeat is played.
		idle(10000);
		assertEquals(3, played.size());
	}

	@Test
	public void dialogConfirmedUntouchedStoresFirstChoice() {
		menu("叫声次数");
		choose(R.id.rb4);
		// This second dialog is confirmed without touching any choice and stores 1, so the earlier
		// rb4 pick is not carried over.
		menu("叫声次数");
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
		assertEquals(1, BtAPP.getInstance().getPlaycount());
		assertTrue(menuTitles().contains("叫声次数(1次)"));
	}

	@Test
	public void loopPlayRepeatsOtherSoundUntilTurnedOff() {
		tapTab(2);
		menu("无限循环播放");
		// The one tap on the row both checks cb_icon and sets the loop flag.
		assertTrue(menuItem("无限循环播放").cb_icon.isChecked());
		assertTrue(BtAPP.getInstance().isLoopPlay());
		tapTile(1);
		// Plays start at 0, 1.3, 2.6, 3.9 and 5.2 s with the default 1 s interval.
		idle(5300);
		// The sixth play would start at 6.5 s, past the 5300 ms reached.
		assertEquals(5, played.size());
		// Each loop replays tile 1's own sound, qita2.
		assertEquals(sound("qitafile/qita2.mp3"), played.get(4));
		// With loop off and play count 1, indexCount is already 5, so the queued repeat fails the
		// handler's check when it runs.
		menu("无限循环播放");
		assertFalse(menuItem("无限循环播放").cb_icon.isChecked());
		assertFalse(BtAPP.getInstance().isLoopPlay());
		idle(10000);
		assertEquals(5, played.size());
	}

	@Test
	public void newTapOrLeavingTheGridDropsPendingRepeats() {
		menu("叫声次数");
		choose(R.id.rb3);
		// cat1 ends at 300 ms and its first repeat is due at 1300 ms; tapping tile 1 first drops
		// that repeat, and cat2 then plays its full three.
		tapTile(0);
		idle(300);
		tapTile(1);
		idle(10000);
		DataSource cat2 = sound("catfile/cat2.mp3");
		assertEquals(Arrays.asList(sound("catfile/cat1.mp3"), cat2, cat2, cat2), played);

		tapTile(1);
		// At 300 ms this fifth play has ended with a repeat queued; destroying the activity drops
		// that repeat, so the count stays 5.
		idle(300);
		controller.pause().stop().destroy();
		idle(10000);
		assertEquals(5, played.size());

		// A sound still playing when the grids go queues no repeat when it ends.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The application object and its play count of 3 carry over to the new activity;
		// destroying at 100 ms, mid-play, still yields only this one play.
		tapTab(2);
		tapTile(0);
		idle(100);
		controller.pause().stop().destroy();
		idle(10000);
		assertEquals(6, played.size());
	}

	@Test
	public void stickerIsSavedOnceAndNotOnCancel() throws Exception {
		tapTab(3);
		tapTile(1);
		// On the sticker tab, a tile tap opens a save dialog instead of playing a sound.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("保存表情", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		File saved = new File(SAVE_DIR, "icon1.png");
		byte[] bytes = Files.readAllBytes(saved.toPath());
		// The first four bytes are the PNG signature, so image data was written to the file.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(bytes, 4));
		assertEquals("图片已保存至/sdcard/com.talronia.maojiao/下", ShadowToast.getTextOfLatestToast());

		tapTile(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("请不要重复保存图片", ShadowToast.getTextOfLatestToast());
		// The repeat save only toasts; the file's bytes are unchanged.
		assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

		tapTile(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		// Cancelling the dialog for tile 0 writes no icon0.png.
		assertFalse(new File(SAVE_DIR, "icon0.png").exists());
	}

	@Test
	public void sideMenuOpensOnTheRightAndClosesOnContentTap() {
		// Both ResideMenu sides start GONE, so no item is shown yet.
		assertTrue(menuTitles().isEmpty());
		activity.findViewById(R.id.ib_menu).performClick();
		idle(0);
		assertEquals(Arrays.asList("音量", "叫声次数", "叫声间隔", "无限循环播放", "联系我们", "分享给朋友"), menuTitles());
		int[] at = new int[2];
		activity.findViewById(R.id.rl_mainlayout).getLocationOnScreen(at);
		// A negative x shows the content moved left, as the right side's -MOVE translation gives.
		assertTrue(at[0] < 0);

		menuItem("音量").performClick();
		assertNull(ShadowDialog.getLatestDialog());
		// The volume item opens neither a dialog nor another activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		View decor = activity.getWindow().getDecorView();
		// With width W the content sits at -0.6W, so ResideMenu tests 10 + 0.6W, which lies inside
		// the content; it intercepts DOWN and closes on UP.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			decor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 200, 0));
		}
		idle(0);
		assertTrue(menuTitles().isEmpty());
		activity.findViewById(R.id.rl_mainlayout).getLocationOnScreen(at);
		// Closing resets the content's translation to 0.
		assertEquals(0, at[0]);
	}

	@Test
	public void aboutShowsVersionAndClosesOnBack() {
		menu("联系我们");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, about.findViewById(R.id.ib_menu).getVisibility());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		// The menu key is consumed and the page stays open; only ib_back finishes it.
		assertTrue(about.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(about.isFinishing());
		about.findViewById(R.id.ib_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void shareOffersTheAppText() {
		menu("分享给朋友");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("分享到", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The chooser wraps the plain-text send intent that carries the share text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("快来使用使用猫叫声狗叫声模拟APP吧", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void analyticsRecordPageAndSession() {
		// setup already logged page start and resume; pause adds page end and then pause, giving
		// the four events in that order.
		controller.pause();
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			events.add(item.msg);
		}
		String page = MainActivity.class.getName();
		assertEquals(Arrays.asList("onPageStart " + page, "onResume " + page, "onPageEnd " + page, "onPause " + page),
				events);
	}

	@Test
	public void failedAdsAreAddedThenHidden() {
		// Built without an intent, to check its ad slot as well; each AdView reports onAdFailed
		// once attached and is then found GONE.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		for (LinearLayout ad2 : new LinearLayout[] { activity.findViewById(R.id.ad2), about.findViewById(R.id.ad2) }) {
			assertEquals(1, ad2.getChildCount());
			assertTrue(ad2.getChildAt(0) instanceof AdView);
			assertEquals(View.GONE, ad2.getChildAt(0).getVisibility());
		}
	}

	/**
	 * Runs the main looper's tasks that are due within the given time and moves the clock forward;
	 * idle(0) runs only tasks due now.
	 */
	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private CustomFragmentTabHost tabHost() {
		return (CustomFragmentTabHost) activity.findViewById(R.id.fragment_tabhost);
	}

	private android.support.v4.app.Fragment fragment(String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private GridView grid() {
		return (GridView) activity.findViewById(R.id.gv_catvoice);
	}

	private void assertColours(String titleBar, String tabHost) {
		assertEquals(Color.parseColor(titleBar),
				((ColorDrawable) activity.findViewById(R.id.rl_mainlayout).getBackground()).getColor());
		assertEquals(Color.parseColor(tabHost), ((ColorDrawable) tabHost().getBackground()).getColor());
	}

	private void tapTab(int index) {
		// Idling after the click lets the tab's fragment transaction commit before the caller
		// asserts.
		tabHost().getTabWidget().getChildTabViewAt(index).performClick();
		idle(0);
	}

	private void tapTile(int index) {
		// Idling after the click starts the sound, or opens the dialog, before the caller asserts.
		grid().getChildAt(index).performClick();
		idle(0);
	}

	private DataSource sound(String asset) {
		// Builds the same DataSource the player receives, since start's transform names it by
		// offset; an unreadable asset fails the test.
		try (AssetFileDescriptor fd = activity.getAssets().openFd(asset)) {
			return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The shown side menu items' titles, top to bottom. */
	private List<String> menuTitles() {
		List<String> titles = new ArrayList<String>();
		for (ResideMenuItem item : menuItems(activity.getWindow().getDecorView(), new ArrayList<ResideMenuItem>())) {
			// isShown is false for items in a GONE side, so a closed menu yields an empty list.
			if (item.isShown()) {
				// Child 0 is the title only for items made with icon 0; otherwise ResideMenuItem
				// adds an ImageView first.
				titles.add(((TextView) item.getChildAt(0)).getText().toString());
			}
		}
		return titles;
	}

	/**
	 * Walks the tree depth first, collecting items in view order into found.
	 */
	private List<ResideMenuItem> menuItems(View view, List<ResideMenuItem> found) {
		if (view instanceof ResideMenuItem) {
			found.add((ResideMenuItem) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				menuItems(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	private ResideMenuItem menuItem(String title) {
		for (ResideMenuItem item : menuItems(activity.getWindow().getDecorView(), new ArrayList<ResideMenuItem>())) {
			// startsWith matches titles that gain a suffix such as (3次) once a setting is stored.
			if (((TextView) item.getChildAt(0)).getText().toString().startsWith(title)) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Opens the side menu with ib_menu and taps the item. */
	private void menu(String title) {
		activity.findViewById(R.id.ib_menu).performClick();
		// The menu must be laid out and shown before its item is tapped.
		idle(0);
		menuItem(title).performClick();
		idle(0);
	}

	/** Picks a choice in the dialog just opened and confirms it. */
	private void choose(int radioButton) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(radioButton).performClick();
		// Confirming after the pick stores the choice; the idle then lets the menu titles update.
		dialog.findViewById(R.id.bt_yes).performClick();
		idle(0);
	}
}
