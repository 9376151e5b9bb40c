package com.dorvevo.marketmob.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class VersionedFlagStoreTest {

	static class Tutorials extends VersionedFlagStore {
		Tutorials(AMApplication app) {
			super(app);
		}

		@Override
		protected void onInit() {
			flags.put("tu_home", true);
			flags.put("tu_detail", true);
		}

		boolean seen(String key) {
			return (Boolean) flags.get(key);
		}
	}

	@Test
	public void flagsKeptWhileTheTutorialVersionStaysAndResetWhenItChanges() {
		AMApplication app = (AMApplication) RuntimeEnvironment.getApplication();
		new Tutorials(app);
		assertEquals("1", app.getPrefsHolder().getConfigPreferences().getString("tu_version", null));
		app.getPrefsHolder().getConfigPreferences().edit().putBoolean("tu_home", true).commit();

		Tutorials same = new Tutorials(app);
		assertEquals(true, same.seen("tu_home"));
		assertFalse(same.seen("tu_detail"));

		app.getMarketConfig().setTutorialVersion("2");
		Tutorials changed = new Tutorials(app);
		assertFalse(changed.seen("tu_home"));
		assertFalse(app.getPrefsHolder().getConfigPreferences().getBoolean("tu_home", true));
		assertEquals("2", app.getPrefsHolder().getConfigPreferences().getString("tu_version", null));
	}
}
