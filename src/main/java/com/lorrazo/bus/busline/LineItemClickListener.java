/*
 * Opens the line of a tapped row in the query screen's list through BusLineQueryActivity.openLine.
 */
package com.lorrazo.bus.busline;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UserApp;

import java.util.Map;

/**
 * A tapped row of the screen's line list opens that line's result, direction "0".
 */
final class LineItemClickListener implements AdapterView.OnItemClickListener {
	final BusLineQueryActivity activity;

	LineItemClickListener(BusLineQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes queryState.lineList, which must be the same list the adapter shows, or
		// the wrong line opens.
		Map row = (Map) activity.queryState.lineList.get(position);
		activity.openLine(TypeUtil.toStr(row.get("LINENAME")));
	}
}
