/*
 * Per-row click handler of MetroSelectActivity's city list; it holds that row's city map with CODE
 * and NAME.
 */
package com.lorrazo.bus.metro;

import android.view.View;

import com.lorrazo.ba.ct.UserApp;

import java.util.Map;

final class MetroSelectItemClickListener implements View.OnClickListener{
    final MetroSelectActivity.CityAdapter adapter;
    final Map<String, String> city;

    MetroSelectItemClickListener(MetroSelectActivity.CityAdapter adapter, Map<String, String> city){
		this.adapter = adapter;
		this.city = city;
	}

	@Override
	public final void onClick(View v) {
		// 选中的地铁城市成为当前城市
		UserApp.getInstance().setCity(city.get("CODE"), city.get("NAME"));
		// Finishing the adapter's activity returns to the screen that opened the picker.
		adapter.activity.finish();
	}
}
