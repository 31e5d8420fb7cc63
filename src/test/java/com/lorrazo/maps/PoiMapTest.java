package com.lorrazo.maps;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.R;
import com.lorrazo.maps.objmap.PlainMapView;
import com.lorrazo.maps.objmap.PoiInfo;
import com.lorrazo.maps.objmap.PoiMapActivity;
import com.lorrazo.test.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PoiMapTest {
	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	@Test
	public void stationsOfTheGlobalListAreMarkedWithStartAndEnd() {
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (String[] s : new String[][] { { "石岐", "113.37", "22.52" }, { "东区", "113.40", "22.52" }, { "长江", "113.42", "22.53" } }) {
			PoiInfo p = new PoiInfo();
			p.setName(s[0]);
			p.setLongitude(s[1]);
			p.setLatitude(s[2]);
			pois.add(p);
		}
		UserApp.getInstance().setGlobalData("POI_INFO_DATA_LIST", pois);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PoiMapActivity.class);
		i.putExtra("title", "1号线");
		i.putExtra("defaultPoiIcon", R.drawable.marker_station_active);
		i.putExtra("showPoiLinkLine", "NO");
		i.putExtra("showStartEndMark", "YES");
		PoiMapActivity act = Robolectric.buildActivity(PoiMapActivity.class, i).setup().get();
		assertEquals("1号线", ((TextView) act.findViewById(R.id.middle_title)).getText().toString());
		PlainMapView map = act.findViewById(R.id.mapView);
		assertEquals(3, map.marks.size());
		assertEquals(0, map.lines.size()); // showPoiLinkLine NO
		assertEquals(R.drawable.poi_start, map.marks.get(0).icon);
		assertEquals(R.drawable.marker_station_active, map.marks.get(1).icon);
		assertEquals(R.drawable.poi_end, map.marks.get(2).icon);
	}
}
