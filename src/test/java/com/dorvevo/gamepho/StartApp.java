package com.dorvevo.gamepho;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevo.gamepho.frame.FrameJobsTest;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.AnalyticsStub;
import stubs.MarketStub;

/**
 * 启动程序 (README 的 Start)：开启替身，从 GameApplication 启动到启动器 (GameMainFrame)，打印屏幕上看得见的文字，
 * 把屏幕画进 target/start.png。不是测试 (类名不合 surefire 的默认规则，平常的测试不跑它)：mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
				&& ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}

	/** 替身先于应用开启：应用一启动就向它们发请求；手机连着 WiFi */
	@BeforeClass
	public static void startStandIns() throws Exception {
		MarketStub.start();
		AnalyticsStub.start();
		ReflectionHelpers.setStaticField(ShadowConnectivityManager.class, "activeNetworkInfo", FrameJobsTest.wifi());
	}

	@Test
	public void start() throws Exception {
		// 启动器 (清单里 MAIN/LAUNCHER 的那个 Activity)
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity frame = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().visible().get();
		// 等后台的请求和图片回来
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();

		View screen = frame.getWindow().getDecorView();
		System.out.println("Screen of " + frame.getClass().getName() + ":");
		printTexts(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
		for (AnalyticsStub.Request r : AnalyticsStub.received)
			System.out.println("Stats server " + r.host + ", action " + r.action + ": " + r.json);
	}
}
