/*
 * Tests CtDataLoader against the stub server. Every loader reports its events into one shared
 * list. load waits for two more events, because each request gives afterFetchData and then exactly
 * one of loaded or error. The tests cover placeholder filling, error messages, and the cache under
 * mode 0, which may use it, and mode -1, which skips it.
 */
package com.lorrazo.ba.ctact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrazo.ba.util.ArrayMap;
import com.lorrazo.test.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CtDataLoaderTest {
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	private CtDataLoader loader(int cvId, String params) {
		CtDataLoader l = new CtDataLoader();
		l.init(RuntimeEnvironment.getApplication(), cvId);
		l.extraParams = params;
		l.setCtDataEvt(new CtDataLoader.OnCtDataEvent() {
			public void onDataCanceled() {
				events.add("canceled");
			}

			public void onDataError(String error) {
				events.add("error:" + error);
			}

			public void onDataLoaded(CtDataLoader loader) {
				events.add("loaded");
			}

			public void afterFetchData() {
				events.add("fetched");
			}
		});
		return l;
	}

	private void load(CtDataLoader l, int mode) {
		int n = events.size();
		l.loadData(mode);
		Harness.waitFor(() -> events.size() >= n + 2);
	}

	@Test
	public void answerArrivesAsMapsOfStringsWithPlaceholdersFilled() {
		// The ${...} placeholders are filled by the loader; the test only passes if the answer
		// contains lines.
		CtDataLoader l = loader(18946, "&addparam=CITYCODE:${GPARAM[CUR_CITYCODE]}&addparam=APPTYPE:${APPTYPE}");
		load(l, 0);
		assertEquals("[fetched, loaded]", events.toString());
		List<?> lines = (List<?>) l.getCurrentDataMap().get("LINELIST");
		assertTrue(lines.size() > 0);
		// Row values arrive as strings inside ArrayMap rows.
		assertTrue(((ArrayMap) lines.get(0)).get("LINENAME") instanceof String);
	}

	@Test
	public void errorAnswerGivesItsMessage() {
		load(loader(710001, "city=0760&bus=NOLINE&dir=0"), 0);
		assertEquals("[fetched, error:没有找到该线路]", events.toString());
	}

	@Test
	public void cacheServesUntilExpiredOrSkipped() throws Exception {
		// The nanoTime suffix makes the parameters unique, so no earlier cached answer can match.
		// Each request that actually reaches the server records one ad click.
		CtDataLoader l = loader(19302, "&addparam=P_ADV_NAME:" + System.nanoTime());
		l.cacheExpireTm = 60000;
		int clicks = StubServer.adClicks().size();
		load(l, 0);
		// A second load within 60 seconds is served from the cache, so the click count rises by
		// only one.
		load(l, 0);
		assertEquals(clicks + 1, StubServer.adClicks().size());
		// Mode -1 skips the cache even though the cached answer is still fresh.
		load(l, -1);
		assertEquals(clicks + 2, StubServer.adClicks().size());
		// An expiry of 1 ms plus a 5 ms sleep makes the cached answer stale, so mode 0 asks the
		// server again.
		l.cacheExpireTm = 1;
		Thread.sleep(5);
		load(l, 0);
		assertEquals(clicks + 3, StubServer.adClicks().size());
	}
}
