package com.lantatix.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Plays the host's part for tests and the start: registers launcher apps in Robolectric's package
 * manager, starts LauncherAt and waits until the home has loaded them.
 */
public class Home {

	public ActivityController<LauncherAt> controller;
	public LauncherAt at;

	/** Each app is "package:label"; its launcher activity is package + ".Main". */
	public static Home start(String... apps) {
		DR.HOME_INDEX = 1;
		DR.DATA_BEGIN = 1;
		for (String app : apps) {
			String[] pl = app.split(":");
			addApp(pl[0], pl[1], 0xff000000 | (pl[0].hashCode() & 0xffffff));
		}
		Home home = new Home();
		home.controller = Robolectric.buildActivity(LauncherAt.class).setup();
		home.at = home.controller.get();
		home.waitLoaded();
		return home;
	}

	public static void addApp(String pkg, String label, int color) {
		ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ActivityInfo ai = new ActivityInfo();
		ai.packageName = pkg;
		ai.name = pkg + ".Main";
		ai.nonLocalizedLabel = label;
		ai.applicationInfo = new ApplicationInfo();
		ai.applicationInfo.packageName = pkg;
		ai.applicationInfo.nonLocalizedLabel = label;
		ComponentName cn = new ComponentName(pkg, ai.name);
		spm.addOrUpdateActivity(ai);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		spm.addIntentFilterForActivity(cn, filter);
		Bitmap bm = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		spm.setUnbadgedApplicationIcon(pkg, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bm));
	}

	public VHome2 vhome2() {
		return at.vlauncher.vhome2;
	}

	/** Runs the main looper until the home's apps are loaded. */
	public void waitLoaded() {
		long end = System.currentTimeMillis() + 20000;
		while (vhome2().lt_ws == null && System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
