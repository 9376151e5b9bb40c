package com.dorvevo.marketmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleManagerTest.App.class)
public class ModuleManagerTest {
	static final List<String> inits = new ArrayList<String>();

	public static class App extends TestApp {
		@Override
		public void onCreate() {
			String p = ModuleManagerTest.class.getName() + "$";
			moduleXml = "<modules>"
					+ "<module key=\"detail\" name=\"" + p + "Mod\" depends=\"store,net\" delay=\"true\"/>"
					+ "<module key=\"store\" name=\"" + p + "Mod\" delay=\"true\"/>"
					+ "<module key=\"net\" name=\"" + p + "Mod\" delay=\"true\"/>"
					+ "<module key=\"home\" name=\"" + p + "Mod\" depends=\"store\" delay=\"false\"/>"
					+ "</modules>";
			inits.clear();
			super.onCreate();
		}
	}

	public static class Mod extends AModule {
		public Mod(AMApplication app, String name) {
			super(app, name);
		}

		@Override
		protected void onInit() {
			inits.add(name);
		}

		@Override
		protected void handleModuleMessage(Message msg) {
		}

		@Override
		protected void loadConfig() {
		}

		@Override
		protected void onAfterInit() {
		}

		@Override
		public void refresh() {
		}
	}

	@Test
	public void modulesFromXmlLoadEagerOrOnFirstUseAfterTheirDependencies() {
		AMApplication app = (AMApplication) RuntimeEnvironment.getApplication();
		assertTrue(app.isBaseDataOk());
		// delay="false"：启动时加载，在它依赖的模块之后
		assertEquals(Arrays.asList("store", "home"), inits);
		assertEquals(2, app.moduleRegistry.getLoadedModules().size());

		AModule detail = app.getModule("detail");
		assertEquals(Arrays.asList("store", "home", "net", "detail"), inits);
		assertSame(detail, app.getModule("detail"));
		assertEquals(4, app.moduleRegistry.getLoadedModules().size());
	}
}
