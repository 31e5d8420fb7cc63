/*
 * Click handler on MetroStationQueryActivity that makes its search bar view visible; repeated taps
 * change nothing more.
 */
package com.lorrazo.bus.metro;

import android.view.View;

final class StationQueryRightClickListener implements View.OnClickListener{
    final MetroStationQueryActivity activity;

    StationQueryRightClickListener(MetroStationQueryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 右侧按钮代替隐藏的搜索栏：点击后显示搜索栏
		activity.searchBarView.setVisibility(View.VISIBLE);
	}
}
