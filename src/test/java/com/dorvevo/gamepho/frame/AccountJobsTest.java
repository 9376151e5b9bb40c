package com.dorvevo.gamepho.frame;

import static com.dorvevo.gamepho.frame.FrameJobsTest.await;
import static com.dorvevo.gamepho.frame.FrameJobsTest.menuItem;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.pref.UserPrefs;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;

import stubs.MarketStub;
import stubs.SignInStub;

/** 帐号 (job 11)：注册后自动登录、会话随请求带上、注销、登录过期 (错误码 4)、用 gamepho 名经登录服务器取令牌登录 */
@RunWith(AccountJobsTest.Runner.class)
@Config(application = FrameJobsTest.App.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // JSSE 会读 SignInStub 启动时设的信任库；Conscrypt 留着它见到的第一个
public class AccountJobsTest {
	/**
	 * android-all 带着 Android 自己的 org.apache.http.conn.ssl/scheme 类，与 httpclient 4.5 不合：
	 * 沙箱里 DefaultHttpClient 的 https 会失败。org.apache.http 从类路径取 (pom 里 httpclient 在 android-all 之前)，
	 * 如同手机上全部取自同一个库
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// 类也要列出：配置相等的测试共用沙箱，而相等不看包
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.")
					.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
		}
	}

	private MarketStub market;
	private GameApplication app;
	private UserPrefs prefs;

	@Before
	public void setUp() throws Exception {
		market = MarketStub.start();
		app = (GameApplication) RuntimeEnvironment.getApplication();
		prefs = (UserPrefs) app.getPrefsHolder();
	}

	private static Map<String, String> last(List<Map<String, String>> records) {
		return records.isEmpty() ? null : records.get(records.size() - 1);
	}

	/** 首页菜单“登录/注册”打开登录页，转到注册页注册；注册成功后自动登录，登录页关闭 */
	private void register(GameMainFrame main, String email) throws Exception {
		main.onOptionsItemSelected(menuItem(R.id.game_menu_login_or_regist));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("login_invoke_state", 0));
		final LoginRegistFrame frame = Robolectric.buildActivity(LoginRegistFrame.class, intent).setup().get();
		frame.findViewById(R.id.forget).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) frame.findViewById(R.id.login_username)).setText(email);
		((EditText) frame.findViewById(R.id.login_password)).setText("secret12");
		((EditText) frame.findViewById(R.id.re_enter_password)).setText("secret12");
		frame.findViewById(R.id.protocol_checkbox).performClick();
		frame.findViewById(R.id.register_button).performClick();
		await(() -> frame.isFinishing());
	}

	/** 评论一个已安装的游戏：详情页按包名取到它，再在评论页提交 (qt=1403 要登录) */
	private void postComment(String text) throws Exception {
		PackageInfo info = FrameJobsTest.install(app, "com.gamestand.shadowblade", 14, "1.4");
		Intent intent = new Intent(app, AppDetailFrame.class);
		intent.putExtra("package_name", info.packageName);
		Robolectric.buildActivity(AppDetailFrame.class, intent).setup();
		await(() -> app.getAppModule().getTaskCache().getById(102L) != null);
		intent = new Intent(app, AppDetailCommentFrame.class);
		intent.putExtra("app_id", 102L);
		AppDetailCommentFrame frame = Robolectric.buildActivity(AppDetailCommentFrame.class, intent).setup().get();
		((EditText) frame.findViewById(R.id.user_comment_et)).setText(text);
		frame.findViewById(R.id.commit_bt).performClick();
	}

	@Test
	public void registerLogsInKeepsTheSessionForACommentThenLogsOut() throws Exception {
		GameMainFrame main = Robolectric.buildActivity(GameMainFrame.class).create().get();
		register(main, "ann@example.com");
		assertEquals("ann@example.com", last(market.records("1402")).get("username"));
		assertNotNull(prefs.getSid());

		// 会话号随请求头带上：评论记在注册的用户名下
		postComment("fast and fun");
		await(() -> market.records("1403").stream().anyMatch(c -> "fast and fun".equals(c.get("content"))));
		assertEquals("ann@example.com", last(market.records("1403")).get("nick"));

		// 已登录时菜单“登录/注册”问是否注销；确认后会话清除
		main.onOptionsItemSelected(menuItem(R.id.game_menu_login_or_regist));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(prefs.getSid());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void expiredSessionMakesTheAppAskForLoginAgain() throws Exception {
		register(Robolectric.buildActivity(GameMainFrame.class).create().get(), "bob@example.com");
		assertNotNull(prefs.getSid());
		market.expireSessions();
		shadowOf(app).clearNextStartedActivities();
		postComment("still here?");
		await(() -> prefs.getSid() == null);
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginRegistFrame.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("login_invoke_state", 0));
		assertFalse(market.records("1403").stream().anyMatch(c -> "still here?".equals(c.get("content"))));
	}

	@Test
	public void gamephoNameLogsInWithATokenFromTheSignInServer() throws Exception {
		SignInStub.start().account("gamer", "pass1234");
		final LoginRegistFrame frame = Robolectric.buildActivity(LoginRegistFrame.class).setup().get();
		// 登录页交来的不是登录信息 (加密失败时的错误)：仍在登录页，显示错误
		Message failed = Message.obtain();
		failed.what = 2529;
		failed.obj = app.getString(R.string.failedCodeHint);
		frame.handleMessage(failed);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.failedCodeHint), ((TextView) frame.findViewById(R.id.tips)).getText().toString());

		((Spinner) frame.findViewById(R.id.spinner)).setSelection(2);
		((EditText) frame.findViewById(R.id.login_username)).setText("gamer");
		((EditText) frame.findViewById(R.id.login_password)).setText("pass9999");
		frame.findViewById(R.id.login_button).performClick();
		// 登录服务器不给令牌：回到登录页，显示它的错误
		await(() -> frame.findViewById(R.id.tips) != null && ((TextView) frame.findViewById(R.id.tips)).getText().length() > 0);
		assertEquals("wrong name or password", ((TextView) frame.findViewById(R.id.tips)).getText().toString());
		assertNull(prefs.getSid());

		((EditText) frame.findViewById(R.id.login_password)).setText("pass1234");
		frame.findViewById(R.id.login_button).performClick();
		await(() -> frame.isFinishing());
		assertNotNull(prefs.getSid());
		assertEquals(GameMainFrame.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
		// 没勾“记住密码”：存下用户名，不存密码
		assertEquals("gamer", prefs.loadLoginInfo().getUserName());
		assertNull(prefs.loadLoginInfo().getPassword());
	}
}
