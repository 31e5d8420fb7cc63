/*
 * Checks that tapping a city in the switch list stores that row's CODE and NAME as the current
 * city in UserApp and closes the screen.
 */
package com.lorrazo.common.switchcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.R;
import com.lorrazo.test.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SwitchCityActivityTest {
	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	@Test
	public void tappingACityMakesItCurrent() {
		SwitchCityActivity act = Robolectric.buildActivity(SwitchCityActivity.class).setup().get();
		ListView list = act.findViewById(R.id.list_view);
		// Waits for more than one row, because the list fills from a background load and row 1 is
		// the one tapped.
		Harness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		@SuppressWarnings("unchecked")
		Map<String, String> city = (Map<String, String>) list.getAdapter().getItem(1);
		// performItemClick runs the list's item listener with position 1 and id 1, as a real tap
		// on that row would.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(city.get("CODE"), UserApp.getInstance().getCityCode());
		assertEquals(city.get("NAME"), UserApp.getInstance().getCityName());
		assertTrue(act.isFinishing());
	}
}
