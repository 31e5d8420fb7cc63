/*
 * Small helpers for pixel sizes and the soft keyboard.
 */
package com.lorrazo.common.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UiUtil {
	public static int dipToPx(Context context, int dip) {
		// Adding 0.5 rounds to nearest for positive input; e.g. 3 dip at density 1.5 gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
