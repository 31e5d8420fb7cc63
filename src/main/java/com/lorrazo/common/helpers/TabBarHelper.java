/*
 * Holds the activity and its decor view, and makes the title view open SwitchCityActivity.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorrazo.bus.R;
import com.lorrazo.common.switchcity.SwitchCityActivity;

/** Binds a tab bar inside an activity; the title (the city name) opens the city switch. */
public class TabBarHelper {
	public Activity activity;
	public View rootView;

	public void attach(Activity activity) {
		this.activity = activity;
		this.rootView = activity.getWindow().getDecorView();
	}

	public void initCitySwitch(View root) {
		View title = root.findViewById(R.id.middle_title);
		// The click uses the field set by attach, so attach must run first; a root without a title
		// view is skipped.
		if (title != null)
			title.setOnClickListener(v -> activity.startActivity(new Intent(activity, SwitchCityActivity.class)));
	}
}
