/*
 * Lists the places a server search returns for the caller's text and hands the tapped one back to
 * the caller. onCreate sends the search, naming this activity as the answer's listener.
 * onDataLoaded fills the list, and onListItemClick sends back the map entry at the same position.
 */
package com.lorrazo.bus.buschange;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UrlEncoder;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.maps.objmap.GeoHelper;
import com.lorrazo.maps.objmap.MapHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The places whose name holds the extra "key" (server cvId 710005); the one chosen answers
 * result 3002 with key (its name), sORe, x and y.
 */
public class PlaceSearchActivity extends ListActivity implements CtDataLoader.OnCtDataEvent {
	/**
	 * Starts empty, so a missing or malformed answer still yields an empty list and the "not
	 * found" toast.
	 */
	List<Map<String, Object>> places = new ArrayList<Map<String, Object>>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("搜索地点");
		GeoHelper.request(this, 710005, "&addparam=P_KEY:" + UrlEncoder.encode(getIntent().getStringExtra("key")), true, this);
	}

	@SuppressWarnings("unchecked")
	public void onDataLoaded(CtDataLoader loader) {
		// When POIS is absent or not a List, places keeps its previous value, which is the empty
		// initial list on the first answer.
		Object pois = loader.getCurrentDataMap().get("POIS");
		if (pois instanceof List)
			places = (List<Map<String, Object>>) pois;
		if (places.isEmpty())
			UserApp.showToast(this, "没有找到相关地点");
		List<String> names = new ArrayList<String>();
		// Names are added in the order of places, so a list position indexes places directly.
		for (Map<String, Object> p : places)
			names.add(TypeUtil.toStr(p.get("NAME")));
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		Map<String, Object> p = places.get(position);
		Intent data = new Intent();
		data.putExtra("key", TypeUtil.toStr(p.get("NAME")));
		// The start-or-end flag goes back unchanged and defaults to 1 when the caller sent none.
		data.putExtra("sORe", getIntent().getIntExtra("sORe", 1));
		data.putExtra("x", MapHelper.toDouble(TypeUtil.toStr(p.get("X"))));
		data.putExtra("y", MapHelper.toDouble(TypeUtil.toStr(p.get("Y"))));
		setResult(RESULT_OK, data);
		finish();
	}

	public void onDataError(String message) {
		UserApp.showToast(this, message);
	}
}
