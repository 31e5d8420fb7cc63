// Stand-in for the BadgeView library (com.jauker.widget.BadgeView, not served by any registry): a red count badge drawn over a target view.
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Draws a red rounded count badge over a target view: setTargetView places it at the target's top
 * right, using RelativeLayout rules or a FrameLayout, and setBadgeCount hides it for counts of
 * zero or less.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		float dp = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(9 * dp);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (18 * dp));
		setPadding((int) (5 * dp), 0, (int) (5 * dp), 0);
		setBadgeCount(0);
	}

	/** Puts the badge over the top right corner of the target, wrapping the target in a FrameLayout where needed. */
	public void setTargetView(View target) {
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
		if (target == null || !(target.getParent() instanceof ViewGroup)) return;
		ViewGroup parent = (ViewGroup) target.getParent();
		int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (parent instanceof RelativeLayout) {
			if (target.getId() == View.NO_ID) target.setId(View.generateViewId());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wrap, wrap);
			lp.addRule(RelativeLayout.ALIGN_TOP, target.getId());
			lp.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());
			parent.addView(this, lp);
			return;
		}
		if (!(parent instanceof FrameLayout)) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(getContext());
			parent.addView(frame, index, lp);
			frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			parent = frame;
		}
		parent.addView(this, new FrameLayout.LayoutParams(wrap, wrap, Gravity.TOP | Gravity.RIGHT));
	}

	/** Shows the count; a count of 0 or less hides the badge. */
	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
