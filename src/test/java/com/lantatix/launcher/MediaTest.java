/*
 * Tests the media panel that VLauncher adds: open() adds PullView and slides it up to top 0. Tests
 * then tap MainView at points recovered from its own drawing or from screen-size ratios. Results
 * are read from the broadcasts the panel sends, the activities it starts, and the "apps"
 * preference that stores its four slots. Native graphics mode makes bitmaps really draw, compress
 * and decode, which drawn() and the artwork checks depend on.
 */
package com.lantatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lantatix.launcher.mediacenter.AlbumUtil;
import com.lantatix.launcher.mediacenter.AppView;
import com.lantatix.launcher.mediacenter.MainView;
import com.lantatix.launcher.mediacenter.PullView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The media centre's jobs; the music player is another program, so its broadcasts are sent and read here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {

	Home home;
	LauncherAt at;
	PullView pv;
	MainView mv;

	void start(boolean player) {
		// The player and video apps must be registered before Home.start so the first load sees
		// them; start(false) leaves them out to reach the no-player paths.
		if (player) {
			Home.addApp("com.lantatix.musicB", "com.lantatix.musicB.MusicPlayerAt", "音乐", 0xff884422);
			Home.addApp("com.lantatix.video", "com.lantatix.video.VideoAt", "视频", 0xff224488);
		}
		home = Home.start(Home.APPS);
		at = home.at;
		pv = at.vlauncher.pv;
		mv = pv.mainView;
	}

	void open() {
		at.vlauncher.addPullView();
		// Waiting for topy 0 means the slide has finished; the last idle lets broadcasts sent on
		// opening be recorded.
		at.vlauncher.startMove(-1);
		assertTrue(Home.await(() -> pv.topy == 0));
		Home.idle();
	}

	Intent broadcast(String action) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Searches newest first, so a repeated action yields its latest intent; null when none was
		// sent.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	/** The player tells that a song without art plays, so the album square and the toolbar are drawn. */
	void play() {
		// Sent as the player would send it; the panel reads the title, albumId and player flag
		// from the extras.
		Intent response = new Intent("com.lantatix.mediacontroller.Response");
		response.putExtra("playerName", "晴天");
		response.putExtra("albumId", "3:4");
		response.putExtra("player", true);
		at.sendBroadcast(response);
		Home.idle();
	}

	/** Where the panel draws the bitmap of drawable id on the device's screen, scaled as Canvas scales it, or null. */
	RectF drawn(int id) {
		// b == bm matches only when the panel draws the very object getBmId returned here; the
		// last matching draw wins.
		Bitmap bm = hz.dodo.ImgMng.getInstance(at).getBmId(id);
		RectF[] found = new RectF[1];
		Canvas c = new Canvas() {
			@Override
			public void drawBitmap(Bitmap b, float left, float top, Paint p) {
				if (b == bm) {
					// For this overload the size is scaled from the bitmap's density to the canvas
					// density, as Canvas scales it. For example, a 48 px bitmap at 160 dpi on a
					// 320 dpi canvas spans 96 px.
					found[0] = new RectF(left, top, left + b.getScaledWidth(getDensity()), top + b.getScaledHeight(getDensity()));
				}
			}

			@Override
			public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint p) {
				if (b == bm) {
					found[0] = new RectF(dst);
				}
			}
		};
		// Set before drawing, so the scaled sizes use the device's density.
		c.setDensity(at.getResources().getDisplayMetrics().densityDpi);
		mv.draw(c);
		// Null when the bitmap was not drawn, which tests use to tell whether a picture shows.
		return found[0];
	}

	/** Taps the panel at the centre of where it draws the bitmap of drawable id. */
	void tapDrawn(int id) {
		RectF r = drawn(id);
		// drawn must find the bitmap, or r is null and this throws.
		Home.tap(mv, r.centerX(), r.centerY());
	}

	float slotY() {
		// The slot row sits a fixed fraction of fh above the bottom of the screen.
		return at.fh - at.fh * 10 / 123f;
	}

	float slotX(int i) {
		// Centre of slot i among four equal columns; with fw 720, slots 0 to 3 centre at 90, 270,
		// 450 and 630.
		return i * at.fw / 4f + at.fw / 8f;
	}

	String apps() {
		// The slots in order, each "package;activity;label", joined by "&Qeek&"; an empty slot is
		// stored as "null;null".
		return PreferenceManager.getDefaultSharedPreferences(at).getString("apps", null);
	}

	@Test
	public void thePanelOpensWithItsBroadcastsAndClosesByItsTopStripOrBack() {
		start(false);
		open();
		// Opening sends one broadcast to the player and a "start" to the media controller.
		assertNotNull(broadcast("com.lantatix.musicB_ACTION"));
		assertEquals("start", broadcast("com.lantatix.mediacontroller").getStringExtra("type"));
		// y = 5 is in the panel's top strip, and a tap there slides the panel away.
		Home.tap(mv, at.fw / 2f, 5);
		assertTrue(Home.await(() -> !at.vlauncher.pulladded && pv.getParent() == null));

		open();
		// Back also closes it, and topy returns to fh.
		at.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Home.await(() -> pv.getParent() == null));
		assertEquals(at.fh, pv.topy);
	}

	@Test
	public void theToolbarSendsThePlayerControlsAndCyclesTheLoopMode() {
		start(false);
		open();
		play();
		// Each toolbar button is found by the drawable it shows; play() must come first so the
		// toolbar is drawn.
		tapDrawn(R.drawable.lrc_n);
		assertEquals("0", broadcast("b_send_lrc").getStringExtra("type"));
		tapDrawn(R.drawable.prev_n);
		assertNotNull(broadcast("b_send_dmplayer_before"));
		tapDrawn(R.drawable.pause_n);
		assertNotNull(broadcast("b_send_dmplayer_start"));
		tapDrawn(R.drawable.next_n);
		assertNotNull(broadcast("b_send_dmplayer_next"));
		StringBuilder modes = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			tapDrawn(R.drawable.m_loop_n);
			modes.append(broadcast("b_send_Loop").getStringExtra("b_send_Loop"));
		}
		// Three taps send "1", "2", "0", so the mode steps by one and wraps after 2.
		assertEquals("120", modes.toString());
	}

	@Test
	public void thePlayersBroadcastsUpdateTitleLoopModeAndTimes() {
		start(false);
		open();
		Intent response = new Intent("com.lantatix.mediacontroller.Response");
		response.putExtra("playerName", "晴天");
		response.putExtra("albumId", "3:4");
		response.putExtra("player", true);
		at.sendBroadcast(response);
		// Loopat sets mv.mode, and the play time "current/total" is split into its two labels.
		at.sendBroadcast(new Intent("b_send_Loopat").putExtra("b_send_Loopat", "2"));
		at.sendBroadcast(new Intent("b_send_play_time").putExtra("b_send_play_time", "1:30/3:00"));
		Home.idle();
		assertEquals("晴天", mv.playName);
		assertEquals("2", mv.mode);
		assertEquals("1:30", mv.curPlayTime);
		assertEquals("3:00", mv.totalTime);
		// With no time the labels show 00:00.
		at.sendBroadcast(new Intent("b_send_play_time"));
		Home.idle();
		assertEquals("00:00", mv.curPlayTime);
		assertEquals("00:00", mv.totalTime);
	}

	@Test
	public void albumArtComesFromTheAlbumsContentUriElseTheSongs() throws Exception {
		start(true);
		Bitmap art = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		art.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Only song 9's albumart uri has data, so getArtwork(at, 5, 9) must fall back from album 5
		// to the song, while song 10 gives null.
		shadowOf(at.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://media/external/audio/media/9/albumart"),
				() -> new ByteArrayInputStream(png.toByteArray()));
		assertEquals(8, AlbumUtil.getArtwork(at, 5, 9).getWidth());
		assertNull(AlbumUtil.getArtwork(at, 5, 10));

		// The panel shows the song's art, and the default cover for the next song, which has none.
		open();
		// albumId "5:9" names the album and song whose art was registered above, so the default
		// cover albumbg is not drawn; the art-less play() then brings it back.
		at.sendBroadcast(new Intent("com.lantatix.mediacontroller.Response").putExtra("playerName", "七里香").putExtra("albumId", "5:9").putExtra("player", true));
		Home.idle();
		assertNull(drawn(R.drawable.albumbg));
		play();
		assertNotNull(drawn(R.drawable.albumbg));
	}

	@Test
	public void theAlbumSquareStartsAnInstalledPlayerElseTheDownloadLineOpensItsAddress() {
		start(false);
		open();
		// With no player installed, the line below the album square opens the download address
		// with ACTION_VIEW.
		Home.tap(mv, at.fw / 2f, at.fh * 6 / 41f + hz.dodo.PaintUtil.fontHH_4 + hz.dodo.PaintUtil.fontS_4 * 1.5f);
		Intent it = shadowOf(at).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://www.player-download.example", it.getDataString());

		// Once the player is installed, tapping the album square asks it by broadcast to start.
		Home.addApp("com.lantatix.musicB", "com.lantatix.musicB.MusicPlayerAt", "音乐", 0xff884422);
		play();
		tapDrawn(R.drawable.albumbg);
		assertNotNull(broadcast("b_send_widget_start_activity"));
	}

	@Test
	public void cameraPhotosAreListedFromTheSavedPositionAndTheCentredOneOpens() throws Exception {
		start(false);
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		// Four files, but notes.txt is not an image, so three are listed.
		for (String name : new String[] { "a.jpg", "b.png", "c.jpg", "notes.txt" }) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// The saved position 2 becomes the selected item when the panel opens.
		PreferenceManager.getDefaultSharedPreferences(at).edit().putInt("image_position", 2).commit();
		open();
		assertEquals(3, pv.mirrorView.getAdapter().getCount());
		assertEquals(2, pv.mirrorView.getSelectedItemPosition());
		// A file added after opening shows up without reopening; it holds one byte, so only its
		// name lets it be listed.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "d.jpg"))) {
			out.write(1);
		}
		assertTrue(Home.await(() -> pv.mirrorView.getAdapter().getCount() == 4));
		String centred = (String) pv.mirrorView.getAdapter().getItem(2);
		pv.mirrorView.performItemClick(null, 2, 2);
		Intent it = shadowOf(at).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("image/*", it.getType());
		assertEquals(Uri.fromFile(new File(centred)), it.getData());
	}

	@Test
	public void theDefaultSlotsFillFromInstalledAppsAndAFilledSlotStartsItsApp() {
		start(true);
		open();
		// With nothing saved, slot 0 gets the player and slot 1 the video app.
		Home.tap(mv, slotX(1), slotY());
		assertEquals("com.lantatix.video.VideoAt", shadowOf(at).getNextStartedActivity().getComponent().getClassName());
		Home.tap(mv, slotX(0), slotY());
		assertEquals("com.lantatix.musicB", shadowOf(at).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void anEmptySlotPinsTheAppChosenInTheGridAndALongPressUnpins() {
		start(true);
		open();
		// Slot 3 is empty, so a tap opens the add dialog, whose grid AppView is the panel's last
		// child.
		Home.tap(mv, slotX(3), slotY());
		assertTrue(mv.showAddDialog);
		AppView grid = (AppView) pv.getChildAt(pv.getChildCount() - 1);
		DOB first = grid.list.get(0);
		// The top-left cell of the grid picks list item 0, which is pinned into slot 3 and saved
		// last, while slot 0 keeps the player.
		Home.tap(grid, grid.getWidth() / 6f, 10);
		assertFalse(mv.showAddDialog);
		assertTrue(apps().endsWith("&Qeek&" + first.query_smap(DR.K_PKG_NAME) + ";" + first.query_smap(DR.K_ATN) + ";" + first.query_smap(DR.K_LABEL)));
		assertTrue(apps().startsWith("com.lantatix.musicB;com.lantatix.musicB.MusicPlayerAt;音乐&Qeek&"));

		long t = android.os.SystemClock.uptimeMillis();
		// Holding 600 ms marks slot 0 as touched; the next tap on it unpins it to "null;null".
		Home.send(mv, t, t, MotionEvent.ACTION_DOWN, slotX(0), slotY());
		Home.idleFor(600);
		Home.send(mv, t, t + 600, MotionEvent.ACTION_UP, slotX(0), slotY());
		assertEquals(0, mv.touched_i);
		Home.tap(mv, slotX(0), slotY());
		assertTrue(apps().startsWith("null;null&Qeek&com.lantatix.video;"));
	}

	@Test
	public void savedPinsFillTheSlotsAndARemovedPackageLeavesThem() {
		// Pins saved before start fill slot 1 with the clock.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("apps", "null;null&Qeek&com.example.clock;com.example.clock.Main;时钟&Qeek&null;null&Qeek&null;null").commit();
		start(true);
		open();
		// Removing maps, which is not pinned, leaves the clock in place; removing the clock
		// empties slot 1, so a tap opens the add dialog.
		at.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
		Home.tap(mv, slotX(1), slotY());
		assertEquals("com.example.clock", shadowOf(at).getNextStartedActivity().getComponent().getPackageName());
		at.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.clock")));
		Home.idle();
		Home.tap(mv, slotX(1), slotY());
		assertTrue(mv.showAddDialog);
	}

	@Test
	public void theSlideIsClampedToTheScreen() {
		start(false);
		at.vlauncher.addPullView();
		// changePvTop clamps to 0..fh: -40 gives 0 and fh + 40 gives fh.
		at.vlauncher.changePvTop(-40);
		assertEquals(0, pv.topy);
		at.vlauncher.changePvTop(at.fh + 40);
		assertEquals(at.fh, pv.topy);
	}
}
