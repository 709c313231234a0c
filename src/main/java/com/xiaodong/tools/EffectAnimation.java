package com.xiaodong.tools;

import android.content.Context;

/** View effects of a screen; each screen makes one for its context and starts none yet. */
public class EffectAnimation {

	/**
	 * Nothing is kept from the context.
	 */
	public EffectAnimation(Context context) {
	}
}
