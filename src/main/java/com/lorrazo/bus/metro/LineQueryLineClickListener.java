/*
 * Click handler bound to MetroLineQueryActivity whose click does nothing.
 */
package com.lorrazo.bus.metro;

import android.view.View;

final class LineQueryLineClickListener implements View.OnClickListener{
    final MetroLineQueryActivity activity;

    LineQueryLineClickListener(MetroLineQueryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 已在线路页，无需跳转
	}
}
