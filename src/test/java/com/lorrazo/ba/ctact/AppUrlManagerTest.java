package com.lorrazo.ba.ctact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorrazo.test.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppUrlManagerTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	private Intent open(String url) {
		// The launch is read back from the application's shadow, since the started intent is
		// recorded there.
		AppUrlManager.gotoURL(app, null, url);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void actUrlStartsClassWithQueryAsExtras() {
		Intent it = open("act://com.lorrazo.bus.metro.MetroLineInfoActivity/?extraParams=[[&addparam=P_LINE:1号线&addparam=P_DIRECT:0]]&title=a%20b");
		assertEquals("com.lorrazo.bus.metro.MetroLineInfoActivity", it.getComponent().getClassName());
		assertEquals("&addparam=P_LINE:1号线&addparam=P_DIRECT:0", it.getStringExtra("extraParams"));
		assertEquals("a b", it.getStringExtra("title"));

		Map<String, String> params = new HashMap<String, String>();
		params.put("extraParams", it.getStringExtra("extraParams"));
		CvDataLoader loader = new CvDataLoader();
		loader.initLoaderParams(null, params);
		// Each NAME:VALUE pair becomes a key with the PARAM_ prefix.
		assertEquals("1号线", loader.paraMap.get("PARAM_P_LINE"));
		assertEquals("0", loader.paraMap.get("PARAM_P_DIRECT"));

		// without its closing brackets the value runs to the end
		it = open("act://com.lorrazo.bus.metro.MetroStationInfoActivity/?extraParams=[[&addparam=P_STATION:岐关");
		assertEquals("&addparam=P_STATION:岐关", it.getStringExtra("extraParams"));
	}

	@Test
	public void registeredParserTakesItsUrls() {
		Intent it = open("app://busbell/?action=add");
		assertEquals("com.lorrazo.bus.busbell.BellDetailActivity", it.getComponent().getClassName());
		assertEquals("add", it.getStringExtra("action"));
	}
}
