package com.xiaodong.tools;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The application. Keeps the open screens, the one app-wide MediaPlayer and the play settings
 * that the side menu sets and the sound grids read: play count, interval in seconds, loop play.
 */
public class BtAPP extends Application {
	/**
	 * Set in onCreate, so getInstance gives null before the application is created.
	 */
	private static BtAPP instance;
	private List<Activity> activityList = new ArrayList<Activity>();
	public MediaPlayer mediaPlayer;
	/** Plays of the current sound so far; a tap sets it back to 1. */
	public int indexCount = 1;
	private int playcount = 1;
	/**
	 * In seconds. The handler waits for nothing itself; the delay is set by whoever sends message
	 * 1.
	 */
	private int spaceSecond = 1;
	private boolean loopPlay;

	/**
	 * Message 1, with the sound's AssetFileDescriptor in obj, plays that sound again while loop play
	 * is on or fewer than the play count have played.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// With a play count of 3, a tap sets indexCount to 1. Repeats then run at 1 and 2, and
			// at 3 they stop: 3 plays in all.
			if (msg.what != 1 || !(loopPlay || indexCount < playcount)) {
				return;
			}
			AssetFileDescriptor fd = (AssetFileDescriptor) msg.obj;
			try {
				// mediaPlayer must already be set when message 1 arrives. reset lets a used player
				// take a new source.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				mediaPlayer.prepare();
				mediaPlayer.start();
				// Counted only once start succeeds. An IOException leaves the count as it was and
				// sends no further message.
				indexCount++;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	public static BtAPP getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** The versionName that the manifest gives. */
	public String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// "" when the package info cannot be found.
			return "";
		}
	}

	public int getPlaycount() {
		return playcount;
	}

	public void setPlaycount(int playcount) {
		this.playcount = playcount;
	}

	public int getSpaceSecond() {
		return spaceSecond;
	}

	public void setSpaceSecond(int spaceSecond) {
		this.spaceSecond = spaceSecond;
	}

	public boolean isLoopPlay() {
		return loopPlay;
	}

	public void setLoopPlay(boolean loopPlay) {
		this.loopPlay = loopPlay;
	}
}
