/*
 * Sets up a Robolectric device for the launcher's tests and drives it. start() resets DR's page
 * indexes and mounts one primary external volume. It then installs each listed app in the shadow
 * package manager with a launcher filter and a solid-colour icon, builds LauncherAt, and runs the
 * main looper until VHome2 has its page list. Afterwards the static helpers act on that activity:
 * tap, swipe and send dispatch MotionEvents straight to a view, idle and idleFor run the main
 * looper, and await polls a condition between idles.
 */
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

	/**
	 * Kept so a test can pause, stop and destroy the activity, or send it a new intent, before
	 * starting again.
	 */
	public ActivityController<LauncherAt> controller;
	public LauncherAt at;

	/** Apps that DataMng's default arrangement places: hotseat, folders, the designated page and the rest. */
	public static final String[] APPS = { "com.example.dialer:电话", "com.example.camera:相机", "com.example.mms:信息",
			"com.example.browser:浏览器", "com.example.calculator:计算器", "com.example.downloads:下载",
			"com.example.calendar:日历", "com.example.settings:设置", "com.example.clock:时钟",
			"com.example.maps:地图", "com.example.music:音乐", "com.example.video:视频" };

	/** Each app is "package:label"; its launcher activity is package + ".Main". */
	public static Home start(String... apps) {
		// DR's indexes are static and outlive an activity, so without this a test that turned page
		// zero off would leave the next start with a home index of 0.
		DR.HOME_INDEX = 1;
		DR.DATA_BEGIN = 1;
		// The device's shared storage, mounted, as its one volume, with the camera's folder.
		new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Resetting first drops the volumes listed before, so storage queries see exactly one
		// mounted primary volume at the directory made above.
		android.os.storage.StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(android.os.storage.StorageManager.class);
		shadowOf(sm).resetStorageVolumeList();
		shadowOf(sm).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder("primary",
				android.os.Environment.getExternalStorageDirectory(), "storage", android.os.Process.myUserHandle(),
				android.os.Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
		for (String app : apps) {
			String[] pl = app.split(":");
			// The colour is opaque alpha plus the low 24 bits of the package name's hash as RGB,
			// so one package always gets the same colour. Only the first two ':' parts are read,
			// so a label holding ':' would be cut short.
			addApp(pl[0], pl[1], 0xff000000 | (pl[0].hashCode() & 0xffffff));
		}
		Home home = new Home();
		// setup() runs create, start and resume, but lt_ws can still be null afterwards, hence the
		// wait.
		home.controller = Robolectric.buildActivity(LauncherAt.class).setup();
		home.at = home.controller.get();
		home.waitLoaded();
		return home;
	}

	public static void addApp(String pkg, String label, int color) {
		addApp(pkg, pkg + ".Main", label, color);
	}

	public static void addApp(String pkg, String activity, String label, int color) {
		// Package, activity, filter and icon are all registered because a query for MAIN/LAUNCHER
		// activities returns only activities with a matching filter, and the icon is set per
		// package, not per activity.
		ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ActivityInfo ai = new ActivityInfo();
		ai.packageName = pkg;
		ai.name = activity;
		ai.nonLocalizedLabel = label;
		ai.applicationInfo = new ApplicationInfo();
		ai.applicationInfo.packageName = pkg;
		ai.applicationInfo.nonLocalizedLabel = label;
		ComponentName cn = new ComponentName(pkg, ai.name);
		android.content.pm.PackageInfo pi = new android.content.pm.PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = ai.applicationInfo;
		spm.installPackage(pi);
		spm.addOrUpdateActivity(ai);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		spm.addIntentFilterForActivity(cn, filter);
		// A 96x96 bitmap filled with one colour; a test can override it afterwards with
		// setUnbadgedApplicationIcon.
		Bitmap bm = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		spm.setUnbadgedApplicationIcon(pkg, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bm));
	}

	/** The home's page on screen. */
	public static int shownPage(LauncherAt at) {
		return at.vlauncher.vhome2.si;
	}

	public VHome2 vhome2() {
		return at.vlauncher.vhome2;
	}

	/** Runs the main looper until the home's apps are loaded. */
	public void waitLoaded() {
		// Gives up after 20 s of wall time without failing; callers then find lt_ws still null.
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
		// Runs only the messages already due at the looper's clock and never advances it, so
		// delayed ones such as a long press stay pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for ms of its clock, so delayed messages such as a long press come due. */
	public static void idleFor(long ms) {
		// For example, idleFor(600) advances 600 ms and runs a long-press callback posted with any
		// shorter delay.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/**
	 * Starts the stand-in server on a free port with its files under root and points the JVM's
	 * HTTP requests at it, as a run does with -Dhttp.proxyHost and -Dhttp.proxyPort.
	 */
	public static server.StandInServer server(java.io.File root) throws java.io.IOException {
		// Port 0 lets the server choose, so the proxy port can only be set once port() is known.
		// An empty nonProxyHosts clears the JVM's default exclusions, so local hosts are proxied
		// too.
		server.StandInServer s = new server.StandInServer(root, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + s.port());
		System.setProperty("http.nonProxyHosts", "");
		return s;
	}

	/** A drag from (x0, y0) to (x1, y1) in steps of 10 ms, then the finger lifts. */
	public static void swipe(android.view.View view, float x0, float y0, float x1, float y1, int steps) {
		long t = android.os.SystemClock.uptimeMillis();
		send(view, t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= steps; i++) {
			// Every event shares downTime t, and move times rise 10 ms per step. With steps 5 and
			// x going from 576 to 144, the moves land at 489.6, 403.2, 316.8, 230.4 and 144 at
			// t+10 to t+50, and the up follows at t+60.
			send(view, t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		}
		send(view, t, t + steps * 10 + 10, android.view.MotionEvent.ACTION_UP, x1, y1);
		idle();
	}

	static void send(android.view.View view, long down, long t, int action, float x, float y) {
		// The event is recycled right after the synchronous dispatch, so a view must not keep a
		// reference to it.
		android.view.MotionEvent e = android.view.MotionEvent.obtain(down, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap: down and up at (x, y). */
	public static void tap(android.view.View view, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		// Down and up share one timestamp and nothing advances the looper between them, so no
		// delayed long press can fire.
		send(view, t, t, android.view.MotionEvent.ACTION_DOWN, x, y);
		send(view, t, t, android.view.MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/** Waits, running the main looper, until done holds or 10 s pass; true when it holds. */
	public static boolean await(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		// One more idle runs work posted during the last round before the condition is read for
		// the result.
		idle();
		return done.getAsBoolean();
	}
}
