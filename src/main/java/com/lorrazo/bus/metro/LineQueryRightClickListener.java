/*
 * Click handler on MetroLineQueryActivity that opens MetroSelectActivity with no extras.
 */
package com.lorrazo.bus.metro;

import android.view.View;
import com.lorrazo.ba.ct.UserApp;

final class LineQueryRightClickListener implements View.OnClickListener{
    final MetroLineQueryActivity activity;

    LineQueryRightClickListener(MetroLineQueryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 选择地铁城市；回到本页时线路列表随城市刷新
		UserApp.openActivity(activity, MetroSelectActivity.class, false, null);
	}
}
