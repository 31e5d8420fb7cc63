/*
 * Click handler that closes the MetroGraphicViewActivity it was made for.
 */
package com.lorrazo.bus.metro;

import android.view.View;

final class GraphicViewBackClickListener implements View.OnClickListener{
    final MetroGraphicViewActivity activity;

    GraphicViewBackClickListener(MetroGraphicViewActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
