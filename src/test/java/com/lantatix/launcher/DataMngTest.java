/*
 * Checks DataMng against a started home activity: reading a saved layout, filling a fresh home,
 * pruning empty folders and pages, and the hotseat's insert rules. Each test builds apps with
 * app(), which records them under the key initData looks them up by. Most tests first write or
 * delete the private layout file "0".
 */
package com.lantatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import hz.dodo.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** DataMng's rules that the home's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DataMngTest {

	LauncherAt at;
	DataMng dm;
	List<String> keys = new ArrayList<String>();
	Hashtable<String, DOB> dobs = new Hashtable<String, DOB>();

	@Before
	public void setUp() {
		at = Home.start().at;
		dm = new DataMng(at, null, at.fw, at.fh);
	}

	DOB app(String pkg, String label) {
		DOB dob = new DOB();
		dob.put_smap(DR.K_PKG_NAME, pkg);
		dob.put_smap(DR.K_ATN, pkg + ".A");
		dob.put_smap(DR.K_LABEL, label);
		// The key is the package name followed by the activity name, the same form the layout
		// file's lines use, such as "aa.A".
		keys.add(pkg + pkg + ".A");
		dobs.put(pkg + pkg + ".A", dob);
		return dob;
	}

	static String names(List<DOB> page) {
		StringBuilder sb = new StringBuilder();
		for (DOB dob : page) {
			// A folder is shown as its name followed by its child count.
			sb.append(dob.type == DR.V_TYPE_FOLDER ? dob.query_smap(DR.K_FOLDNAME) + dob.childSize() : dob.query_smap(DR.K_LABEL)).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void initDataReadsPagesFoldersAndHotseatSlotsAndAppendsUnsavedApps() {
		DOB a = app("a", "A"), b = app("b", "B"), c = app("c", "C");
		app("d", "D");
		// The layout has two pages and a folder line starting with "*". "gone.A" has no app and is
		// skipped, "*E" is empty and dropped, and D, never saved, is appended to the last page.
		// "NA" marks empty hotseat slots.
		new FileUtil().writePrivate(at, "0", "#WS\n#WS\naa.A\n*B游戏\nbb.A\ngone.A\n*E\n#HS\nNA\ncc.A\nNA\nNA\n");
		dm.initData(keys, dobs);
		assertEquals(2, dm.lt_ws.size());
		assertEquals(0, dm.lt_ws.get(0).size());
		assertEquals("A 游戏1 D", names(dm.lt_ws.get(1)));
		assertSame(a, dm.lt_ws.get(1).get(0));
		assertSame(b, dm.lt_ws.get(1).get(1).getChild(0));
		assertNull(dm.arrHot[0]);
		assertSame(c, dm.arrHot[1]);
	}

	@Test
	public void normalDockFillsAFolderWithNineAndGivesTheBrowserSlotToTheOwnBrowser() {
		at.deleteFile("0");
		app("com.lantatix.browser", "极速");
		app("web", "浏览器");
		for (int i = 1; i <= 10; i++) {
			app("calc" + i, "计算器" + i);
		}
		dm.initData(keys, dobs);
		// With no saved file, nine of the ten like-named apps fill one folder, and the tenth goes
		// to the next page with the other browser.
		assertEquals("小工具9", names(dm.lt_ws.get(1)));
		assertEquals("计算器1 浏览器", names(dm.lt_ws.get(2)));
		assertEquals("极速", dm.arrHot[3].query_smap(DR.K_LABEL));
		// The written hotseat keeps only the own browser's key, in slot 3.
		assertEquals(new FileUtil().readPrivate(at, "0").split("#HS\n")[1], "NA\nNA\nNA\ncom.lantatix.browsercom.lantatix.browser.A\n");
	}

	@Test
	public void checkDataDropsEmptyFoldersAndPagesButKeepsTheBrowsersPage() {
		DOB folder = new DOB();
		folder.type = DR.V_TYPE_FOLDER;
		DOB a = app("a", "A");
		dm.lt_ws.add(new ArrayList<DOB>());
		dm.lt_ws.add(new ArrayList<DOB>(Arrays.asList(folder)));
		dm.lt_ws.add(new ArrayList<DOB>(Arrays.asList(a)));
		dm.checkData();
		assertEquals(2, dm.lt_ws.size());
		assertSame(a, dm.lt_ws.get(1).get(0));
		// DR.DATA_BEGIN is static, so it is restored right away for the other tests.
		DR.DATA_BEGIN = 0;
		dm.checkData();
		DR.DATA_BEGIN = 1;
		assertEquals(1, dm.lt_ws.size());
	}

	@Test
	public void aNewIconEntersTheHotseatUnderTheFingerAndAFullHotseatRefusesIt() {
		DOB a = app("a", "A"), b = app("b", "B"), n = app("n", "N");
		dm.addHot(0, a);
		dm.addHot(1, b);
		List<DOB> moving = new ArrayList<DOB>();
		// A finger a quarter into slot 0 inserts the new icon there and shifts a and b right.
		dm.startMoveHot(at.hotw_h / 2, n, moving);
		assertEquals(Arrays.asList(n, a, b, null), Arrays.asList(dm.arrHot));
		assertEquals(3, dm.hotCount);

		dm.addHot(3, app("d", "D"));
		DOB late = app("e", "E");
		dm.startMoveHot(at.hotw_h / 2, late, moving);
		assertEquals(-1, dm.indexOfHot(late));
		assertEquals(4, dm.hotCount);
	}

	@Test
	public void noAppsIsAnErrorThatTheHomeShows() {
		// An empty key list is an error. Home.idle runs the posted work so the tip is shown.
		new DataMng(at, at.vlauncher.vhome2, at.fw, at.fh).initData(keys, dobs);
		Home.idle();
		assertEquals("没有获取到系统程序", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
