/*
 * Plays dog sounds from a grid of pictures, both loaded once from the dogfile asset folder. Each
 * tap goes through the MediaPlayer and handler kept on BtAPP, so at most one sound from this grid
 * plays at a time. Repeats are requested by posting message 1 with the tapped descriptor when the
 * sound finishes. The picture list drives the grid size, and the same index selects the sound.
 */
package com.talronia.maojiao;

import android.annotation.SuppressLint;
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

public class DogVoiceFragment extends AllFragment {
	private View rootView;
	private GridView gv_catvoice;
	// 图片资源
	private List<Bitmap> piclist;
	private List<AssetFileDescriptor> soundlist;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the one inflated view; detaching it from a previous parent lets the new container
		// accept it.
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
			// PNGs become bitmaps and mp3s become open descriptors, each appended in listing
			// order. Position n therefore pairs the n-th picture with the n-th sound. An
			// IOException stops loading but leaves the grid usable with what was read.
			String[] fileNames = assetManager.list("dogfile");
			for (String name : fileNames) {
				if (name.endsWith(".png")) {
					InputStream inputStream = assetManager.open(
							"dogfile" + "/" + name);
					Bitmap image = BitmapFactory.decodeStream(inputStream);
					piclist.add(image);
					inputStream.close();
				} else if (name.endsWith(".mp3")) {
					AssetFileDescriptor assetFileDescriptor = assetManager
							.openFd("dogfile" + "/" + name);
					soundlist.add(assetFileDescriptor);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		gv_catvoice = (GridView) rootView.findViewById(R.id.gv_catvoice);
		DogVoiceAdapter dogVoiceAdapter = new DogVoiceAdapter();
		gv_catvoice.setAdapter(dogVoiceAdapter);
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
		// Releases bitmaps and descriptors when detached. Removing message 1 and the playing sound's
		// completion listener stops a repeat from using a closed descriptor.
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

	private class DogVoiceAdapter extends BaseAdapter {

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
			// A screen width of 600 picks DENSITY_TV, 540 picks DENSITY_LOW, and 480 or less, or
			// above 720, leaves the density unchanged.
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
							// Tears down the earlier player first: indexCount is reset to 1 and
							// pending message 1 is dropped before release, so nothing queued
							// refers to the old sound.
							if (BtAPP.getInstance().mediaPlayer != null) {
								BtAPP.getInstance().indexCount = 1;
								BtAPP.getInstance().handler.removeMessages(1);
								BtAPP.getInstance().mediaPlayer.release();
							}
							try {

								// The fresh player replaces the shared reference, which onDetach
								// later uses to clear its completion listener.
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
								// Returning here skips start and the completion listener when the
								// data source cannot be opened or prepared.
								return;
							}
							BtAPP.getInstance().mediaPlayer.start();
							BtAPP.getInstance().mediaPlayer
                                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											// A repeat is queued only when loop play is on or the
											// play count exceeds 1. The delay is 1000 times
											// getSpaceSecond(), e.g. 2 seconds gives 2000 ms.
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
