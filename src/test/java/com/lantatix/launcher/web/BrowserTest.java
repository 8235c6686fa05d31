/*
 * Drives the launcher's browser end to end under Robolectric. Each test starts local servers on a
 * temporary folder and starts the home. It then works the browser through taps at screen
 * fractions, key events and direct calls to the WebView's clients. It checks the loaded URL, files
 * under the browser's data folder, toasts and dialogs. setUp must run before any helper, because
 * the helpers read at, bd and web; restart replaces those three, so a test must refetch anything
 * it took from them.
 */
package com.lantatix.launcher.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import com.lantatix.launcher.DR;
import com.lantatix.launcher.Home;
import com.lantatix.launcher.LauncherAt;

import hz.dodo.FileUtil;
import hz.dodo.SDCard;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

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
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.fakes.RoboMenuItem;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import com.android.internal.view.menu.ContextMenuBuilder;

/**
 * The browser's jobs. Robolectric's WebView loads nothing, so the tests play the page's part by
 * calling the clients that DWV sets, as a page would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Kept so tearDown can stop it; it serves files from tmp, so tests write the pages and
	 * downloads they need into that folder.
	 */
	server.StandInServer srv;
	Home home;
	LauncherAt at;
	BDataMng bd;
	DWV web;
	String root;

	@Before
	public void setUp() throws Exception {
		srv = Home.server(tmp.getRoot());
		home = Home.start(Home.APPS);
		at = home.at;
		bd = at.bDataMng;
		web = bd.web;
		// The browser's data folder; tests seed and read files under its cache/ and set/
		// subfolders.
		root = SDCard.getSDCardRootPath(at) + "/.dodo/browser/";
	}

	@After
	public void tearDown() {
		srv.stop();
	}

	void showBrowser() {
		// Page 0 of the home holds the browser, and the await holds until webOn reports it is up.
		at.vlauncher.vhome2.snapToScreen(0);
		assertTrue(Home.await(() -> at.vlauncher.webOn()));
	}

	String loaded() {
		// The shadow records the last URL passed to loadUrl, so this is what the browser asked
		// for, not what a page displayed.
		return shadowOf(web.webview).getLastLoadedUrl();
	}

	/** The page's part: the load of url starts and finishes; Robolectric titles a page with its url. */
	void page(String url) {
		// loadUrl comes first so that loaded() matches, then the client gets start and finish in
		// the order a real load would send them.
		web.webview.loadUrl(url);
		shadowOf(web.webview).getWebViewClient().onPageStarted(web.webview, url, null);
		shadowOf(web.webview).getWebViewClient().onPageFinished(web.webview, url);
	}

	void type(String text) {
		web.autoEdit.requestFocus();
		web.autoEdit.setText(text);
	}

	@Test
	public void anAddressIsOpenedWithHttpAndOtherTextIsSearched() {
		showBrowser();
		// With no saved home page, the bundled start page is loaded.
		assertEquals("file:///android_asset/start.html", loaded());
		type("example.com/news");
		web.autoEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("http://example.com/news", loaded());
		// An address typed while a page loads stays as typed.
		type("example.org/typed");
		// Progress events arriving after typing must not overwrite the typed text in the address
		// field.
		shadowOf(web.webview).getWebChromeClient().onProgressChanged(web.webview, 50);
		shadowOf(web.webview).getWebChromeClient().onProgressChanged(web.webview, 100);
		web.autoEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("http://example.org/typed", loaded());
		type("天气");
		// The tap lands at 90% of the width, halfway down the title bar's height tth; for text
		// that is not an address, the button searches, with the word percent-encoded as UTF-8.
		Home.tap(web, at.fw * 0.9f, web.tth / 2f);
		assertEquals("http://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word=%E5%A4%A9%E6%B0%94", loaded());

	}

	String today() {
		Calendar c = Calendar.getInstance();
		// The file name joins year, zero-based month and day with no separators, so the 15th of
		// the first month ends in "015".
		return root + "cache/hostory/." + c.get(Calendar.YEAR) + c.get(Calendar.MONTH) + c.get(Calendar.DAY_OF_MONTH);
	}

	String read(String path) {
		return new FileUtil().read(path);
	}

	void restart() {
		// The old activity goes through pause, stop and destroy before a fresh one starts and
		// reads the saved files; at, bd and web are refetched because the old ones belong to the
		// dead activity.
		home.controller.pause().stop().destroy();
		home = Home.start();
		at = home.at;
		bd = at.bDataMng;
		web = bd.web;
	}

	/** The content of the newest dialog. */
	View dialog() {
		// The first child of the latest dialog's content frame is the browser's own prompt view,
		// which the tests cast to the prompt type they expect.
		return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Taps the left (OK) or right (cancel) button of a prompt total pixels tall. */
	void button(boolean ok, int total) {
		// Both buttons sit 46/1230 of the screen height above the prompt's bottom, and 0.3 or 0.7
		// of the width picks the left or right one; with fh = 1230, the tap is 46 px above the
		// bottom.
		Home.tap(dialog(), at.fw * (ok ? 0.3f : 0.7f), total - at.fh * 46 / 1230f);
	}

	void bar(int column) {
		// The bottom bar has five equal columns, and column c is tapped at its centre, (2c+1)/10
		// of the width (column 3 at 0.7), fw/16 above the screen's bottom.
		Home.tap(web, at.fw * (column * 2 + 1) / 10f, at.fh - at.fw / 16f);
	}

	void menu(int row, int column) {
		// The menu is a grid of cells a quarter of the width square, so row r, column c is tapped
		// at ((2c+1)/8·fw, r·fw/4 + fw/8).
		at.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(web.menuPop.isShowing());
		Home.tap(web.menuView, at.fw * (column * 2 + 1) / 8f, at.fw / 4f * row + at.fw / 8f);
	}

	void back() {
		at.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Long-presses a link or image of the page and picks the context menu's item. */
	void context(int type, String url, String item) {
		// The shadow returns this hit test, so createContextMenu builds the menu the browser
		// offers for that link or image.
		shadowOf(web.webview).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
		ContextMenuBuilder menu = new ContextMenuBuilder(at);
		web.webview.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (item.equals(menu.getItem(i).getTitle().toString())) {
				at.onContextItemSelected(menu.getItem(i));
				// Lets any work posted by the chosen item run before the test checks its effect.
				Home.idle();
				return;
			}
		}
		// Fails when the browser offered no item with that title for this hit type.
		throw new AssertionError("no item " + item);
	}

	@Test
	public void typingSuggestsHostsFromTodaysHistoryAndTheBookmarks() {
		// History and bookmark records are four lines each: title, URL, a number and host, and
		// completion offers the host.
		new FileUtil().write("登录\nhttps://secure.example.org/login\n1\nsecure.example.org\n", today());
		new FileUtil().write("邮件\nhttp://mail.example\n1\nmail.example\n", root + "cache/.label");
		restart();
		// The adapter appears only some time after start-up, hence the await.
		assertTrue(Home.await(() -> ((android.widget.AutoCompleteTextView) web.autoEdit).getAdapter() != null));
		// Today's history comes before the bookmarks in the suggestions.
		assertEquals(2, ((android.widget.AutoCompleteTextView) web.autoEdit).getAdapter().getCount());
		assertEquals("secure.example.org", ((android.widget.AutoCompleteTextView) web.autoEdit).getAdapter().getItem(0));
		assertEquals("mail.example", ((android.widget.AutoCompleteTextView) web.autoEdit).getAdapter().getItem(1));
	}

	@Test
	public void theBarsStopRefreshGoBackForwardAndHome() {
		showBrowser();
		page("http://a.example/");
		// With a page finished, the title bar's right button reloads; during a load (started,
		// 40%), the same button stops it and progress returns to 0.
		Home.tap(web, at.fw * 0.9f, web.tth / 2f);
		assertEquals(1, shadowOf(web.webview).getReloadInvocations());
		shadowOf(web.webview).getWebViewClient().onPageStarted(web.webview, "http://b.example/", null);
		shadowOf(web.webview).getWebChromeClient().onProgressChanged(web.webview, 40);
		Home.tap(web, at.fw * 0.9f, web.tth / 2f);
		assertEquals(0f, web.progress, 0f);
		// Two history entries give the shadow an entry to go back from and forward to.
		shadowOf(web.webview).pushEntryToHistory("http://a.example/");
		shadowOf(web.webview).pushEntryToHistory("http://b.example/");
		bar(0);
		assertEquals(1, shadowOf(web.webview).getGoBackInvocations());
		bar(1);
		assertEquals(1, shadowOf(web.webview).getGoForwardInvocations());
		// Column 4 is home, which loads the start page again.
		bar(4);
		assertEquals("file:///android_asset/start.html", loaded());
	}

	@Test
	public void theHomePageIsFetchedWhenTheServersIsNewerAndAtMostDaily() throws Exception {
		new File(tmp.getRoot(), "home").mkdirs();
		// A page in another charset is saved byte for byte.
		byte[] page = "<title>新主页</title>".getBytes("GBK");
		Files.write(new File(tmp.getRoot(), "home/index.html").toPath(), page);
		showBrowser();
		assertTrue(Home.await(() -> new File(root + "set/index.html").length() == page.length));
		assertArrayEquals(page, Files.readAllBytes(new File(root + "set/index.html").toPath()));
		new File(root + "set/index.html").delete();
		// A second check within the same day must fetch nothing, so the deleted file is still
		// missing half a second later.
		bd.checkUpdateHome();
		Thread.sleep(500);
		assertNull(read(root + "set/index.html"));
		Files.write(new File(root + "set/index.html").toPath(), "old".getBytes("UTF-8"));
		restart();
		// A saved home page takes the start page's place when the browser starts.
		assertEquals("file:///" + root + "set/index.html", shadowOf(web.webview).getLastLoadedUrl());
	}

	@Test
	public void aFinishedPageGoesToTodaysHistoryAndItsIconToTheCache() {
		showBrowser();
		page("http://news.example/a");
		// page() alone writes the record, so the file is complete once onPageFinished returns;
		// field 1 is the URL and field 3 the host.
		String[] rec = read(today()).split("\n");
		assertEquals("http://news.example/a", rec[1]);
		assertEquals("news.example", rec[3]);
		shadowOf(web.webview).getWebChromeClient().onReceivedIcon(web.webview, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		// Icons are cached per host, under the host's name with .ddg added.
		assertTrue(new File(root + "cache/icon/news.example.ddg").exists());
	}

	@Test
	public void windowsAreOpenedSwitchedClosedAndLimitedToTen() {
		showBrowser();
		MWebView first = web.webview;
		bar(3);
		VNW nw = web.nwview;
		// The window list has rows unith tall: rows 0 to n−1 are the n windows and row n opens a
		// new one, so with one window, row 1 (1.5·unith) adds the second.
		Home.tap(nw, at.fw / 4f, nw.unith * 1.5f);
		assertEquals(2, web.webviews.size());
		assertTrue(web.webview != first);
		bar(3);
		Home.tap(web.nwview, at.fw / 4f, web.nwview.unith / 2f);
		assertTrue(web.webview == first);
		for (int i = 2; i < 10; i++) {
			bar(3);
			// Row i is always the new-window row here, since i windows exist before each tap.
			Home.tap(web.nwview, at.fw / 4f, web.nwview.unith * (i + 0.5f));
		}
		assertEquals(10, web.webviews.size());
		bar(3);
		Home.tap(web.nwview, at.fw / 4f, web.nwview.unith * 10.5f);
		// At ten windows, the new-window row only shows the limit toast.
		assertEquals("窗口数目已经达到上限", ShadowToast.getTextOfLatestToast());
		bar(3);
		// The right end of a window's row closes that window.
		Home.tap(web.nwview, at.fw * 0.9f, web.nwview.unith * 1.5f);
		assertEquals(9, web.webviews.size());
		bar(3);
		// With nine windows, the row after the last, tapped at 3/4 of the width, brings up a
		// prompt whose OK leaves a single window.
		Home.tap(web.nwview, at.fw * 0.75f, web.nwview.unith * 9.5f);
		button(true, ((VTextPrompt) dialog()).ttotalh);
		assertEquals(1, web.webviews.size());
		// The link's context item opens it in a new window, which loads the link.
		context(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://link.example/", "新窗口打开");
		assertEquals(2, web.webviews.size());
		assertEquals("http://link.example/", loaded());
	}

	@Test
	public void theMenuOpensEachOfItsPages() {
		showBrowser();
		page("http://a.example/");
		// Row 0 of the grid holds bookmark, history, refresh and settings; row 1 holds share,
		// downloads, find and leaving the browser.
		menu(0, 2);
		assertEquals(1, shadowOf(web.webview).getReloadInvocations());
		menu(0, 0);
		assertTrue(web.labelDialog.isShowing());
		web.labelDialog.dismiss();
		menu(0, 1);
		// Full-page views are attached to webLayout while open, and back detaches them.
		assertTrue(bd.hosView.getParent() == at.vlauncher.webLayout);
		back();
		assertTrue(bd.hosView.getParent() == null);
		menu(0, 3);
		assertTrue(bd.setView.getParent() == at.vlauncher.webLayout);
		back();
		menu(1, 1);
		assertTrue(bd.downloadView.getParent() == at.vlauncher.webLayout);
		back();
		menu(1, 2);
		assertTrue(web.searchDialog.isShowing());
		web.searchDialog.dismiss();
		menu(1, 0);
		Intent share = shadowOf(at).getNextStartedActivity();
		// Share goes through a chooser, so the page's URL is in the wrapped intent's EXTRA_TEXT.
		assertEquals("http://a.example/", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		menu(1, 3);
		assertTrue(Home.await(() -> Home.shownPage(at) == DR.HOME_INDEX && !at.vlauncher.webOn()));
	}

	VLabel label() {
		return (VLabel) ((ViewGroup) web.labelDialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	void labelOk() {
		VLabel l = label();
		// OK is the left button, 10 px above the bookmark dialog's bottom.
		Home.tap(l, at.fw * 0.3f, l.ltotalh - 10);
	}

	/** A tap on the bookmarks and history page's title bar, or on its row i. */
	void hosTitle(float x) {
		// The title bar spans the top twelfth of the height and is tapped at its middle; rows are
		// measured from fh/12 down.
		Home.tap(bd.hosView, at.fw * x, at.fh / 24f);
	}

	void hosRow(float y, float x) {
		Home.tap(bd.hosView, at.fw * x, at.fh / 12 + y);
	}

	@Test
	public void bookmarksAreAddedCheckedEditedOpenedAndDeleted() {
		showBrowser();
		page("http://news.example/a");
		menu(0, 0);
		labelOk();
		assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
		// The regex removes the number line and the replace removes the host line, leaving title
		// then URL; both are the URL, because the page's title is its URL.
		assertEquals("http://news.example/a\nhttp://news.example/a\n", read(root + "cache/.label").replaceAll("\n\\d+\n", "\n").replace("news.example\n", ""));
		menu(0, 0);
		labelOk();
		// The same URL a second time is refused, and so is a title that is only a space.
		assertEquals("网址输入重复", ShadowToast.getTextOfLatestToast());
		label().editName.setText(" ");
		labelOk();
		assertEquals("书签标题不能为空", ShadowToast.getTextOfLatestToast());
		web.labelDialog.dismiss();

		// The title bar's right end switches to edit mode, in which a row's right part at 0.85
		// edits the row.
		bd.changView(2);
		hosTitle(0.95f);
		hosRow(at.fh / 20f, 0.85f);
		label().editName.setText("新闻");
		label().editUrl.setText("https://news.example/b");
		labelOk();
		assertEquals("书签修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(read(root + "cache/.label").startsWith("新闻\nhttps://news.example/b\n"));
		assertTrue(read(root + "cache/.label").endsWith("\nnews.example\n"));
		// The left end of the title bar goes back to plain browsing, where a tap on a row opens
		// its URL.
		hosTitle(0.1f);
		hosRow(at.fh / 20f, 0.3f);
		assertEquals("https://news.example/b", loaded());

		bd.changView(2);
		hosTitle(0.95f);
		// In edit mode, 0.95 on a row marks it, and 0.95 on the title then asks before deleting.
		hosRow(at.fh / 20f, 0.95f);
		hosTitle(0.95f);
		button(true, ((VTextPrompt) dialog()).ttotalh);
		// Deleting the only bookmark leaves an empty file rather than none.
		assertEquals("", read(root + "cache/.label"));
	}

	@Test
	public void historyIsGroupedByDayOpenedAndDeleted() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		// Built like today() from a calendar moved back one day, so Calendar handles month and
		// year boundaries.
		String yesterday = root + "cache/hostory/." + c.get(Calendar.YEAR) + c.get(Calendar.MONTH) + c.get(Calendar.DAY_OF_MONTH);
		new FileUtil().write("今天\nhttp://t.example/\n1\nt.example\n", today());
		new FileUtil().write("昨天\nhttp://y.example/\n1\ny.example\n", yesterday);
		// A file named for an older day goes into earlierHos.
		new FileUtil().write("早\nhttp://e.example/\n1\ne.example\n", root + "cache/hostory/.202011");
		showBrowser();
		bd.changView(2);
		hosTitle(0.6f);
		hosTitle(0.6f);
		assertEquals(1, bd.hosView.todayHos.size());
		assertEquals(1, bd.hosView.yesterdayHos.size());
		assertEquals(1, bd.hosView.earlierHos.size());
		// The fw/8 added skips a group header, so the tap hits today's first record.
		hosRow(at.fw / 8f + at.fh / 20f, 0.3f);
		assertEquals("http://t.example/", loaded());

		bd.changView(2);
		hosTitle(0.6f);
		hosTitle(0.95f);
		hosRow(at.fw / 8f + at.fh / 20f, 0.95f);
		hosTitle(0.95f);
		button(true, ((VTextPrompt) dialog()).ttotalh);
		assertTrue(BrowserUtil.readHistory(today()).isEmpty());
		// Only the marked day is deleted; yesterday's record survives.
		assertEquals(1, BrowserUtil.readHistory(yesterday).size());
	}

	void setRow(int k) {
		// Settings rows are each 108/1230 of the screen height below the title bar, and row k is
		// tapped at its middle, so row 1 is at fh/12 + 54/1230·fh.
		Home.tap(bd.setView, at.fw / 2f, at.fh / 12 + (k - 0.5f) * (at.fh * 108 / 1230));
	}

	@Test
	public void theSettingsRowsKeepTheirMarkerFilesAndClearDataDeletesTheChosenRecords() {
		showBrowser();
		bd.changView(3);
		setRow(1);
		setRow(2);
		setRow(3);
		// Each switch keeps its state as the presence of a marker file under set/, and a second
		// tap removes the file.
		assertTrue(new File(root + "set/.bshowpictrue").exists());
		assertTrue(new File(root + "set/.busejavascript").exists());
		assertTrue(new File(root + "set/.privateUse").exists());
		assertTrue(web.bPrivate);
		setRow(4);
		assertTrue(new File(root + "set/.nolongernotice").exists());
		setRow(1);
		assertFalse(new File(root + "set/.bshowpictrue").exists());

		page("http://private.example/");
		// In private mode, a finished page writes no history.
		assertNull(read(today()));
		new FileUtil().write("今天\nhttp://t.example/\n1\nt.example\n", today());
		bd.changView(3);
		setRow(5);
		VDelRecPrompt prompt = (VDelRecPrompt) dialog();
		// Taps the right side of the fourth of the prompt's items, at 7/8 of a list 257/1230 of
		// the height tall below a 92/1230 title, which unchecks it; the saved selection then reads
		// 1,1,1,0.
		Home.tap(prompt, at.fw * 0.9f, at.fh * 92 / 1230f + at.fh * 257 / 1230f * 7 / 8);
		button(true, prompt.ttotalh);
		assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
		// Clearing finishes later and also empties the WebView's cache, hence the await.
		assertTrue(Home.await(() -> !new File(today()).exists() && shadowOf(web.webview).wasClearCacheCalled()));
		assertEquals("1,1,1,0", read(root + "set/.recordsel"));

		// Two quick taps on a switch leave its knob at the end it started from.
		float knob = bd.setView.switchPic;
		setRow(1);
		setRow(1);
		// Lets the knob's animation run to its end before the positions are compared.
		Home.idleFor(1000);
		assertEquals(knob, bd.setView.switchPic, 0f);

		// Without an SD card every item starts checked.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
		// Clears earlier toasts so the check can only see the toast from this clear.
		ShadowToast.reset();
		setRow(5);
		button(true, ((VDelRecPrompt) dialog()).ttotalh);
		assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDownloadIsPromptedFetchedListedOpenedAndARestoredOneDeleted() throws Exception {
		new File(tmp.getRoot(), "files").mkdirs();
		Files.write(new File(tmp.getRoot(), "files/readme.txt").toPath(), "hello download".getBytes("UTF-8"));
		showBrowser();
		String dir = SDCard.getSDCardRootPath(at) + "/dodo/browser/download/";
		for (int i = 0; i < 2; i++) {
			// The same URL is fetched twice; the second copy gets "(1)" before the extension
			// because readme.txt already exists.
			shadowOf(web.webview).getDownloadListener().onDownloadStart("http://files.home.example/readme.txt", "", "", "text/plain", 14);
			button(true, ((VDownloadPrompt) dialog()).dtotalh);
			String name = i == 0 ? "readme.txt" : "readme(1).txt";
			// A download is done when the file has all 14 bytes and no downloader remains.
			assertTrue(Home.await(() -> new File(dir + name).length() == 14 && bd.mDownloaders.isEmpty()));
		}
		assertFalse(shadowOf((android.app.NotificationManager) at.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

		bd.changView(4);
		VDownload dv = bd.downloadView;
		// The right side of the first row in the downloads list opens the file with ACTION_VIEW
		// and its MIME type.
		Home.tap(dv, at.fw * 0.9f, at.fh / 12 + at.fh / 15f);
		Intent open = shadowOf(at).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("text/plain", open.getType());

		// One saved record, with name, URL and size 14, in the browser's format; restart restores
		// it as an unfinished downloader.
		new FileUtil().write("big.txt,@,http://files.home.example/readme.txt,@,14@,@", root + "set/.downloadinfo");
		restart();
		showBrowser();
		assertEquals(1, bd.mDownloaders.size());
		bd.changView(4);
		dv = bd.downloadView;
		// The title bar's top-right corner switches to edit mode, where a tap on the row deletes
		// the download and its saved record.
		Home.tap(dv, at.fw * 0.95f, at.fh / 24f);
		Home.tap(dv, at.fw * 0.9f, at.fh / 12 + at.fh / 15f);
		assertTrue(bd.mDownloaders.isEmpty());
		assertEquals("", read(root + "set/.downloadinfo").trim());
	}

	@Test
	public void aRestoredDownloadPausesAndResumes() throws Exception {
		new File(tmp.getRoot(), "files").mkdirs();
		Files.write(new File(tmp.getRoot(), "files/big.txt").toPath(), "0123456789abcdef".getBytes("UTF-8"));
		String dir = SDCard.getSDCardRootPath(at) + "/dodo/browser/download/";
		// Eight of the sixteen bytes are already on disk; the await passes only when the file
		// holds exactly the sixteen served bytes.
		new FileUtil().write("01234567", dir + "big.txt");
		new FileUtil().write("big.txt,@,http://files.home.example/big.txt,@,16@,@", root + "set/.downloadinfo");
		restart();
		showBrowser();
		bd.changView(4);
		Home.tap(bd.downloadView, at.fw * 0.9f, at.fh / 12 + at.fh / 15f);
		assertTrue(Home.await(() -> "0123456789abcdef".equals(read(dir + "big.txt"))));
	}

	@Test
	public void anImageIsSavedAndALinkSharedFromTheirLongPress() throws Exception {
		new File(tmp.getRoot(), "files").mkdirs();
		Files.write(new File(tmp.getRoot(), "files/p.png").toPath(), new byte[] { 1, 2, 3 });
		showBrowser();
		context(WebView.HitTestResult.IMAGE_TYPE, "http://files.home.example/p.png", "保存图片");
		String dir = SDCard.getSDCardRootPath(at) + "/dodo/browser/download/";
		assertTrue(Home.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
		// Saved images go to the download folder under the file name from their URL.
		assertEquals(3, new File(dir + "p.png").length());
		context(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://link.example/", "分享网页");
		Intent share = shadowOf(at).getNextStartedActivity();
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("http://link.example/", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void findInPageSearchesTheTextAndTheBarClosesIt() {
		showBrowser();
		page("http://a.example/");
		menu(1, 2);
		VSearch search = (VSearch) dialog();
		search.editSearch.setText("天气");
		// The find dialog's left button, 46/1230 of the height above its bottom, runs the search
		// and closes the dialog; the shadow WebView finds no match, so the not-found toast shows.
		Home.tap(search, at.fw * 0.3f, search.stotalh - at.fh * 46 / 1230f);
		assertFalse(web.searchDialog.isShowing());
		assertEquals("未查找到结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClosesTheAddressFocusMenuAndPagesThenGoesHomeAndExitAsksWithManyWindows() {
		showBrowser();
		web.autoEdit.requestFocus();
		// Back unwinds one layer per press: the address field's focus, then the menu, then an open
		// page view, then the browser itself.
		back();
		assertFalse(web.autoEdit.isFocused());
		at.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		back();
		assertFalse(web.menuPop.isShowing());
		bd.changView(3);
		back();
		assertTrue(bd.setView.getParent() == null);
		back();
		assertTrue(Home.await(() -> Home.shownPage(at) == DR.HOME_INDEX && !at.vlauncher.webOn()));

		showBrowser();
		bar(3);
		Home.tap(web.nwview, at.fw / 4f, web.nwview.unith * 1.5f);
		back();
		VExit exit = (VExit) dialog();
		// Checks the exit prompt's option, kept as the .closeotherwindow marker, then confirms;
		// this closes the other windows, leaving one window and one clickTimes entry.
		Home.tap(exit, at.fw * 0.9f, exit.dialogtth + exit.unith / 2f);
		Home.tap(exit, at.fw * 0.3f, exit.ttotalh - at.fh * 46 / 1230f);
		assertTrue(new File(root + "set/.closeotherwindow").exists());
		assertEquals(1, web.webviews.size());
		assertEquals(1, web.clickTimes.size());
		assertTrue(Home.await(() -> Home.shownPage(at) == DR.HOME_INDEX));
		// Home on the home page leaves the window running.
		showBrowser();
		bar(4);
		// Home on the start page resumes the WebView instead of loading it again.
		assertTrue(shadowOf(web.webview).wasOnResumeCalled());
	}

	@Test
	public void aVideoGoesFullScreenAndBack() {
		showBrowser();
		View video = new View(at);
		boolean[] hidden = { false };
		WebChromeClient chrome = shadowOf(web.webview).getWebChromeClient();
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		// The video is put in a container added to the decor view, so it covers the whole window;
		// hiding removes that container and runs the callback.
		assertTrue(video.getParent() != null && ((View) video.getParent()).getParent() == at.getWindow().getDecorView());
		chrome.onHideCustomView();
		assertNull(((View) video.getParent()).getParent());
		assertTrue(hidden[0]);
	}

	@Test
	public void aFastLeftFlingFromTheRightEdgeGoesBackToTheDesktop() {
		showBrowser();
		// A swipe from 95% to 30% of the width in 3 steps is a fast leftward fling from the right
		// edge, which closes the browser.
		Home.swipe(web.webview, at.fw * 0.95f, at.fh / 2f, at.fw * 0.3f, at.fh / 2f, 3);
		assertTrue(Home.await(() -> Home.shownPage(at) == DR.HOME_INDEX && !at.vlauncher.webOn()));
	}
}
