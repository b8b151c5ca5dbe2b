/*
 * Maps a gravity to a slide animation: only Gravity.BOTTOM has one, in or out per the flag, and
 * any other gravity returns -1.
 */
package cn.elromex.pickerview.utils;

import android.view.Gravity;

import cn.branolor.app.R;

/**
 * Animation Util
 * 
 */
public class PickerViewAnimateUtil {
	private static final int INVALID = -1;

	public static int getAnimationResource(int gravity, boolean isInAnimation) {
		int resid = INVALID;
		switch (gravity) {
		case Gravity.BOTTOM:
			resid = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
			break;
		}
		return resid;

	}
}
