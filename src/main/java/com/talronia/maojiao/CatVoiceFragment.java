/*
 * Shows the cat pictures from the catfile assets in a grid and plays the matching mp3 when one is
 * tapped. Playback uses the MediaPlayer and handler shared on BtAPP. initView loads pictures and
 * sound descriptors once. A tap replaces the shared player, and when loop play or a play count
 * above one is set, message 1 carrying the descriptor is posted after the gap. onDetach undoes the
 * loading.
 */
package com.talronia.maojiao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.xiaodong.tools.AllFragment;
import com.xiaodong.tools.BtAPP;
import com.xiaodong.tools.STGVImageButton;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CatVoiceFragment extends AllFragment {

	private View rootView;
	private GridView gv_catvoice;
	// 图片资源
	private List<Bitmap> piclist;
	private List<AssetFileDescriptor> soundlist;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_catvoice, null);
			initView(rootView);
		}
		return rootView;
	}

	private void initView(View rootView) {
		piclist = new ArrayList<Bitmap>();
		soundlist = new ArrayList<AssetFileDescriptor>();
		try {
			// Pictures and sounds go into separate lists in listing order. A tap at position n
			// plays soundlist entry n, so the n-th PNG pairs with the n-th mp3. An IOException
			// ends the loop and keeps what was loaded.
			String[] fileNames = assetManager.list("catfile");
			for (String name : fileNames) {
				if (name.endsWith(".png")) {
					InputStream inputStream = assetManager.open(
							"catfile" + "/" + name);
					Bitmap image = BitmapFactory.decodeStream(inputStream);
					piclist.add(image);
					inputStream.close();
				} else if (name.endsWith(".mp3")) {
					AssetFileDescriptor assetFileDescriptor = assetManager
							.openFd("catfile" + "/" + name);
					soundlist.add(assetFileDescriptor);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		gv_catvoice = (GridView) rootView.findViewById(R.id.gv_catvoice);
		CatVoiceAdapter catVoiceAdapter = new CatVoiceAdapter();
		gv_catvoice.setAdapter(catVoiceAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pictures are recycled and sound descriptors closed. Message 1 is removed, and the playing
		// sound's completion listener dropped, so that no repeat runs after the descriptors are closed.
		if (piclist != null && !piclist.isEmpty()) {
			for (Bitmap bitmap : piclist) {
				bitmap.recycle();
			}
			piclist.clear();

		}
		if (soundlist != null && !soundlist.isEmpty()) {
			for (AssetFileDescriptor fileDescriptor : soundlist) {
				try {
					fileDescriptor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			soundlist.clear();

		}
		BtAPP.getInstance().handler.removeMessages(1);
		if (BtAPP.getInstance().mediaPlayer != null) {
			BtAPP.getInstance().mediaPlayer.setOnCompletionListener(null);
		}
	}

	/**
	 * Returns dpValue times the display density plus 0.5, which rounds to the nearest pixel once
	 * truncated to int. For example, 10 dp at density 1.5 gives 15.5.
	 */
	public float dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return dpValue * scale + 0.5f;
	}

	private class CatVoiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return piclist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new STGVImageButton(getActivity());
			}
			convertView.setBackgroundDrawable(null);
			BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(),
					piclist.get(position));
			// Widths 561 to 720 use DENSITY_TV and widths 481 to 560 use DENSITY_LOW. Other widths
			// keep the drawable's default density.
			if (screenWidth <= 720 && screenWidth > 560) {
				bmpDrawable.setTargetDensity(DisplayMetrics.DENSITY_TV);
			} else if (screenWidth <= 560 && screenWidth > 480) {
				bmpDrawable.setTargetDensity(DisplayMetrics.DENSITY_LOW);
			}
			((STGVImageButton) convertView).setImageDrawable(bmpDrawable);
			convertView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final AssetFileDescriptor assetFileDescriptor = soundlist
									.get(position);
							// The previous player is released before a new one is made. indexCount
							// goes back to 1 and any pending message 1 is removed, so no queued
							// repeat of the earlier sound is delivered.
							if (BtAPP.getInstance().mediaPlayer != null) {
								BtAPP.getInstance().indexCount = 1;
								BtAPP.getInstance().handler.removeMessages(1);
								BtAPP.getInstance().mediaPlayer.release();
							}
							try {

								// Stored on BtAPP so that the next tap, or onDetach, reaches the
								// same player.
								BtAPP.getInstance().mediaPlayer = new MediaPlayer();
								BtAPP.getInstance().mediaPlayer
										.setDataSource(
												assetFileDescriptor
														.getFileDescriptor(),
												assetFileDescriptor
														.getStartOffset(),
												assetFileDescriptor.getLength());
								BtAPP.getInstance().mediaPlayer.prepare();
							} catch (IOException e) {
								e.printStackTrace();
								// If setDataSource or prepare fails, nothing plays and no
								// completion listener is set.
								return;
							}
							BtAPP.getInstance().mediaPlayer.start();
							BtAPP.getInstance().mediaPlayer
                                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											// With loop play off and a play count of 1, playback
											// stops after one run. Otherwise message 1 is delayed
											// by getSpaceSecond() seconds, so a value of 3 gives
											// 3000 ms.
											if (BtAPP.getInstance().isLoopPlay()
													|| BtAPP.getInstance()
															.getPlaycount() > 1) {
												Message message = new Message();
												message.what = 1;
												message.obj = assetFileDescriptor;
												BtAPP.getInstance().handler
														.sendMessageDelayed(
																message,
																1000 * BtAPP.getInstance()
                                                                        .getSpaceSecond());
											}

										}
									});

						}
					});
			return convertView;
		}

	}
}
