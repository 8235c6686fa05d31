/*
 * Sets up the home activity and wires its parts together. It derives the cell, icon and hotseat
 * sizes from the screen before building any view, because VHome2's constructor reads unitw, unith
 * and hoth back from this activity. It then creates BDataMng and VLauncher and registers a package
 * receiver that feeds installs and removals to VLauncher's VHome2. Back and menu keys go to
 * BDataMng while VLauncher reports the web page on. Otherwise back goes to VLauncher. onDestroy
 * unregisters the receiver before BDataMng and VLauncher release their resources.
 */
package com.lantatix.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.lantatix.launcher.web.BDataMng;

import hz.dodo.FileUtil;
import hz.dodo.PaintUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The home activity: measures the screen, builds the browser's data and the launcher view, and
 * hands keys, menus and package changes to them.
 */
public class LauncherAt extends Activity {

	/**
	 * Screen size in pixels. offsbarh stays 0 here and is added to the web layer's vertical layout
	 * by VHome2.
	 */
	public int fw, fh, offsbarh;
	// 5 rows by 4 columns of cells above a 4-slot hotseat; *_h are halves.
	public int unitw, unith, unitw_h, iconw, iconw_h, icony, radius;
	/**
	 * A hotseat slot is exactly one cell: hotw equals unitw and hoth equals unith.
	 */
	public int hotw, hotw_h, hoth, hoth_h;
	public BDataMng bDataMng;
	public VLauncher vlauncher;
	/**
	 * The last toast shown, kept so that showTip can cancel it and new tips replace old ones
	 * instead of queuing.
	 */
	Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The browser page is on while the private file "webSwitch" is absent.
		if (new FileUtil().readPrivate(this, DR.webSwitch) != null) {
			// With the browser off, the home page and the first app page both become index 0;
			// otherwise DR keeps its values.
			DR.HOME_INDEX = 0;
			DR.DATA_BEGIN = 0;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		fw = dm.widthPixels;
		fh = dm.heightPixels;
		offsbarh = 0;
		// This must run before the sizes below, which read PaintUtil.fontS_5.
		PaintUtil.getInstance(getWindowManager());

		unitw = fw / 4;
		unitw_h = unitw / 2;
		// Two strips of fh / 40 above the rows and for the page indicator, then 5 rows and the
		// hotseat, all of height unith.
		unith = (fh - fh / 20) / 6;
		hotw = unitw;
		hotw_h = unitw_h;
		hoth = unith;
		hoth_h = hoth / 2;
		// The icon takes three fifths of a cell's width but leaves two label lines of height. For
		// example, with unitw 180, unith 202 and a fontS_5 of 30, the two limits are 108 and 142,
		// so iconw is 108.
		iconw = Math.min(unitw * 3 / 5, unith - PaintUtil.fontS_5 * 2);
		iconw_h = iconw / 2;
		// This is the middle of the cell above one label line. VHome2 uses it as the pivot of the
		// edit-mode shake and to place a dragged icon under the finger.
		icony = (unith - PaintUtil.fontS_5) / 2;
		// Corner radius of folder tiles, an eighth of the icon width.
		radius = iconw / 8;

		bDataMng = new BDataMng(this, fw, fh, offsbarh, dm.density);
		vlauncher = new VLauncher(this, fw, fh);
		setContentView(vlauncher);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		// Package broadcasts carry a package: URI, so the filter needs this scheme or it would
		// never match.
		registerReceiver(pkgReceiver, filter);
	}

	BroadcastReceiver pkgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The scheme-specific part of a package: URI is the package name.
			String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
			// An update sends REMOVED and ADDED with EXTRA_REPLACING; the app stays where it is.
			if (pkg == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				return;
			}
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				// addPkg and removePkg take VHome2's lock, so this broadcast cannot interleave
				// with a tick's drawing.
				vlauncher.vhome2.addPkg(pkg);
			} else {
				vlauncher.vhome2.removePkg(pkg);
			}
		}
	};

	/** Shows text as a toast; callable from any thread. */
	public void showTip(final String text) {
		// The toast is always built on the UI thread, so background loaders may call showTip
		// directly.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(LauncherAt.this, text, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	/** Every app on the home: the pages, the folders' children and the hotseat. */
	public List<DOB> getAllApp() {
		List<DOB> list = new ArrayList<DOB>();
		DataMng dm = vlauncher.vhome2.dm;
		for (List<DOB> page : dm.lt_ws) {
			for (DOB dob : page) {
				if (dob.type == DR.V_TYPE_FOLDER) {
					for (int i = 0; i < dob.childSize(); i++) {
						list.add(dob.getChild(i));
					}
				} else {
					list.add(dob);
				}
			}
		}
		for (DOB dob : dm.arrHot) {
			if (dob != null) {
				list.add(dob);
			}
		}
		return list;
	}

	/** The app's cell bitmap, icon and label. */
	public Bitmap getIcon(String atn) {
		return vlauncher.vhome2.dm.queryICON(atn);
	}

	public void screenByHomeFromWeb() {
		vlauncher.vhome2.snapToScreen(DR.HOME_INDEX);
	}

	void startApp(DOB dob) {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// The component comes from the item's stored package and activity names. A missing
			// activity, or any other failure, ends in the tip instead of a crash.
			intent.setComponent(new ComponentName(dob.query_smap(DR.K_PKG_NAME), dob.query_smap(DR.K_ATN)));
			// NEW_TASK makes the app open in its own task rather than on top of the home.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			showTip("无法启动该程序");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			// While the browser page is showing, both keys belong to BDataMng, and its result
			// decides whether the key is consumed.
			if (vlauncher.webOn()) {
				return bDataMng.onKeyDown(keyCode, event);
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// The result of onPressBack is returned as is, so false leaves the key unconsumed.
				return vlauncher.onPressBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.launcher_at, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_editmod) {
			vlauncher.vhome2.startEditMod();
		} else if (id == R.id.action_wallpaper) {
			startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), getString(R.string.wallpaper)));
		} else if (id == R.id.action_apps_mng) {
			startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
		} else if (id == R.id.action_settings) {
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else if (id == R.id.action_workspaceset) {
			vlauncher.addVSetting();
		} else if (id == R.id.action_clearmemory) {
			new ClearMemory(this).kill();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only the browser registers context menus, so every selection is passed to BDataMng.
		return bDataMng.onContextItemSelected(item);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A Home press while this activity is already running arrives here as a MAIN intent with
		// the HOME category.
		if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
			vlauncher.onHomePressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bDataMng.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bDataMng.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops package broadcasts from reaching VHome2 while it is being torn
		// down.
		unregisterReceiver(pkgReceiver);
		bDataMng.onDestroy();
		vlauncher.destroy();
		super.onDestroy();
	}
}
