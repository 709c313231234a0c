/*
 * Shows the PNG stickers from the imojifile asset folder in a grid. After a confirm dialog, it
 * saves the tapped one as a PNG under /sdcard/<package name>/. The view and bitmaps are built on
 * the first onCreateView and reused afterwards, and onDetach recycles the bitmaps. screenWidth and
 * assetManager come from AllFragment.
 */
package com.talronia.maojiao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.xiaodong.tools.AllFragment;
import com.xiaodong.tools.CustomerToast;
import com.xiaodong.tools.STGVImageButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BiaoQingFragment extends AllFragment {

	private View rootView;
	private GridView gv_catvoice;
	// 图片资源
	private List<Bitmap> piclist;


	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across onCreateView calls. It is removed from its old parent first,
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
		piclist = new ArrayList<Bitmap>();
		try {
			// Names not ending in ".png" are skipped. An IOException ends the loop, but pictures
			// loaded before it stay and the grid is still set up.
			String[] fileNames = assetManager.list("imojifile");
			for (String name : fileNames) {
				if (name.endsWith(".png")) {
					InputStream inputStream = assetManager.open(
							"imojifile" + "/" + name);
					Bitmap image = BitmapFactory.decodeStream(inputStream);
					piclist.add(image);
					inputStream.close();
				} 
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		gv_catvoice = (GridView) rootView.findViewById(R.id.gv_catvoice);
		BiaoQingAdapter biaoQingAdapter = new BiaoQingAdapter();
		gv_catvoice.setAdapter(biaoQingAdapter);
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
			// Clearing the list after recycling makes getCount report zero.
			piclist.clear();

		}
	}


	private class BiaoQingAdapter extends BaseAdapter {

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
			// A reused cell keeps nothing from its last position: background, image and click
			// listener are all set again here.
			convertView.setBackgroundResource(R.drawable.imoji_shape);
			BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(),
					piclist.get(position));
			// Widths 561 to 720 draw at DENSITY_TV and widths 481 to 560 at DENSITY_LOW. Any other
			// width, e.g. 480 or 1080, keeps the drawable's default density.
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
							new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
									.setMessage("是否保存该表情")
									.setTitle("保存表情")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											// The file name comes from the grid position, so
											// position 3 is saved as icon3.png.
											saveBitmap(piclist.get(position), "icon" + position + ".png");
										}
									}).setNegativeButton("取消", null)
									.create().show();
						}
					});
			return convertView;
		}

	}

	public void saveBitmap(Bitmap bm, String picName) {
		File f_dir = new File("/sdcard/" + getActivity().getPackageName());
		if (!f_dir.isDirectory()) {
			f_dir.mkdirs();
		}

		File f = new File("/sdcard/" + getActivity().getPackageName() + "/", picName);
		// An existing file of the same name is never overwritten; the user gets a toast instead.
		if (f.exists()) {
			CustomerToast.showToast(getActivity(), "请不要重复保存图片");
		} else {
			try {
				FileOutputStream out = new FileOutputStream(f);
				try {
					// The quality argument has no effect for PNG, which is lossless.
					bm.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
				} finally {
					// The stream is closed even if compress or flush throws. The success toast
					// appears only when no IOException was raised.
					out.close();
				}
				CustomerToast.showToast(getActivity(), "图片已保存至/sdcard/" + getActivity().getPackageName() + "/下");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
