/*
 * Robolectric tests that drive the app through its screens as a user would: tapping views by their
 * label, typing into fields, and checking the toast or text that follows. AppRun launches the app,
 * advances time, waits for conditions and exposes a server whose SMS codes, clock and last
 * feedback the tests read and set. The private helpers find a labelled view, check the intent the
 * last tap started and build that screen from it. Tests that change shared state, such as the
 * server clock or Session flags, set it first or put it back.
 */
package com.dalretia.fh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.app.UserInfoSharedPref;
import com.dalretia.pandabus2.system.service.GpsLocationService;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Clock;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Account, notices, feedback, offline map, about/help and background jobs, from the start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void loggedOut() {
		// a new install: no user kept from an earlier test
		UserInfoSharedPref.clearUserInfo();
	}

	/**
	 * Registers a phone with a wrong code and then the right one, checks that the profile shows
	 * the number, then logs out and checks that the same number cannot register a second time.
	 */
	@Test
	public void registerWithSmsCode() throws Exception {
		ActivityController<UserInfoActivity> info = profile();
		assertTrue(AppRun.texts(root(info.get())).contains("未登录"));
		RegisterActivity reg = registerForm(info.get(), "13900000001");
		// Appending a digit makes the code wrong whatever the server sent, so this commit must
		// fail.
		type(reg, R.id.register_code, AppRun.server.smsCode("13900000001") + "0");
		say(reg.findViewById(R.id.commit), "验证码错误");
		type(reg, R.id.register_code, AppRun.server.smsCode("13900000001"));
		say(reg.findViewById(R.id.commit), "注册成功，请返回登录");
		assertTrue(reg.isFinishing());
		// Cycling the profile through pause and resume lets it show the new login before the
		// check.
		info.pause().resume();
		assertTrue(AppRun.texts(root(info.get())).contains("13900000001"));
		// logged out, the same phone cannot register again
		tap(info.get(), "退出登录");
		reg = registerForm(info.get(), "13900000001");
		type(reg, R.id.register_code, AppRun.server.smsCode("13900000001"));
		say(reg.findViewById(R.id.commit), "该手机号已注册");
	}

	/**
	 * No SMS code is requested and the confirm-password field stays empty, so commit must give the
	 * incomplete-form toast and leave the form open.
	 */
	@Test
	public void registerWithEmptyField() throws Exception {
		ActivityController<UserInfoActivity> info = profile();
		tap(info.get(), "注册");
		RegisterActivity reg = open(info.get(), RegisterActivity.class).get();
		type(reg, R.id.register_mobile, "13900000002");
		type(reg, R.id.register_pw, "abc123");
		say(reg.findViewById(R.id.commit), "请填写完整信息");
		assertFalse(reg.isFinishing());
	}

	/**
	 * After registering, changes the nickname and the password, each first with a rejected value.
	 * It then checks that a login one month old is refused.
	 */
	@Test
	public void changeNicknameAndPassword() throws Exception {
		ActivityController<UserInfoActivity> info = profile();
		RegisterActivity reg = registerForm(info.get(), "13900000003");
		type(reg, R.id.register_code, AppRun.server.smsCode("13900000003"));
		say(reg.findViewById(R.id.commit), "注册成功，请返回登录");
		info.pause().resume();
		tap(info.get(), "修改昵称");
		ModifyNameActivity name = open(info.get(), ModifyNameActivity.class).get();
		// Right after registering, the nickname field starts with the phone number.
		assertEquals("13900000003", ((EditText) name.findViewById(R.id.nickName)).getText().toString());
		// A single blank counts as no name and is refused.
		type(name, R.id.nickName, " ");
		say(name.findViewById(R.id.nick_commit), "修改失败");
		type(name, R.id.nickName, "小王");
		say(name.findViewById(R.id.nick_commit), "昵称修改成功");
		assertTrue(name.isFinishing());
		info.pause().resume();
		assertTrue(AppRun.texts(root(info.get())).contains("小王"));

		tap(info.get(), "修改密码");
		ModifyPwActivity pw = open(info.get(), ModifyPwActivity.class).get();
		type(pw, R.id.pw_old, "wrong");
		type(pw, R.id.pw_new, "new456");
		say(pw.findViewById(R.id.pw_commit), "原密码错误");
		// abc123 is the password registerForm typed, so it is the correct old one.
		type(pw, R.id.pw_old, "abc123");
		type(pw, R.id.pw_new, " ");
		say(pw.findViewById(R.id.pw_commit), "修改失败");
		type(pw, R.id.pw_new, "new456");
		say(pw.findViewById(R.id.pw_commit), "密码修改成功");
		assertTrue(pw.isFinishing());

		// a month on, the login has expired
		AppRun.server.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(31));
		// The clock is reset in finally, so a failing check here does not leave later tests a
		// month ahead.
		try {
			tap(info.get(), "修改昵称");
			name = open(info.get(), ModifyNameActivity.class).get();
			say(name.findViewById(R.id.nick_commit), "登录已过期，请重新登录");
		} finally {
			AppRun.server.clock = Clock.systemDefaultZone();
		}
	}

	/**
	 * Covers the notice badge, the paged notice list with load-more and refresh, a notice's
	 * detail, the two other notice kinds, and the badge being cleared once notices have been seen.
	 */
	@Test
	public void noticesListPageAndDetail() throws Exception {
		ActivityController<MainActivity> home = AppRun.launch();
		MainActivity main = home.get();
		View badge = main.findViewById(R.id.notice_num);
		assertEquals(View.VISIBLE, badge.getVisibility());
		NoticeActivity notice = menu(main, NoticeActivity.class, "anounce");
		home.pause();

		notice.findViewById(R.id.notice_gonggao).performClick();
		AnouncementActivity list = open(notice, AnouncementActivity.class).get();
		final ListView lv = (ListView) ((PullToRefreshListView) list.findViewById(R.id.lv_anounce)).getChildAt(0);
		AppRun.until(() -> lv.getAdapter().getCount() == 11); // the pull header and the first 10
		assertTrue(AppRun.texts(lv).contains("清明节假期运营安排"));
		((PullToRefreshListView) list.findViewById(R.id.lv_anounce)).pull(Mode.PULL_FROM_END);
		// An adapter count of 12 is the header plus 11 notices, so the second page added one.
		AppRun.until(() -> lv.getAdapter().getCount() == 12);
		assertTrue(AppRun.texts(lv).contains("雨雪天气提示"));
		((PullToRefreshListView) list.findViewById(R.id.lv_anounce)).pull(Mode.PULL_FROM_START);
		// Pulling from the start reloads only the first page of 10.
		AppRun.until(() -> lv.getAdapter().getCount() == 11);
		// Position 1 is the first notice, because position 0 is the pull header.
		lv.performItemClick(null, 1, 0);
		AppRun.advance(100);
		assertEquals("公告详情\n5路调整首末班时间\n2024-04-20\n自即日起5路首班6:00，末班22:00。\n",
				AppRun.texts(list.findViewById(R.id.sencondary_content_layout)));

		// Each pair is a tab label on the notice screen and a title that must appear in the list
		// that tab opens.
		for (String[] kind : new String[][] { { "改道", "2路临时绕行通知" }, { "失物招领", "招领：黑色雨伞" } }) {
			tap(notice, kind[0]);
			final ListView l = (ListView) ((ViewGroup) open(notice, AnouncementActivity.class).get()
					.findViewById(R.id.lv_anounce)).getChildAt(0);
			AppRun.until(() -> AppRun.texts(l).contains(kind[1]));
		}
		home.resume();
		assertEquals(View.GONE, badge.getVisibility());
		Session.notice_checked = false; // a new start: the badge stays cleared
		assertEquals(View.GONE, AppRun.launch().get().findViewById(R.id.notice_num).getVisibility());
	}

	/**
	 * A contact that is neither a phone number nor an email is refused before sending. A valid
	 * email sends the feedback, clears the content, and reaches the server without any mail login
	 * fields.
	 */
	@Test
	public void feedbackSentAndBadContactRefused() throws Exception {
		MainActivity main = AppRun.launch().get();
		main.findViewById(R.id.bt_menu).performClick();
		tap(main, "意见反馈");
		// Gives the feedback screen time to appear before its labels are tapped.
		AppRun.advance(500);
		tap(main, "建议");
		type(main, R.id.fb_title_et, "站牌");
		type(main, R.id.fb_et_content, "火车站站牌看不清");
		type(main, R.id.fb_contact_et, "abc");
		say(main.findViewById(R.id.my_fb_send), "请输入有效的联系方式");
		type(main, R.id.fb_contact_et, "user@mail.example");
		say(main.findViewById(R.id.my_fb_send), "发送成功");
		assertEquals("", ((EditText) main.findViewById(R.id.fb_et_content)).getText().toString());
		// the feedback server sends the mail from its own account: the app carries no mail login
		String sent = AppRun.server.lastFeedback.toString();
		assertTrue(sent, sent.contains("火车站站牌看不清") && !sent.contains("username") && !sent.contains("password"));
	}

	/**
	 * Downloading a city goes from in progress, through a partly filled bar, to success, and then
	 * disables the button. A new screen built from the same intent finds the city already offline.
	 */
	@Test
	public void offlineMapDownloads() throws Exception {
		MainActivity main = AppRun.launch().get();
		OfflineMapActivity map = menu(main, OfflineMapActivity.class, "more", "offlinemap");
		// The intent is kept so the same screen can be built again after the download.
		Intent again = map.getIntent();
		map.findViewById(R.id.downloadBtn).performClick();
		assertEquals("下载中", text(map, R.id.downloadStatus));
		AppRun.advance(500);
		int half = ((ProgressBar) map.findViewById(R.id.downloadBar)).getProgress();
		assertTrue(half > 0 && half < 100);
		AppRun.advance(1000);
		assertEquals("下载成功", text(map, R.id.downloadStatus));
		assertEquals(100, ((ProgressBar) map.findViewById(R.id.downloadBar)).getProgress());
		assertFalse(map.findViewById(R.id.downloadBtn).isEnabled());
		// opened again: the city is already offline
		map = Robolectric.buildActivity(OfflineMapActivity.class, again).setup().get();
		assertEquals("已经离线", text(map, R.id.downloadStatus));
		assertFalse(map.findViewById(R.id.downloadBtn).isEnabled());
	}

	@Test
	public void aboutHelpAndWebPage() throws Exception {
		MyActivity my = me();
		my.findViewById(R.id.my_version_layout).performClick();
		AboutUsActivity about = open(my, AboutUsActivity.class).get();
		assertEquals("版本 1.0", text(about, R.id.more_version));

		tap(my, "帮助");
		HelpActivity help = open(my, HelpActivity.class).get();
		tap(help, "意见反馈");
		assertNotNull(open(help, MyUmengActivity.class).get().findViewById(R.id.my_fb_send));
		tap(help, "使用说明");
		WebViewAcitivity page = open(help, WebViewAcitivity.class).get();
		assertEquals("使用说明", text(page, R.id.toturial_title));
		WebView web = (WebView) page.findViewById(R.id.wb_toturial);
		String first = shadowOf(web).getLastLoadedUrl();
		// The first page must be inline HTML given as a data URL and holding the given
		// percent-encoded text.
		assertTrue(first, first.startsWith("data:text/html") && first.contains("%E9%99%84%E8%BF%91"));
		// a link opens in the page; the engine keeps the history
		shadowOf(web).pushEntryToHistory(first);
		// The client is called directly, as a tap on a link would call it, and the second URL is
		// pushed onto the shadow history by hand.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "data:text/html,second");
		shadowOf(web).pushEntryToHistory("data:text/html,second");
		assertEquals("data:text/html,second", shadowOf(web).getLastLoadedUrl());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With history left, back is consumed and the WebView returns to the first page without
		// finishing.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(first, web.getUrl());
		assertFalse(page.isFinishing());
		// no history left: back leaves the page
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The back key-up event carries the tracking flag, as it would after a real key-down, and
		// Android's Activity handles such a back key-up by treating it as a back press.
		page.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent.changeFlags(new KeyEvent(KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_BACK), KeyEvent.FLAG_TRACKING));
		// goBack ran only for the first back, because the second found no history.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(page.isFinishing());
	}

	/**
	 * At launch the push library logs and voice connects. Once the GPS service has started, it
	 * passes on a set position. A lost network shows a notice, and a restored network clears it.
	 */
	@Test
	public void backgroundPushVoiceLocationNetwork() throws Exception {
		// Reset first, so the check below proves this launch set it.
		Session.voiceConnected = false;
		MainActivity main = AppRun.launch().get();
		assertTrue(ShadowLog.getLogsForTag("JPush").size() > 0);
		assertTrue(Session.voiceConnected);

		Intent service = shadowOf(main.getApplication()).getNextStartedService();
		// Other services may have started first, so the loop skips their intents until it reaches
		// the GPS service's.
		while (!GpsLocationService.class.getName().equals(service.getComponent().getClassName()))
			service = shadowOf(main.getApplication()).getNextStartedService();
		Robolectric.buildService(GpsLocationService.class, service).create().startCommand(0, 1);
		AppRun.setPosition(30.9500, 117.8200);
		AppRun.until(() -> LocationRecorder.getInstance().getLiveGps().getLatitude() == 30.95);
		assertEquals(117.82, GpsLocationService.getAmapLocation().getLongitude(), 1e-9);

		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
		// A receiver for connectivity changes must be declared by the app.
		assertFalse(main.getPackageManager().queryBroadcastReceivers(change, 0).isEmpty());
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(main, GpsLocationService.class);
		shadowOf((ActivityManager) main.getSystemService(Activity.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		main.sendBroadcast(change);
		AppRun.advance(10);
		View notify = main.findViewById(R.id.notify_content_layout);
		assertTrue(AppRun.texts(notify), AppRun.texts(notify).contains("网络不可用"));
		// A change without the no-connectivity extra means the network is back, so the notice text
		// must be gone.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.advance(10);
		assertEquals("", AppRun.texts(notify));
	}

	// ---- the ways a user goes

	private MyActivity me() throws Exception {
		// Starts the app and opens the Me tab's screen, where the account paths begin.
		MainActivity main = AppRun.launch().get();
		main.findViewById(R.id.tab_me).performClick();
		return open(main, MyActivity.class).get();
	}

	/**
	 * Returns the controller rather than the activity, so tests can pause and resume the profile.
	 */
	private ActivityController<UserInfoActivity> profile() throws Exception {
		MyActivity my = me();
		tap(my, "个人信息");
		return open(my, UserInfoActivity.class);
	}

	/** the register form from the profile, with the phone, the password twice and an SMS code asked for */
	private RegisterActivity registerForm(UserInfoActivity info, String tel) throws Exception {
		tap(info, "注册");
		RegisterActivity reg = open(info, RegisterActivity.class).get();
		type(reg, R.id.register_mobile, tel);
		say(reg.findViewById(R.id.getCode), "获取验证码成功，请注意查收短信");
		// Once a code has been sent, the button shows a countdown starting at 60.
		assertEquals("60", text(reg, R.id.getCode));
		type(reg, R.id.register_pw, "abc123");
		type(reg, R.id.register_pw_confirm, "abc123");
		return reg;
	}

	/** the side menu's items (by tag) tapped in turn; the screen the last one asked for */
	private <T extends Activity> T menu(MainActivity main, Class<T> screen, String... tags) {
		main.findViewById(R.id.bt_menu).performClick();
		for (String tag : tags)
			main.findViewById(R.id.menu_layout).findViewWithTag(tag).performClick();
		return open(main, screen).get();
	}

	/** the screen the last tap asked for, started with that intent */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
		// Checks that the intent started by the last tap targets the expected screen, then builds
		// that screen from it with its extras.
		Intent i = AppRun.started(from);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup();
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static void tap(Activity a, String label) {
		View v = find(root(a), label);
		assertTrue("no " + label + " on screen", v != null);
		v.performClick();
	}

	private static View find(View v, String label) {
		// Hidden views and everything below them are skipped, so a label in a hidden part of the
		// screen is never tapped.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// The search is depth-first and the first match wins, so a label that appears twice gives
		// the first one in child order.
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), label);
			if (f != null)
				return f;
		}
		return null;
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** taps the button and waits for the toast */
	private static void say(View button, String toast) throws Exception {
		// Reset so that a toast from an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		button.performClick();
		try {
			AppRun.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
	}
}
