/*
 * Opens the settings page over a started launcher and checks its rows: the browser page switch,
 * the media panel switch, feedback, and the about page with its function page, website and update
 * check. setUp starts a StandInServer on a temporary root and routes the JVM's HTTP through it.
 * Sent feedback then appears as a file under that root, and update data is read from files placed
 * there; tearDown stops the server. Rows are tapped at positions computed from fw and fh.
 */
package com.lantatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import hz.dodo.FileUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher's settings pages, with the feedback and update servers' stand-in started here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	server.StandInServer srv;
	Home home;
	LauncherAt at;
	VLauncher vl;

	@Before
	public void setUp() throws Exception {
		// Started before the launcher, so the proxy properties are set before any request.
		srv = Home.server(tmp.getRoot());
		home = Home.start(Home.APPS);
		at = home.at;
		vl = at.vlauncher;
		vl.addVSetting();
	}

	@After
	public void tearDown() {
		srv.stop();
	}

	/** Taps row i of the settings page. */
	void row(int i) {
		// Row i's centre in int arithmetic: a fh/12 header, rows fh*108/1230 high, plus half a
		// row. With fh 1230, row 0 is at 102 + 54 = 156 and row 1 at 264.
		Home.tap(vl.vSetting, at.fw / 2f, at.fh / 12 + i * (at.fh * 108 / 1230) + at.fh * 54 / 1230);
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theBackArrowAndBackLeaveSettings() {
		// The back arrow sits in the top-left corner.
		Home.tap(vl.vSetting, at.fw / 12f, at.fh / 24f);
		assertFalse(vl.setadded);
		vl.addVSetting();
		at.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(vl.setadded);
	}

	@Test
	public void theBrowserSwitchTurnsPageZeroOffAndTheStateSurvivesARestart() {
		int pages = vl.vhome2.sc;
		// Row 0 turns the browser page off: one page fewer, webLayout detached, and the webSwitch
		// file written.
		row(0);
		assertTrue(Home.await(() -> DR.HOME_INDEX == 0));
		assertEquals(pages - 1, vl.vhome2.sc);
		assertNull(vl.webLayout.getParent());
		assertNotNull(new FileUtil().readPrivate(at, DR.webSwitch));

		home.controller.pause().stop().destroy();
		// The activity is rebuilt by hand so the webSwitch file and apps stay. DR is reset to 1,
		// so reading 0 afterwards shows the launcher took it from the file.
		DR.HOME_INDEX = DR.DATA_BEGIN = 1;
		home.controller = org.robolectric.Robolectric.buildActivity(LauncherAt.class).setup();
		home.at = at = home.controller.get();
		home.waitLoaded();
		assertEquals(0, DR.HOME_INDEX);
		assertEquals(0, home.vhome2().si);
		assertNull(at.vlauncher.webLayout);

		vl = at.vlauncher;
		vl.vhome2.snapToScreen(2);
		assertTrue(Home.await(() -> !vl.vhome2.fling));
		vl.addVSetting();
		row(0);
		assertTrue(Home.await(() -> DR.HOME_INDEX == 1));
		// From page 2, turning page zero back on shifts every index up by one, so the shown page
		// becomes 3.
		assertEquals(3, Home.shownPage(at));
		assertFalse(vl.webOn());
	}

	@Test
	public void theMediaSwitchDestroysAndRebuildsThePanelWithItsSavedPins() {
		PreferenceManager.getDefaultSharedPreferences(at).edit()
				.putString("apps", "null;null&Qeek&com.example.clock;com.example.clock.Main;时钟&Qeek&null;null&Qeek&null;null").commit();
		// Switched off from the menu's settings over the shown panel, the panel leaves the screen.
		vl.removeVSetting();
		vl.addPullView();
		com.lantatix.launcher.mediacenter.PullView shown = vl.pv;
		// The menu opens settings over the shown panel; row 1 then destroys the panel and writes
		// an empty mediaSwitch file.
		at.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_workspaceset));
		row(1);
		assertTrue(Home.await(() -> vl.pv == null));
		assertNull(shown.getParent());
		assertEquals("", new FileUtil().readPrivate(at, DR.mediaSwitch));
		row(1);
		// The second press rebuilds the panel and leaves no mediaSwitch file.
		assertTrue(Home.await(() -> vl.pv != null));
		assertNull(new FileUtil().readPrivate(at, DR.mediaSwitch));
		vl.removeVSetting();
		vl.addPullView();
		// fw*3/8 and this height are slot 1's centre, where the saved clock pin must still be.
		Home.tap(vl.pv.mainView, at.fw * 3 / 8f, at.fh - at.fh * 10 / 123f);
		assertEquals("com.example.clock", shadowOf(at).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void feedbackIsRefusedWithoutNetworkBlankOrWithinFiveSecondsAndOtherwiseSent() throws Exception {
		row(2);
		assertTrue(vl.vfbadded);
		float sendX = at.fw * 0.9f, sendY = at.fh * 0.04f;
		ConnectivityManager cm = (ConnectivityManager) at.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the send is refused; the same NetworkInfo is put back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		Home.tap(vl.vFeedback, sendX, sendY);
		assertEquals("请检查网络", toast());
		shadowOf(cm).setActiveNetworkInfo(net);
		Home.tap(vl.vFeedback, sendX, sendY);
		assertEquals("请填写您的宝贵意见", toast());

		((android.widget.EditText) vl.vFeedback.getChildAt(0)).setText("满意度100%，建议加入天气&空气卡片=好");
		((android.widget.EditText) vl.vFeedback.getChildAt(1)).setText("QQ 123");
		Home.tap(vl.vFeedback, sendX, sendY);
		assertTrue(Home.await(() -> "发送成功,感谢您提出的宝贵意见".equals(toast())));
		// The body splits into exactly three fields only because the & and = inside the content
		// were URL-encoded; decoding restores the text with its %, & and =.
		String stored = new String(Files.readAllBytes(new File(tmp.getRoot(), "feedback/feedback.txt").toPath()), "UTF-8");
		String[] form = stored.trim().split("&");
		assertEquals("action=feedback", form[0]);
		assertEquals("content=满意度100%，建议加入天气&空气卡片=好", java.net.URLDecoder.decode(form[1], "UTF-8"));
		assertEquals("tel=QQ 123", java.net.URLDecoder.decode(form[2], "UTF-8"));
		// A second send straight after a successful one is refused, since five seconds have not
		// passed.
		Home.tap(vl.vFeedback, sendX, sendY);
		assertEquals("正在发送中..请稍候再试", toast());
	}

	@Test
	public void aFailedSendIsTold() {
		// With the server stopped, the send fails and a toast reports it.
		srv.stop();
		row(2);
		((android.widget.EditText) vl.vFeedback.getChildAt(0)).setText("内容");
		Home.tap(vl.vFeedback, at.fw * 0.9f, at.fh * 0.04f);
		assertTrue(Home.await(() -> "发送失败,请稍后再试".equals(toast())));
	}

	float aboutRow(double rows) {
		// About rows start at (int)(fh*0.085) plus fh*430/1200, and each row is fh*92/1200 high,
		// divided as ints before scaling. So rows 0.5 is the first row's centre and 1.5 the
		// second's.
		return (int) (at.fh * 0.085f) + at.fh * 430 / 1200 + (float) (at.fh * 92 / 1200 * rows);
	}

	@Test
	public void aboutOpensTheFunctionPageTheWebsiteAndGoesBack() {
		row(3);
		assertTrue(vl.aboutadded);
		Home.tap(vl.aboutView, at.fw / 2f, aboutRow(1.5));
		assertTrue(vl.vfcadded);
		Home.tap(vl.vFunction, at.fw / 12f, at.fh * 0.03f);
		assertTrue(vl.aboutadded);
		assertFalse(vl.vfcadded);
		// fh - a5 is the top offset, two rows and a block of fh*30/1200*2 + fh*258/7200*6, so the
		// tap lands 3 px above the end of that block.
		int a5 = at.fh - (int) (at.fh * 0.085f) - at.fh * 430 / 1200 - at.fh * 92 / 1200 * 2
				- (at.fh * 30 / 1200 * 2 + at.fh * 258 / 7200 * 6);
		Home.tap(vl.aboutView, at.fw / 2f, at.fh - a5 - 3);
		assertEquals("http://www.launcher.example", shadowOf(at).getNextStartedActivity().getDataString());
		Home.tap(vl.aboutView, at.fw / 12f, at.fh * 0.03f);
		assertFalse(vl.aboutadded);
		assertTrue(vl.setadded);
	}

	@Test
	public void theUpdateCheckTellsTheNewestOrOffersANewerVersionThatEndsInTheInstaller() throws Exception {
		// The update data is read from a properties file named after the package plus "_00".
		File props = new File(tmp.getRoot(), "update/com.lantatix.launcher_00.properties");
		props.getParentFile().mkdirs();
		// With versionCode 1 the check reports the newest version.
		Files.write(props.toPath(), "versionCode=1\nversionName=1.0\n".getBytes("UTF-8"));
		row(3);
		Home.tap(vl.aboutView, at.fw / 2f, aboutRow(0.5));
		assertTrue(Home.await(() -> "当前已是最新版本".equals(toast())));

		// versionCode 2 with a url offers a download. The apk is 3000 bytes, so the installer
		// file's length proves the whole download was saved.
		Files.write(props.toPath(), "versionCode=2\nversionName=1.1\nurl=http://files.home.example/l.apk\ninfo=new\n".getBytes("UTF-8"));
		new File(tmp.getRoot(), "files").mkdirs();
		Files.write(new File(tmp.getRoot(), "files/l.apk").toPath(), new byte[3000]);
		Home.tap(vl.aboutView, at.fw / 2f, aboutRow(0.5));
		assertTrue(Home.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup box = (ViewGroup) d.findViewById(android.R.id.content);
		// Pressing the dialog's download button shows the progress bar pb; the dialog closes when
		// the download ends and the installer intent starts.
		clickButton(box, "下载");
		assertNotNull(d.findViewById(R.id.pb));
		assertTrue(Home.await(() -> !d.isShowing()));
		Intent install = shadowOf(at).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(3000, new File(install.getData().getPath()).length());
	}

	/**
	 * Depth-first search through the view tree that clicks the first Button whose text equals
	 * text.
	 */
	static boolean clickButton(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// A matching Button whose performClick returns false, having no listener, does not
				// end the search, so later buttons with the same text are tried.
				if (clickButton(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
