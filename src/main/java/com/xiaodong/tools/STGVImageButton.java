package com.xiaodong.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** The image button of the grids and the title bar. */
public class STGVImageButton extends ImageButton {

	public STGVImageButton(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this constructor.
	 */
	public STGVImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
