package com.dorvevo.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MarketStub;

// 市场提供的外观包：从外观目录加载(facade.xml、xid.xml)，应用到View
@RunWith(RobolectricTestRunner.class)
public class FacadeEngineTest {

	@Test
	public void skinPackageFromTheMarketRestylesAView() throws Exception {
		File dir = Files.createTempDirectory("facade").toFile();
		// 下载的外观包以外观名保存在外观目录下(FacStorage.getPath)
		Files.copy(MarketStub.start().file("skin-night.apk").toPath(), new File(dir, "night").toPath());
		Context context = RuntimeEnvironment.getApplication();
		FacadeEngine engine = new FacadeEngine(context, R.id.class);
		assertEquals(1, engine.listFacades(dir.getPath(), null).size());
		assertNotNull(engine.loadFacade(1.0, "com.dorvevo.gamepho", "night", null, dir.getPath(), null));

		View view = new View(context);
		view.setId(R.id.mmarket_indicator);
		engine.applyToView(view);
		assertEquals(0xff303030, ((ColorDrawable) view.getBackground()).getColor());
		assertEquals(0xff202020, engine.getColor("coverflow_bg_color"));
	}
}
