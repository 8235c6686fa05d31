/*
 * Checks the home through LauncherAt built by Home.start with the twelve APPS, reading VHome2's
 * public state: hotseat arrHot, pages lt_ws, shown page si, scroll dx, open folder and edit mode.
 * Gestures go through Home.tap, swipe and raw send at cell centres computed from the launcher's
 * unit sizes. Where a change should persist, it is checked both in memory and in the private file
 * "0" that saved() reads. Page numbers assume the home index of 1 that Home.start sets.
 */
package com.lantatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import hz.dodo.FileUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The home's jobs, through LauncherAt as the program joins it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

	Home home;
	LauncherAt at;
	VHome2 v;

	@Before
	public void setUp() {
		home = Home.start(Home.APPS);
		at = home.at;
		v = home.vhome2();
	}

	/**
	 * Centre of a grid column; with unitw 120, columns 0, 1 and 2 centre at 60, 180 and 300.
	 */
	float cx(int col) {
		return col * at.unitw + at.unitw / 2f;
	}

	float cy(int row) {
		// Rows start below the page's top margin topm, so row 0 centres at topm plus half a unit.
		return v.topm + row * at.unith + at.unith / 2f;
	}

	float hoty() {
		// Middle of the hotseat strip; cx(i) with this y hits hotseat slot i, as the dialer tap in
		// slot 0 shows.
		return v.hottop + at.hoth / 2f;
	}

	static String label(DOB dob) {
		// Folders keep their name under K_FOLDNAME and apps their label under K_LABEL; an empty
		// slot gives null, which labels() prints as "null".
		return dob == null ? null : dob.type == DR.V_TYPE_FOLDER ? dob.query_smap(DR.K_FOLDNAME) : dob.query_smap(DR.K_LABEL);
	}

	String labels(List<DOB> page) {
		StringBuilder sb = new StringBuilder();
		for (DOB dob : page) {
			sb.append(label(dob)).append(' ');
		}
		return sb.toString().trim();
	}

	String saved() {
		// The saved arrangement; tests match lines in it such as a package written directly before
		// its activity name.
		return new FileUtil().readPrivate(at, "0");
	}

	void showPage(int page) {
		// snapToScreen animates, so taps are held back until si reaches the page and fling has
		// stopped; otherwise they would land mid-scroll.
		v.snapToScreen(page);
		assertTrue(Home.await(() -> v.si == page && !v.fling));
	}

	String started() {
		// Each call consumes one started intent, so launches are checked in the order they
		// happened.
		Intent it = shadowOf(at).getNextStartedActivity();
		return it == null ? null : it.getComponent().getPackageName();
	}

	@Test
	public void firstStartPlacesTheDefaultsAndALaterStartRestoresTheSavedArrangement() {
		// Defaults: the first four APPS fill the hotseat, and page 2 holds two folders before
		// settings and calendar.
		assertEquals("电话 相机 信息 浏览器", label(v.arrHot[0]) + " " + label(v.arrHot[1]) + " " + label(v.arrHot[2]) + " " + label(v.arrHot[3]));
		assertEquals("小工具 系统工具 设置 日历", labels(v.lt_ws.get(2)));
		assertEquals("计算器", label(v.lt_ws.get(2).get(0).getChild(0)));
		assertEquals("下载", label(v.lt_ws.get(2).get(1).getChild(0)));
		// The hotseat is saved last, after the "#HS" marker, one app per line in slot order.
		assertTrue(saved().endsWith("#HS\ncom.example.dialercom.example.dialer.Main\ncom.example.cameracom.example.camera.Main\n"
				+ "com.example.mmscom.example.mms.Main\ncom.example.browsercom.example.browser.Main\n"));

		// Swaps hotseat slots 0 and 1 in memory and saves them. The activity is then destroyed, so
		// the next start must read the file rather than reuse objects.
		DOB first = v.arrHot[0];
		v.arrHot[0] = v.arrHot[1];
		v.arrHot[1] = first;
		v.dm.write(v.lt_ws, v.arrHot, 0);
		home.controller.pause().stop().destroy();
		// No new apps are registered; the ones from setUp stay in the shadow package manager, and
		// the saved order must win over the default one.
		VHome2 again = Home.start().vhome2();
		assertEquals("相机", label(again.arrHot[0]));
		assertEquals("电话", label(again.arrHot[1]));
		assertEquals("小工具 系统工具 设置 日历", labels(again.lt_ws.get(2)));
	}

	@Test
	public void aLeftFlingTurnsToTheNextPage() {
		assertEquals(1, v.si);
		// Drags from 80% to 20% of the width at row 2 in five moves; afterwards si goes from 1 to
		// 2 and dx settles at two full widths.
		Home.swipe(v, at.fw * 0.8f, cy(2), at.fw * 0.2f, cy(2), 5);
		assertTrue(Home.await(() -> v.si == 2 && !v.fling));
		assertEquals(2 * at.fw, v.dx);
	}

	@Test
	public void tappingACellOrTheHotseatStartsItsApp() {
		Home.tap(v, cx(0), hoty());
		Intent it = shadowOf(at).getNextStartedActivity();
		assertEquals("com.example.dialer.Main", it.getComponent().getClassName());
		// A launch from the home must carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((it.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		showPage(2);
		// Cell (2, 0) of page 2 is its third item, settings.
		Home.tap(v, cx(2), cy(0));
		assertEquals("com.example.settings", started());
	}

	@Test
	public void aFolderOpensStartsItsChildAndClosesByTapBackOrHome() {
		showPage(2);
		Home.tap(v, cx(0), cy(0));
		assertEquals("小工具", label(v.openFolder));
		// An open folder lays its children out below folderTop plus the name strip edith, so its
		// first child centres half a unit lower.
		Home.tap(v, cx(0), v.folderTop() + v.edith + at.unith / 2f);
		assertEquals("com.example.calculator", started());
		// y = 5 lies above the open folder; a tap there closes it.
		Home.tap(v, cx(0), 5);
		assertNull(v.openFolder);

		Home.tap(v, cx(0), cy(0));
		at.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(v.openFolder);
		Home.tap(v, cx(0), cy(0));
		// With a folder open, a HOME intent only closes the folder; the page stays at 2.
		home.controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		assertNull(v.openFolder);
		assertEquals(2, v.si);
	}

	@Test
	public void tappingAnOpenFoldersNameRenamesItAndBlankKeepsTheName() {
		showPage(2);
		Home.tap(v, cx(0), cy(0));
		// The middle of the name strip at the top of the open folder adds the edit field.
		Home.tap(v, at.fw / 2f, v.folderTop() + v.edith / 2f);
		assertTrue(at.vlauncher.editadded);
		at.vlauncher.edit.setText("工具箱");
		at.vlauncher.edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(at.vlauncher.editadded);
		assertEquals("工具箱", label(v.lt_ws.get(2).get(0)));
		// The renamed folder is saved as a line of "*B" followed by its new name.
		assertTrue(saved().contains("*B工具箱\n"));

		Home.tap(v, at.fw / 2f, v.folderTop() + v.edith / 2f);
		// A name of only spaces is refused with a toast, and the old name stays.
		at.vlauncher.edit.setText("  ");
		at.vlauncher.edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("工具箱", label(v.lt_ws.get(2).get(0)));
		assertEquals("无效字符", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLongPressStartsEditModeAndTheDraggedIconMovesToTheCellItIsDroppedOn() {
		showPage(3);
		String before = labels(v.lt_ws.get(3));
		long t = android.os.SystemClock.uptimeMillis();
		// A press that the parent cancels starts no edit mode.
		Home.send(v, t, t, MotionEvent.ACTION_DOWN, cx(0), cy(0));
		Home.send(v, t, t, MotionEvent.ACTION_CANCEL, cx(0), cy(0));
		// 600 ms outlasts the long-press delay, so edit mode stays off only because of the cancel.
		Home.idleFor(600);
		assertFalse(v.editmod);
		t = android.os.SystemClock.uptimeMillis();
		Home.send(v, t, t, MotionEvent.ACTION_DOWN, cx(0), cy(0));
		Home.idleFor(600);
		assertTrue(v.editmod);
		DOB dragged = v.dragDob;
		assertEquals(before.split(" ")[0], label(dragged));
		// Dropping on column 2 puts the dragged icon at index 2 of page 3, and its saved line
		// follows that of the icon now at index 1.
		Home.send(v, t, t + 700, MotionEvent.ACTION_MOVE, cx(2), cy(0));
		Home.send(v, t, t + 710, MotionEvent.ACTION_UP, cx(2), cy(0));
		assertEquals(dragged, v.lt_ws.get(3).get(2));
		assertTrue(saved().contains(dragged.query_smap(DR.K_ATN)));
		assertTrue(saved().indexOf(v.lt_ws.get(3).get(1).query_smap(DR.K_ATN)) < saved().indexOf(dragged.query_smap(DR.K_ATN)));

		// A finger-down stops the snap that the drop started; an icon held at the left edge still turns the page.
		Home.send(v, t, t + 720, MotionEvent.ACTION_DOWN, cx(1), cy(0));
		Home.idleFor(300);
		assertTrue(Home.await(() -> !v.fling));
		// x = 2 lies at the left edge; waiting lets the delayed page turn run, taking si from 3 to
		// 2.
		Home.send(v, t, t + 1020, MotionEvent.ACTION_MOVE, 2, cy(0));
		assertTrue(Home.await(() -> v.si == 2));
		Home.send(v, t, t + 1030, MotionEvent.ACTION_UP, 2, cy(0));

		// In the hotseat the icon pushes its neighbours aside.
		Home.send(v, t, t + 800, MotionEvent.ACTION_DOWN, cx(0), hoty());
		Home.idleFor(200);
		// Moving the dialer from slot 0 to slot 2 shifts camera and messages left at once, with
		// two animations in lt_tp. These must finish before the save shows dialer then browser at
		// the end.
		Home.send(v, t, t + 1000, MotionEvent.ACTION_MOVE, cx(2), hoty());
		assertEquals("相机 信息 电话", label(v.arrHot[0]) + " " + label(v.arrHot[1]) + " " + label(v.arrHot[2]));
		assertEquals(2, v.lt_tp.size());
		Home.send(v, t, t + 1010, MotionEvent.ACTION_UP, cx(2), hoty());
		assertTrue(Home.await(() -> v.lt_tp.isEmpty()));
		assertTrue(saved().endsWith("com.example.dialercom.example.dialer.Main\ncom.example.browsercom.example.browser.Main\n"));

		at.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(v.editmod);
	}

	@Test
	public void anInstalledAppJoinsTheLastPageAndARemovedOneLeavesTheHome() {
		Home.addApp("com.example.added", "新应用", 0xff336699);
		// Its icon is drawn, not a bitmap, as adaptive and vector icons are.
		android.graphics.drawable.GradientDrawable round = new android.graphics.drawable.GradientDrawable();
		round.setSize(96, 96);
		round.setColor(0xff336699);
		shadowOf(at.getPackageManager()).setUnbadgedApplicationIcon("com.example.added", round);
		// The app is registered after start, so only the broadcast brings it in. It lands last on
		// the last page and is saved.
		at.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
		Home.idle();
		List<DOB> last = v.lt_ws.get(v.lt_ws.size() - 1);
		assertEquals("新应用", label(last.get(last.size() - 1)));
		assertTrue(saved().contains("com.example.addedcom.example.added.Main"));

		// Removing the dialer empties hotseat slot 0 and drops its icon. Removing the calculator,
		// the first folder's child, takes that folder off page 2 as well.
		at.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.dialer")));
		at.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.calculator")));
		Home.idle();
		assertNull(v.arrHot[0]);
		assertNull(at.getIcon("com.example.dialer.Main"));
		assertEquals("系统工具 设置 日历", labels(v.lt_ws.get(2)));
		assertFalse(saved().contains("dialer"));

		home.controller.pause().stop().destroy();
		// After a restart, the added app's icon is found again even though its icon is a
		// GradientDrawable rather than a bitmap.
		home = Home.start();
		assertNotNull(home.at.getIcon("com.example.added.Main"));
	}

	@Test
	public void anUpwardDragBringsInTheMediaPanel() {
		// An upward drag from 80% to 30% of the height adds the pull view, which then slides until
		// its top reaches 0.
		Home.swipe(v, at.fw / 2f, at.fh * 0.8f, at.fw / 2f, at.fh * 0.3f, 5);
		assertTrue(at.vlauncher.pulladded);
		assertTrue(Home.await(() -> at.vlauncher.pv.topy == 0));
	}

	@Test
	public void theMenuOffersEditModeWallpaperAppsSettingsLauncherSettingsAndCleaning() {
		at.onOptionsItemSelected(new RoboMenuItem(R.id.action_editmod));
		assertTrue(v.editmod);
		at.onOptionsItemSelected(new RoboMenuItem(R.id.action_wallpaper));
		Intent chooser = shadowOf(at).getNextStartedActivity();
		// Wallpaper goes through a chooser whose EXTRA_INTENT carries ACTION_SET_WALLPAPER.
		assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		at.onOptionsItemSelected(new RoboMenuItem(R.id.action_apps_mng));
		assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(at).getNextStartedActivity().getAction());
		at.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(at).getNextStartedActivity().getAction());
		at.onOptionsItemSelected(new RoboMenuItem(R.id.action_workspaceset));
		assertTrue(at.vlauncher.setadded);
		at.onOptionsItemSelected(new RoboMenuItem(R.id.action_clearmemory));
		Home.idle();
		assertEquals("没有可释放的内存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeGoesBackToTheHomePageAndBackLeavesEditMode() {
		showPage(3);
		// From page 3, HOME snaps back to DR.HOME_INDEX.
		home.controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		assertTrue(Home.await(() -> v.si == DR.HOME_INDEX && !v.fling));
		v.startEditMod();
		at.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(v.editmod);
	}

	@Test
	public void theBrowserSwitchRemovesAndRestoresPageZero() {
		int pages = v.lt_ws.size();
		// Turning the browser page off removes one page and makes 0 both the home index and the
		// shown page. It also writes an empty webSwitch file.
		at.vlauncher.chgWebSwitch(false);
		assertEquals(0, DR.HOME_INDEX);
		assertEquals(pages - 1, v.sc);
		assertEquals(0, v.si);
		assertEquals("", new FileUtil().readPrivate(at, "webSwitch"));
		at.vlauncher.chgWebSwitch(true);
		assertEquals(pages, v.sc);
		assertEquals(1, v.si);
		// Turned back on, the page count and page 1 return, and readPrivate finds no webSwitch
		// file.
		assertNull(new FileUtil().readPrivate(at, "webSwitch"));
	}
}
