/*
 * Shows a grid of images loaded from the qitafile asset folder and plays a matching sound when one
 * is tapped. initView splits the folder into decoded PNG bitmaps and MP3 descriptors. The adapter
 * pairs grid position i with the i-th entry of each list, so the folder needs the two kinds in
 * matching order and count. Playback goes through the shared MediaPlayer and handler on BtAPP, and
 * on completion a delayed what=1 message is sent for a repeat. onDetach recycles the bitmaps and
 * closes the descriptors.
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

/**
 * 其他叫声
 */
public class OtherFragment extends AllFragment {

	private GridView gv_catvoice;
	private List<Bitmap> piclist;
	private List<AssetFileDescriptor> soundlist;
	private View rootView;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across calls; it is detached from its old parent first
		// because a view that still has a parent cannot be added to a new container.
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
		piclist = new ArrayList<>();
		soundlist = new ArrayList<>();

		// The catch sits outside the loop, so one failing file stops loading of every file listed
		// after it, while the files already loaded stay in the lists.
		try {
			String[] fileNames = assetManager.list("qitafile");

			for (String name : fileNames) {
				if (name.endsWith(".png")) {
					InputStream is = assetManager.open("qitafile" + "/" + name);
					Bitmap image = BitmapFactory.decodeStream(is);
					piclist.add(image);
					is.close();
				} else if (name.endsWith(".mp3")) {
					// openFd works only for assets stored uncompressed in the package; otherwise
					// it throws and lands in the catch below.
					AssetFileDescriptor fd = assetManager.openFd("qitafile" + "/" + name);
					soundlist.add(fd);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		gv_catvoice = (GridView) rootView.findViewById(R.id.gv_catvoice);
		OtherAdapter otherAdapter = new OtherAdapter();
		gv_catvoice.setAdapter(otherAdapter);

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
		// Removing pending what=1 messages, and the completion listener of a sound still playing,
		// stops a repeat from playing a descriptor that was just closed.
		BtAPP.getInstance().handler.removeMessages(1);
		if (BtAPP.getInstance().mediaPlayer != null) {
			BtAPP.getInstance().mediaPlayer.setOnCompletionListener(null);
		}
	}

	private class OtherAdapter extends BaseAdapter {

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

			// Screen widths above 560 up to 720 draw the bitmap at TV density, and widths above
			// 480 up to 560 draw it at low density; any other width keeps the default. For
			// example, a width of 600 takes the first branch.
			BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), piclist.get(position));
			if (screenWidth <= 720 && screenWidth > 560) {
				bmpDrawable.setTargetDensity(DisplayMetrics.DENSITY_TV);
			} else if (screenWidth <= 560 && screenWidth > 480) {
				bmpDrawable.setTargetDensity(DisplayMetrics.DENSITY_LOW);
			}
			
			
			((STGVImageButton) convertView).setImageDrawable(bmpDrawable);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					final AssetFileDescriptor fd = soundlist.get(position);

					
					// Before a new sound starts, the previous player is released, its pending
					// repeats are removed, and indexCount goes back to 1.
					if (BtAPP.getInstance().mediaPlayer != null) {
						BtAPP.getInstance().indexCount = 1;
						BtAPP.getInstance().handler.removeMessages(1);
						BtAPP.getInstance().mediaPlayer.release();
					}
					
					try {
						BtAPP.getInstance().mediaPlayer = new MediaPlayer();
						BtAPP.getInstance().mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
								fd.getLength());
						BtAPP.getInstance().mediaPlayer.prepare();
					} catch (IOException e) {
						e.printStackTrace();
						// Returning here leaves the unprepared player in BtAPP.mediaPlayer, and
						// start is never called on it.
						return;
					}
					BtAPP.getInstance().mediaPlayer.start();
					
					BtAPP.getInstance().mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {

							// A repeat is scheduled when looping is on or more than one play is
							// set. The delay is spaceSecond times 1000 ms, so 3 seconds gives 3000
							// ms, and the descriptor travels as the message object.
							if (BtAPP.getInstance().isLoopPlay() || BtAPP.getInstance().getPlaycount() > 1) {
								Message message = new Message();
								message.what = 1;
								message.obj = fd;
								BtAPP.getInstance().handler.sendMessageDelayed(message,
										BtAPP.getInstance().getSpaceSecond() * 1000);
							}
						}
					});
				}
			});
			return convertView;
		}
	}


}
