/*
 * Shows the given text as a short toast on the given context.
 */
package com.xiaodong.tools;

import android.content.Context;
import android.widget.Toast;

public class CustomerToast {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
