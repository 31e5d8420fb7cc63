/*
 * Carries the station query of BusStationQueryActivity: the history list, the name check and the
 * 710002 request through its StationLoader. The activity must set activity and dataProvider, and
 * call dataLoader.load with a callback, before refresh or query are used. A tapped history row
 * goes back through the activity, filling the input and querying again.
 */
package com.lorrazo.bus.busstation;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.ba.ct.UrlEncoder;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.bus.R;

/**
 * Runs the station query of BusStationQueryActivity: asks the server for the stops of that name
 * (cvId 710002) and, when there are some, opens their result; shows the station history.
 */
final class BusStationQueryController implements AdapterView.OnItemClickListener {
	BusStationQueryActivity activity;
	StationDataProvider dataProvider;
	final StationLoader dataLoader = new StationLoader();
	/**
	 * Trimmed name of the last query, read by QueryCallback when the answer arrives.
	 */
	String stationName;

	/** The server request of the station query, answered to the given callback. */
	static final class StationLoader extends CvDataLoader {
		/**
		 * Must run before the first query: it sets the cvId and the callback that query relies on.
		 */
		void load(Activity act, CtDataLoader.OnCtDataEvent callback) {
			init(act, 710002);
			setCtDataEvt(callback);
		}
	}

	/** Shows the current city in the title (it switches the city) and the station history. */
	void refresh() {
		((TextView) activity.findViewById(R.id.middle_title)).setText(UserApp.getInstance().getCityName());
		ListView list = (ListView) activity.findViewById(R.id.history);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				dataProvider.getHistory()));
		list.setOnItemClickListener(this);
	}

	void query(String cityCode, String name) {
		// Trimmed, so whitespace-only input gets the toast and no request is sent.
		stationName = name.trim();
		if (stationName.length() == 0) {
			UserApp.showToast(activity, "请输入站点名称！");
			return;
		}
		// Replaced on each query, so only the latest name is sent.
		dataLoader.extraParams = "&addparam=P_CITYCODE:" + cityCode + "&addparam=P_STATION:"
				+ UrlEncoder.encode(stationName);
		dataLoader.loadData(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = (String) parent.getItemAtPosition(position);
		// The input is filled before querying, so the screen shows what is being queried.
		activity.setStartText(name);
		activity.runQuery(name);
	}
}
