/*
 * Checks UserApp's config store. Known keys serve their defaults, unknown keys read as null or as
 * the given default, non-string values are stored as their string form, and writing null falls
 * back to the default rather than storing null.
 */
package com.lorrazo.ba.ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorrazo.test.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAppTest {
	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	@Test
	public void settingsReadDefaultsAndKeepChanges() {
		UserApp app = UserApp.getInstance();
		assertEquals("1", app.getConfigValue("APP_SETTINGS.ENABLE_BUS_BELL"));
		assertEquals("中山", app.getCityName());
		assertNull(app.getConfigValue("APP_INFO.NEW_MSG_COUNT.u1"));
		assertEquals("0", app.getConfigValue("APP_INFO.NEW_MSG_COUNT.u1", "0"));

		app.setConfigValue("APP_SETTINGS.ENABLE_BUS_BELL", 2);
		assertEquals("2", app.getConfigValue("APP_SETTINGS.ENABLE_BUS_BELL"));
		app.setConfigValue("APP_SETTINGS.ENABLE_BUS_BELL", null);
		assertEquals("1", app.getConfigValue("APP_SETTINGS.ENABLE_BUS_BELL"));
	}
}
