/*
 * Stateless helpers for the browser. They write streams and PNGs to files, keep a plain-text
 * format of history and bookmark records, pick unique download names, build share and open
 * intents, read a downloaded package's icon, and append to a debug log. The methods are
 * independent, but saveHosInfos writes exactly the format readHistory parses.
 */
package com.lantatix.launcher.web;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.lantatix.launcher.LauncherAt;

import hz.dodo.FileUtil;
import hz.dodo.Logger;
import hz.dodo.SDCard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers of the browser: files, history records, sharing and opening downloads.
 */
public class BrowserUtil {

	/** Copies is into the file at path, making its folders. */
	public static void write(InputStream is, String path) {
		try {
			File f = new File(path);
			// Missing folders are made first. Errors are logged, not thrown, so callers cannot
			// detect a failed write.
			f.getParentFile().mkdirs();
			// The caller's stream is closed here as well.
			try (InputStream in = is; FileOutputStream out = new FileOutputStream(f)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			}
		} catch (Exception e) {
			Logger.e("BrowserUtil write " + e.toString());
		}
	}

	public static void shareSomething(LauncherAt at, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		at.startActivity(Intent.createChooser(intent, "分享"));
	}

	/** name itself when dir holds no such file, else name with the first free "(n)" before its extension. */
	public static String getExtraName(LauncherAt at, String dir, String name) {
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading-dot name such as ".cfg" whole. "a.txt" becomes "a(1).txt", then
		// "a(2).txt" as those exist.
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		String extra = name;
		for (int i = 1; new File(dir, extra).exists(); i++) {
			extra = base + "(" + i + ")" + ext;
		}
		return extra;
	}

	public static String getDataPath(LauncherAt at) {
		// The trailing slash lets callers append a file name directly.
		return at.getApplicationInfo().dataDir + "/";
	}

	/** A page from a file, as the bundled or downloaded home page, is the home page. */
	public static boolean isHomePage(WebView webView) {
		return webView != null && webView.getUrl() != null && webView.getUrl().contains("file:///");
	}

	public static void saveBitmap(Bitmap bm, String path) {
		try {
			File f = new File(path);
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Exception e) {
			Logger.e("BrowserUtil saveBitmap " + e.toString());
		}
	}

	/** The url's host, as VLabel stores it for a bookmark: the part after "://" up to the next "/". */
	public static String getIconName(String url) {
		String host = url.substring(url.indexOf("://") + 3);
		return host.indexOf('/') < 0 ? host : host.substring(0, host.indexOf('/'));
	}

	/** The records of a history or bookmark file, four lines each: title, url, millis, icon name. */
	public static List<String[]> readHistory(String path) {
		List<String[]> infos = new ArrayList<String[]>();
		String txt = new FileUtil().read(path);
		if (txt == null) {
			return infos;
		}
		// A limit of -1 keeps empty fields, so every record stays four lines; an incomplete last
		// record is dropped.
		String[] lines = txt.split("\n", -1);
		for (int i = 0; i + 3 < lines.length; i += 4) {
			infos.add(new String[] { lines[i], lines[i + 1], lines[i + 2], lines[i + 3] });
		}
		return infos;
	}

	public static void saveHosInfos(LauncherAt at, String path, List<String[]> infos) {
		StringBuilder sb = new StringBuilder();
		for (String[] info : infos) {
			// Every line, the last included, ends in a newline. The trailing empty piece that
			// split produces is ignored by readHistory's loop.
			sb.append(info[0]).append("\n").append(info[1]).append("\n").append(info[2]).append("\n").append(info[3]).append("\n");
		}
		new FileUtil().write(sb.toString(), path);
	}

	/** The icon of the package file at path, or null. */
	public static Drawable getApkIcon(LauncherAt at, String path) {
		PackageManager pm = at.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path, 0);
		if (info == null) {
			return null;
		}
		ApplicationInfo ai = info.applicationInfo;
		// Pointing both source paths at the archive lets loadIcon read the icon from the
		// uninstalled file.
		ai.sourceDir = path;
		ai.publicSourceDir = path;
		Drawable d = ai.loadIcon(pm);
		// An icon that is not a bitmap drawable gives null.
		return d instanceof BitmapDrawable ? d : null;
	}

	/** An ACTION_VIEW Intent for the file, typed by its extension. */
	public static Intent openFile(String path) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString()).toLowerCase();
		// The package type is set explicitly for "apk"; other extensions use the platform's MIME
		// map.
		String type = "apk".equals(ext) ? "application/vnd.android.package-archive" : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
		return intent;
	}

	/** Appends msg to the browser's log file, in debug builds only. */
	public static void writeLog(LauncherAt at, String msg, boolean debug) {
		Logger.e(msg);
		if (debug && SDCard.getSDCardRootPath(at) != null) {
			// Each line is prefixed with the current time in milliseconds.
			new FileUtil().writeAppend(System.currentTimeMillis() + " " + msg + "\n", SDCard.getSDCardRootPath(at) + "/.dodo/browser/log.txt");
		}
	}
}
