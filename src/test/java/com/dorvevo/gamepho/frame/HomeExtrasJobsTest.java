package com.dorvevo.gamepho.frame;

import static com.dorvevo.gamepho.frame.FrameJobsTest.await;
import static com.dorvevo.gamepho.frame.FrameJobsTest.menuItem;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.task.TaskMarkFactory;
import com.dorvevo.marketmob.download.DownloadTask;
import com.dorvevo.marketmob.task.mark.LoadEvent;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.MarketStub;

/** 首页的其余功能 (job 12)：载入背景图 (qt=1604)、按两次返回键退出、关于、分享 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameJobsTest.App.class)
public class HomeExtrasJobsTest {
	private GameApplication app;

	@Before
	public void setUp() throws Exception {
		MarketStub.start();
		app = (GameApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void homeFetchesTheLoadingBackgroundOfItsPackageAndFetchesItAgainWhenItsFileIsGone() throws Exception {
		final LoadEvent mark = ((TaskMarkFactory) app.getAppInfoProvider()).getLoadingBgMark();
		Robolectric.buildActivity(GameMainFrame.class).create();
		// 市场给本包的背景图 order 3：比存的新，下载进文件缓存并记下 order
		await(() -> !DownloadTask.isRunning(mark));
		assertEquals(3, app.getPrefsHolder().getLoadingBgOrder());
		assertTrue(app.getFileObjectCache().existsInFiles("loading_bg"));

		app.getFileObjectCache().removeFromFiles("loading_bg");
		Robolectric.buildActivity(GameMainFrame.class).create();
		await(() -> !DownloadTask.isRunning(mark));
		assertTrue(app.getFileObjectCache().existsInFiles("loading_bg"));
		assertEquals(3, app.getPrefsHolder().getLoadingBgOrder());
	}

	@Test
	public void backTwiceOnHomeExits() throws Exception {
		GameMainFrame main = Robolectric.buildActivity(GameMainFrame.class).create().get();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(app.getString(R.string.back_exit_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void menuAboutShowsTheVersionAndShareOffersTheShareText() throws Exception {
		GameMainFrame main = Robolectric.buildActivity(GameMainFrame.class).create().get();
		main.onOptionsItemSelected(menuItem(R.id.aboutMenuItem));
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals(app.getString(R.string.about_version, "1.0"), ((TextView) about.findViewById(R.id.versionLabel)).getText().toString());

		main.onOptionsItemSelected(menuItem(R.id.shareMenuItem));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
