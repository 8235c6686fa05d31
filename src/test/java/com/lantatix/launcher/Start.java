/*
 * Runs the launcher once under Robolectric. It points the app at local servers, starts the home
 * with a set of apps, and prints each desktop page and the hotseat as text. It then saves a
 * layered screenshot. names renders one page of items, and shot redraws the home and stacks it
 * with the window image. shot needs the activity already started and laid out, so it runs last.
 */
package com.lantatix.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: starts the stand-in server, runs LauncherAt in Robolectric with a few
 * launcher apps, prints what the home shows and writes the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The servers that the app calls, as stand-ins on this machine, with their files in stubs/server/data.
		Home.server(new File("stubs/server/data"));
		Home home = Home.start(Home.APPS);
		VHome2 v = home.vhome2();
		// lt_ws holds one item list per desktop page, and si is the page marked as shown.
		for (int i = 0; i < v.lt_ws.size(); i++) {
			System.out.println("page " + i + (i == v.si ? " (shown)" : "") + ": " + names(v.lt_ws.get(i)));
		}
		StringBuilder hot = new StringBuilder();
		for (DOB dob : v.arrHot) {
			// An empty hotseat slot is null and prints as a dash, so every slot keeps its position
			// in the printed line.
			hot.append(dob == null ? "-" : dob.query_smap(DR.K_LABEL)).append("  ");
		}
		System.out.println("hotseat: " + hot);
		System.out.println("picture: " + shot(home.at, "target/start.png"));
	}

	static String names(List<DOB> page) {
		StringBuilder sb = new StringBuilder();
		for (DOB dob : page) {
			// A folder prints as its name followed by its children's labels in brackets; any other
			// item prints only its label.
			if (dob.type == DR.V_TYPE_FOLDER) {
				sb.append("[").append(dob.query_smap(DR.K_FOLDNAME)).append(": ");
				for (int k = 0; k < dob.childSize(); k++) {
					sb.append(dob.getChild(k).query_smap(DR.K_LABEL)).append(" ");
				}
				sb.append("]  ");
			} else {
				sb.append(dob.query_smap(DR.K_LABEL)).append("  ");
			}
		}
		return sb.toString();
	}

	/** The host's compositing: wallpaper, then the home's surface, then the window over it. */
	static String shot(LauncherAt at, String path) throws Exception {
		VHome2 v = at.vlauncher.vhome2;
		// The home is marked as changed and run so that bmMain matches the current state before it
		// is copied below; idling afterwards lets queued work land before the window is drawn.
		v.newInfo = true;
		v.run();
		Home.idle();
		View root = at.getWindow().getDecorView();
		// Both bitmaps take the decor view's size, so the window must already be laid out, because
		// createBitmap throws on a zero width or height.
		Bitmap win = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(win));
		Bitmap out = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		// Order matters: the solid colour goes first, then the home's bitmap, then the window, so
		// the window's transparent areas show the layers beneath.
		c.drawColor(Color.rgb(40, 70, 110));
		c.drawBitmap(v.bmMain, 0, 0, null);
		c.drawBitmap(win, 0, 0, null);
		File f = new File(path);
		try (FileOutputStream fos = new FileOutputStream(f)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			out.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		return f.getAbsolutePath();
	}
}
