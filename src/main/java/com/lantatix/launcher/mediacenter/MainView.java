/*
 * Draws a media-center panel and turns touches on it into player broadcasts and app launches.
 * onDraw lays out a top strip, a now-playing area (album art, title, toolbar, progress bar) and a
 * bottom row of four app slots, all from fractions of fw and fh. touchDown and touchUp hit-test
 * those same fractions. Callers push player state in through update, setPlayTime and setMode. Slot
 * contents are loaded by loadAppSuccess and saved by writeToSp through the default shared
 * preferences. Several paths cast the parent to PullView and its parent to VLauncher.
 */
package com.lantatix.launcher.mediacenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.launcher.DOB;
import com.lantatix.launcher.DR;
import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;
import com.lantatix.launcher.VLauncher;

import hz.dodo.HZDodo;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.StrUtil;

import java.util.List;

/**
 * Handler.Callback lets the Handler built in the constructor deliver the delayed long-press
 * message to handleMessage.
 */
public class MainView extends View implements Handler.Callback {
	/**
	 * Sums of absolute x and y travel since touch down, compared with HZDodo.sill to decide that
	 * the gesture is a drag.
	 */
	private float mx, my;
	/**
	 * Chooses between the play and pause bitmaps in update, touchDown and touchUp.
	 */
	private boolean playing;
	private LauncherAt main;
	private int fw, fh;
	private Paint paint;
	private Bitmap prevBmp, nextBmp, playBmp, lrcBmp, addAppBmp, modeBmp,
			delBmp, albumBmp, barbgBmp, barCircleBmp;
	private Bitmap tl1Bmp, tm2Bmp, tr3Bmp, lightBmp, blackBarBmp;

	/**
	 * Used both as the message what code and as the delay in milliseconds before a press on a
	 * filled slot counts as long.
	 */
	private static final int LONG_PRESS = 500;
	private float tdx, tdy, // touch down x y
			tux, tuy, // touch up x y
			tlx, tly, // touch last x y
			tmx, tmy; // touch move x y
	/**
	 * Column of the bottom slot pressed at touch down; touchUp resets it to -1.
	 */
	private int tdi = -1; // touch index

	/**
	 * Lengths derived once from fw and fh and shared by drawing and hit-testing, so changing one
	 * formula means changing both.
	 */
	private float marginL, margin, albumh, bh, toph;
	private ImgMng imgMng;

	private RectF rectf;
	private boolean touched;
	private Handler handler;
	public String playName;// 正在播放
	/**
	 * Slot showing the delete badge, or -1. handleMessage sets it; touchUp, the back key and
	 * viewRemoved clear it.
	 */
	public int touched_i = -1;
	/**
	 * Slot recorded by pkgNotExist that add_app later fills.
	 */
	private int addIndex = -1;
	public boolean showAddDialog;
	/**
	 * Loop-mode code sent to the player; touchUp cycles null or "0" to "1" to "2" and back to "0".
	 */
	public String mode;

	// 进度条背景和进度
	private RectF pbBarRectf, barRectf;
	// 当前播放时间
	public String curPlayTime;
	public String totalTime;
	/**
	 * pvmoved marks a vertical drag from the top strip that moved the PullView; moved marks any
	 * drag past the threshold, which cancels the long press and the tap.
	 */
	private boolean pvmoved, moved;
	// 应用
	private DOB[] dobs;

	/**
	 * Sets no fields; only the LauncherAt constructor prepares the paint, bitmaps and slot array
	 * that the other methods use.
	 */
	public MainView(Context context) {
		super(context);
	}

	public MainView(LauncherAt context) {
		super(context);
		main = context;

		rectf = new RectF();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setDither(true);
		fw = main.fw;
		fh = main.fh;
		// margin scales 12 px of a 720-wide layout, so fw=1080 gives 18; marginL uses integer
		// division, so 1080 gives 108.
		margin = fw * 12 / 720.0f;
		marginL = fw / 10;
		// Heights are in 123rds of fh: fh=1230 gives albumh 120, bh 200 and toph 50.
		albumh = fh * 12 / 123.0f;
		bh = fh * 20 / 123.0f;
		// 顶部黑条高度
		toph = fh * 5 / 123;
		imgMng = ImgMng.getInstance(main);
		prevBmp = imgMng.getBmId(R.drawable.prev_n);
		nextBmp = imgMng.getBmId(R.drawable.next_n);
		playBmp = imgMng.getBmId(R.drawable.play_n);
		lrcBmp = imgMng.getBmId(R.drawable.lrc_n);
		addAppBmp = imgMng.getBmId(R.drawable.addapp);
		modeBmp = imgMng.getBmId(R.drawable.m_loop_n);
		delBmp = imgMng.getBmId(R.drawable.del);
		albumBmp = imgMng.getBmId(R.drawable.albumbg);
		barbgBmp = imgMng.getBmId(R.drawable.barbg);
		barCircleBmp = imgMng.getBmId(R.drawable.barcircle);
		tl1Bmp = imgMng.getBmId(R.drawable.tl1);
		tm2Bmp = imgMng.getBmId(R.drawable.tm2);
		tr3Bmp = imgMng.getBmId(R.drawable.tr3);
		lightBmp = imgMng.getBmId(R.drawable.light4);
		blackBarBmp = imgMng.getBmId(R.drawable.blackbar);
		handler = new Handler(this);
		// 初始化进度条的背景大小，进度大小
		paint.setTextSize(PaintUtil.fontS_6);
		// The track leaves room for an "00:00" label plus three margins on each side. It is
		// centred at 9/41 of fh and is 2*(fw/180) tall, so fw=720 gives 8 px.
		float tw = paint.measureText("00:00");
		pbBarRectf = new RectF(marginL + margin * 3 + tw, fh * 9 / 41.0f - fw
				/ 180, fw - marginL - margin * 3 - tw, fh * 9 / 41.0f + fw / 180);
		// Starts as a copy of the full track; setPlayTime moves its right edge to show progress.
		barRectf = new RectF(pbBarRectf);
		barRectf.left = pbBarRectf.left;
		curPlayTime = "00:00";
		totalTime = "00:00";
		// All four slots stay empty until loadAppSuccess fills them.
		dobs = new DOB[4];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Any exception is logged and skips the rest of the frame rather than crashing the view.
		try {
			canvas.setDrawFilter(PaintUtil.pfd);
			rectf.set(0, 0, fw, fh * 40 / 123.0f);
			paint.setColor(Color.rgb(232, 230, 228));
			canvas.drawRect(rectf, paint);

			// 画顶部黑框
			paint.setColor(Color.rgb(50, 50, 50));
			canvas.drawLine(0, toph, fw, toph, paint);
			canvas.drawBitmap(blackBarBmp, (fw - blackBarBmp.getWidth()) / 2,
					(toph - blackBarBmp.getHeight()) / 2, null);

			rectf.set(0, fh - bh, fw, fh);
			paint.setColor(Color.rgb(227, 225, 222));
			canvas.drawRect(rectf, paint);
			// The light bitmap keeps its own size and sits on the edge between the top band and
			// the grey area.
			rectf.set(0, fh * 40 / 123.0f, lightBmp.getWidth(), fh * 40
					/ 123.0f + lightBmp.getHeight());
			canvas.drawBitmap(lightBmp, null, rectf, null);
			rectf.set(0, fh * 40 / 123.0f, fw, fh - bh);
			paint.setColor(Color.rgb(139, 138, 137));
			canvas.drawRect(rectf, paint);
			// The three title-strip pieces are centred vertically in mh below toph. rectf is
			// reused: left cap, right cap, then the middle between them, and later steps rely on
			// those bounds carrying over.
			float mh = fh * 70 / 246.0f;
			rectf.set(0, toph + (mh - tl1Bmp.getHeight()) / 2.0f, marginL, toph
					+ (tl1Bmp.getHeight() + mh) / 2.0f);
			canvas.drawBitmap(tl1Bmp, null, rectf, null);
			rectf.left = fw - marginL;
			rectf.right = fw;
			canvas.drawBitmap(tr3Bmp, null, rectf, null);
			rectf.right = rectf.left;
			rectf.left = marginL;
			canvas.drawBitmap(tm2Bmp, null, rectf, null);

			// 播放区
			if (playName == null) {
				paint.setColor(Color.BLACK);
				paint.setTextSize(PaintUtil.fontS_4);
				String s = "没有蓝鲸音乐服务";
				canvas.drawText(s, (fw - paint.measureText(s)) / 2,
						fh * 6 / 41.0f + PaintUtil.fontHH_4, paint);
				s = "请进入此网页下载音乐播放器软件";
				canvas.drawText(s, (fw - paint.measureText(s)) / 2,
						fh * 6 / 41.0f + PaintUtil.fontHH_4 + PaintUtil.fontS_4, paint);
				paint.setColor(Color.BLUE);
				s = "www.player-download.example";
				canvas.drawText(s, (fw - paint.measureText(s)) / 2,
						fh * 6 / 41.0f + PaintUtil.fontHH_4 + PaintUtil.fontS_4 * 2, paint);// 绘制下载网址，点击进入网站
			} else {
				paint.setColor(Color.BLACK);
				// rectf still holds the middle strip, so the cover sits one margin in from marginL
				// and two margins below the strip top.
				rectf.left += margin;
				rectf.right = rectf.left + albumh;
				rectf.top += margin * 2;
				rectf.bottom = rectf.top + albumh;
				canvas.drawBitmap(albumBmp, null, rectf, null);
				paint.setTextSize(PaintUtil.fontS_4);
				// Only the first line of the fitted title is drawn; the width excludes both side
				// margins, one margin and the cover.
				String dis[] = StrUtil.getDesArray(playName,
						(int) (fw - marginL * 2 - margin - albumh), paint, true);
				if (dis != null) {
					canvas.drawText(dis[0], rectf.right + margin, fh * 6 / 41.0f
							+ PaintUtil.fontHH_4, paint);
				}

				// 工具栏
				float ft = fh * 358 / 1230.0f;
				canvas.drawBitmap(lrcBmp, rectf.left, ft - lrcBmp.getHeight()
						/ 2, null);
				canvas.drawBitmap(prevBmp, fw * 219 / 720.0f
						- prevBmp.getWidth() / 2, ft - prevBmp.getHeight() / 2,
						null);
				canvas.drawBitmap(playBmp, fw / 2 - playBmp.getWidth() / 2, ft
						- playBmp.getHeight() / 2, null);
				canvas.drawBitmap(nextBmp, fw * 501 / 720.0f
						- prevBmp.getWidth() / 2, ft - nextBmp.getHeight() / 2,
						null);
				canvas.drawBitmap(modeBmp, fw - marginL - modeBmp.getWidth(),
						ft - modeBmp.getHeight() / 2, null);
				// 进度条
				rectf.right = fw - marginL - margin;
				rectf.top = fh * 9 / 41.0f - barbgBmp.getHeight() / 2;
				rectf.bottom = fh * 9 / 41.0f + barbgBmp.getHeight() / 2;
				canvas.drawBitmap(barbgBmp, null, rectf, null);
				paint.setTextSize(PaintUtil.fontS_6);
				canvas.drawText(curPlayTime, rectf.left + margin, fh * 270
						/ 1230.0f + PaintUtil.fontHH_6, paint);
				canvas.drawText(totalTime,
						rectf.right - margin - paint.measureText(totalTime),
						fh * 270 / 1230.0f + PaintUtil.fontHH_6, paint);
				paint.setColor(Color.WHITE);
				canvas.drawRoundRect(pbBarRectf, margin / 3.0f, margin / 3.0f,
						paint);
				paint.setColor(Color.rgb(255, 66, 102));
				canvas.drawRoundRect(barRectf, margin / 3.0f, margin / 3.0f,
						paint);
				// The knob is centred on the progress rectangle's right end, so it follows
				// setPlayTime.
				canvas.drawBitmap(barCircleBmp,
						barRectf.right - barCircleBmp.getWidth() / 2,
						barRectf.top - barCircleBmp.getHeight() / 2, null);
			}
			// 应用
			for (int ii = 0; ii < 4; ii++) {
				DOB dob = dobs[ii];
				if (dob == null) {
					canvas.drawBitmap(
							addAppBmp,
							(fw / 4) * ii + (fw / 4 - addAppBmp.getWidth()) / 2,
							fh - bh / 2 - addAppBmp.getHeight() / 2, null);
				} else {
					// The icon is looked up by activity name; if none is found, the launcher icon
					// is drawn instead.
					Bitmap bmp = main.getIcon(dob.query_smap(DR.K_ATN));
					if (bmp == null) {
						bmp = imgMng.getBmId(R.drawable.ic_launcher);
					}
					canvas.drawBitmap(
							bmp,
							(fw / 4) * ii + (fw / 4 - bmp.getWidth()) / 2, fh
									- bh / 2 - bmp.getHeight() / 2, null);
				}
			}

			// The dim layer is drawn after the slots so it covers the whole view while the add
			// dialog is open.
			if (showAddDialog) {
				rectf.set(0, 0, fw, fh);
				paint.setColor(DR.color_transparent_black_bg);
				canvas.drawRect(rectf, paint);
			}
			// The delete badge is drawn last so it stays above the dim layer, at the top-left of
			// the touched slot.
			if (touched_i >= 0) {
				canvas.drawBitmap(delBmp, margin + touched_i * fw / 4, fh
						- bh + margin, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("mv ondraw : " + e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				tdx = event.getX();
				tdy = event.getY();
				moved = false;
				tlx = tdx;
				tly = tdy;
				// Resets the travel counters so each gesture measures its own threshold.
				mx = my = 0;
				pvmoved = false;
				touchDown();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				tmx = event.getX();
				tmy = event.getY();
				// Adds path length, not net displacement, so small back-and-forth motion can still
				// pass the threshold.
				mx += Math.abs(tmx - tlx);
				my += Math.abs(tmy - tly);
				if (mx > HZDodo.sill || my > HZDodo.sill) {
					if (!moved) {
						moved = true;
						handler.removeMessages(LONG_PRESS);
					}
					// A mostly vertical drag that began in the top twentieth moves the PullView to
					// its current top plus the finger y, through VLauncher. It is ignored while
					// the add dialog is open.
					if (my > mx && tdy < fh / 20) {
						if (showAddDialog)
							return true;
						if (!pvmoved)
							pvmoved = true;
						PullView pv = (PullView) getParent();
						if (pv != null) {
							((VLauncher) pv.getParent())
									.changePvTop((int) (pv.getTop() + tmy));
						}
					}
				}
				tlx = tmx;
				tly = tmy;
				break;
			}
			case MotionEvent.ACTION_UP: {
				tux = event.getX();
				tuy = event.getY();
				// After such a drag, the view snaps: startMove(-1) if the top is above main.hoth,
				// otherwise startMove(1). It returns before touchUp and postInvalidate.
				if (pvmoved) {
					if (((PullView) getParent()).getTop() < main.hoth) {
						((PullView) getParent()).startMove(-1);
						return true;
					} else {
						((PullView) getParent()).startMove(1);
						return true;
					}
				}
				touchUp();
				break;
			}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.i("mainv touch " + ex.toString());
		}
		// Redraws after every event so pressed and normal bitmaps appear.
		postInvalidate();
		return true;
	}

	/**
	 * Only swaps toolbar bitmaps to pressed versions and arms the long press. The empty branches
	 * make downs in delete mode, in the dialog or in the top strip do nothing here.
	 */
	private void touchDown() {
		if (touched_i >= 0) {

		} else if (showAddDialog) {

		} else if (tdy < toph) {

		} else if (tdy > fh * 128 / 1230.0F && tdy < fh * 128 / 1230.0F + albumh) {
			return;
		} else if (tdy > fh * 306 / 1230.0f
				&& tdy < fh * 358 / 1230.0f + playBmp.getHeight() / 2) {
			// 工具栏
			if (tdx > marginL - margin && tdx < marginL + lrcBmp.getWidth()) {
				lrcBmp = imgMng.getBmId(R.drawable.lrc_s);
			} else if (tdx > fw * 219 / 720.0f - prevBmp.getWidth() / 2
					&& tdx < fw * 219 / 720.0f + prevBmp.getWidth() / 2) {
				prevBmp = imgMng.getBmId(R.drawable.prev_s);
			} else if (tdx > fw / 2 - playBmp.getWidth() / 2
					&& tdx < fw / 2 + playBmp.getWidth() / 2) {
				if (playing) {
					playBmp = imgMng.getBmId(R.drawable.pause_s);
				} else
					playBmp = imgMng.getBmId(R.drawable.play_s);
			} else if (tdx > fw * 501 / 720.0f - prevBmp.getWidth() / 2
					&& tdx < fw * 501 / 720.0f + prevBmp.getWidth() / 2) {
				nextBmp = imgMng.getBmId(R.drawable.next_s);
			} else if (tdx > fw - marginL - modeBmp.getWidth()) {
			}
			return;
		} else if (tdy > fh - bh) {
			// Column is x over a quarter width: fw=720 and x=400 give 400/180 = 2.
			tdi = (int) (tdx / (fw / 4));
			if (dobs[tdi] == null) {

			} else {
				// Unless touchUp or a drag removes it first, the message reaches handleMessage
				// after 500 ms carrying the slot index.
				Message msg = Message.obtain();
				msg.obj = tdi;
				msg.what = LONG_PRESS;
				handler.sendMessageDelayed(msg, LONG_PRESS);
			}
			return;
		}
	}

	/**
	 * Normal bitmaps are restored first whatever the outcome. After that, only the first matching
	 * branch acts: drag, long press just fired, delete mode, dialog, top strip, album row,
	 * toolbar, then slots.
	 */
	private void touchUp() {
		tdi = -1;
		handler.removeMessages(LONG_PRESS);
		prevBmp = imgMng.getBmId(R.drawable.prev_n);
		nextBmp = imgMng.getBmId(R.drawable.next_n);
		if (playing) {
			playBmp = imgMng.getBmId(R.drawable.pause_n);
		} else
			playBmp = imgMng.getBmId(R.drawable.play_n);
		lrcBmp = imgMng.getBmId(R.drawable.lrc_n);
		if (moved) {

		} else if (touched) {
			// The finger lifting after a long press only clears the flag, so it does not also
			// launch the app.
			touched = false;
		} else if (touched_i >= 0) {
			// Deletes only if the release lands in the badge's own column; a release anywhere else
			// just leaves delete mode.
			if (tuy > fh - bh
					&& tux > touched_i * fw / 4
					&& tux < (touched_i + 1) * fw / 4) {
				deleteApp();
			}
			touched_i = -1;
		} else if (showAddDialog) {
			showAddDialog = false;
			((PullView) getParent()).removeAppView();
		} else if (tuy < toph) {
			((PullView) getParent()).startMove(1);
		} else if (tuy > fh * 128 / 1230.0F && tuy < fh * 128 / 1230.0F + albumh) {
			// 判断是否安装了音乐播放器
			if (isAppExist("com.lantatix.musicB")) {
				if (tux > marginL && tux < marginL + albumh) {
					main.sendBroadcast(new Intent("b_send_widget_start_activity"));
				}
			} else {
				// 判断是否点击了下载网址
				if (tuy > fh * 6 / 41.0f + PaintUtil.fontHH_4
						+ PaintUtil.fontS_4 * 1
						&& tuy < fh * 6 / 41.0f + PaintUtil.fontHH_4
								+ PaintUtil.fontS_4 * 2) {
					Uri uri = Uri.parse("http://www.player-download.example");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					main.startActivity(it);
				}
			}
		} else if (tuy > fh * 306 / 1230.0f
				&& tuy < fh * 358 / 1230.0f + playBmp.getHeight() / 2) {
			// 工具栏
			if (tux > marginL - margin && tux < marginL + lrcBmp.getWidth()) {
				// Each toolbar action is a broadcast for the player; the lyrics one also carries
				// type "0".
				Intent intent = new Intent("b_send_lrc");
				intent.putExtra("type", "0");
				main.sendBroadcast(intent);
			} else if (tux > fw * 219 / 720.0f - prevBmp.getWidth() / 2
					&& tux < fw * 219 / 720.0f + prevBmp.getWidth() / 2) {
				main.sendBroadcast(new Intent("b_send_dmplayer_before"));
			} else if (tux > fw / 2 - playBmp.getWidth() / 2
					&& tux < fw / 2 + playBmp.getWidth() / 2) {
				main.sendBroadcast(new Intent("b_send_dmplayer_start"));
			} else if (tux > fw * 501 / 720.0f - prevBmp.getWidth() / 2
					&& tux < fw * 501 / 720.0f + prevBmp.getWidth() / 2) {
				main.sendBroadcast(new Intent("b_send_dmplayer_next"));
			} else if (tux > fw - marginL - modeBmp.getWidth()
					&& tux < fw - marginL + margin) {
				// Only the stored code and broadcast change here; the mode bitmap changes when
				// setMode is called.
				if (mode == null || "0".equals(mode)) {
					mode = "1";
				} else if ("1".equals(mode)) {
					mode = "2";
				} else {
					mode = "0";
				}
				Intent it = new Intent("b_send_Loop");
				it.putExtra("b_send_Loop", mode);
				main.sendBroadcast(it);
			}
		} else if (tuy > fh - bh) {
			// x can reach fw and give column 4, so the range check guards the array access.
			int ti = (int) (tux / (fw / 4));
			if (ti < 0 || ti >= 4)
				return;
			if (dobs[ti] == null) {
				// An empty slot records its index, then asks the PullView to show the app picker;
				// add_app fills that index later.
				pkgNotExist(ti);
				((PullView) getParent()).addAppView();
			} else {
				// Starts the slot's stored package and activity as a launcher entry in a new task.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(dobs[ti]
						.query_smap(DR.K_PKG_NAME), dobs[ti]
						.query_smap(DR.K_ATN)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				main.startActivity(intent);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			Logger.i("MainView onKeyDown()");
			// Back first saves the mirror view's selected position under "image_position", then
			// closes the dialog, leaves delete mode, or calls startMove(1); back is always
			// consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (((PullView) getParent()).mirrorView != null) {
					PreferenceManager
							.getDefaultSharedPreferences(main)
							.edit()
							.putInt("image_position",
									((PullView) getParent()).mirrorView
											.getSelectedItemPosition())
							.commit();
				}
				if (showAddDialog) {
					((PullView) getParent()).removeAppView();
					return true;
				} else if (touched_i >= 0) {
					touched_i = -1;
					postInvalidate();
					return true;
				} else {
					((PullView) getParent()).startMove(1);
					return true;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Logger.i("MainView super.onKeyDown()");
		return super.onKeyDown(keyCode, event);
	}

	// 判断app是否存在
	private boolean isAppExist(String packageName) {
		boolean hasExist = false;
		try {
			main.getPackageManager().getApplicationInfo(
					packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			hasExist = true;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return hasExist;
	}

	// 更新歌曲信息
	public void update(String s, String albumId, boolean ip, String info) {
		playName = s;
		playing = ip;
		if (playing) {
			playBmp = imgMng.getBmId(R.drawable.pause_n);
		} else
			playBmp = imgMng.getBmId(R.drawable.play_n);
		// A song without art shows the default cover, not the previous song's.
		albumBmp = null;
		try {
			String[] ss = albumId.split(":");
			long albumid = Long.parseLong(ss[0]);
			long songid = Long.parseLong(ss[1]);
			Bitmap bmp = AlbumUtil.getArtwork(main, albumid, songid);
			if (bmp != null) {
				albumBmp = ThumbnailUtils.extractThumbnail(bmp, (int) albumh,
						(int) albumh);
				bmp.recycle();
			}
		} catch (NumberFormatException ex) {

		}

		if (albumBmp == null) {
			albumBmp = imgMng.getBmId(R.drawable.albumbg);
		}
		postInvalidate();
	}

	/**
	 * Opens the add-dialog state and remembers which slot it is for.
	 */
	public void pkgNotExist(int index) {
		showAddDialog = true;
		addIndex = index;
		postInvalidate();
	}

	/**
	 * Fills the slot recorded by the last pkgNotExist and saves all four slots at once.
	 */
	public void add_app(DOB dob) {
		dobs[addIndex] = dob;
		writeToSp();
	}

	/**
	 * Clears the dialog if it is open, otherwise delete mode, but never both in one call.
	 */
	public void viewRemoved() {
		if (showAddDialog) {
			showAddDialog = false;
		} else if (touched_i >= 0) {
			touched_i = -1;
		}
		postInvalidate();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LONG_PRESS:
			// touched makes the next touchUp swallow the release.
			touched = true;
			touched_i = (Integer) msg.obj;
			postInvalidate();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Relies on touched_i being a valid slot, so it is only meaningful while the badge is shown.
	 */
	public void deleteApp() {
		dobs[touched_i] = null;
		writeToSp();
	}

	private void writeToSp() {
		// Format: four entries joined by the separator, each "pkg;activity;label", with
		// "null;null" for empty, e.g. "a;a.Main;A&Qeek&null;null&Qeek&…". loadAppSuccess matches
		// only the first two fields.
		StringBuilder sb = new StringBuilder();
		for (int ii = 0; ii < 4; ii++) {
			if (dobs[ii] == null) {
				if (ii == 3) {
					sb.append("null;null");
				} else {
					sb.append("null;null&Qeek&");
				}
			} else {
				sb.append(dobs[ii].query_smap(DR.K_PKG_NAME)).append(";")
						.append(dobs[ii].query_smap(DR.K_ATN)).append(";")
						.append(dobs[ii].query_smap(DR.K_LABEL));
				if (ii != 3) {
					sb.append("&Qeek&");
				}
			}
		}
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putString("apps", sb.toString()).commit();
	}

	// 设置循环模式
	public void setMode(String mo) {
		mode = mo;
		if (mode == null || mode.equals("0")) {
			modeBmp = imgMng.getBmId(R.drawable.m_loop_n);
		} else if (mode.equals("1")) {
			modeBmp = imgMng.getBmId(R.drawable.m_single_n);
		} else
			modeBmp = imgMng.getBmId(R.drawable.m_random_n);
		postInvalidate();
	}

	// 设置播放时间
	public void setPlayTime(String time) {
		// processbar进度百分比
		float pbar = transitionTime(time);
		barRectf.right = barRectf.left + pbBarRectf.width() * pbar;
		// Expects one "/" separating the current time from the total time; without it both
		// show 00:00, as before the first time arrives.
		String[] ss = String.valueOf(time).split("/");
		curPlayTime = ss.length > 1 ? ss[0] : "00:00";
		totalTime = ss.length > 1 ? ss[1] : "00:00";
		postInvalidate();
	}

	// 时间转化函数
	private float transitionTime(String time) {
		// Returns 0 for null, "null", empty, " / " or any parse failure; otherwise each side is
		// minutes*60+seconds.
		float ret = 0;
		if (time == null || time.equals("null") || time.equals("")
				|| time.equals(" / ")) {
		} else {
			try {
				int i = Integer.parseInt(time.split("/")[0].split(":")[0]);
				int j = Integer.parseInt(time.split("/")[0].split(":")[1]);
				int current = i * 60 + j;
				i = Integer.parseInt(time.split("/")[1].split(":")[0]);
				j = Integer.parseInt(time.split("/")[1].split(":")[1]);
				int total = i * 60 + j;
				ret = current / (total * 1.0f);
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * Without a saved "apps" string, builds a default of two fixed packages, a system camera and
	 * another fixed package. This default is not saved until writeToSp runs. Each installed app is
	 * matched to the four entries by package and activity, and slots with no match keep their
	 * earlier value.
	 */
	public void loadAppSuccess() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(main);
		String s = sp.getString("apps", null);
		if (s == null) {
			PackageManager pm = main.getPackageManager();
			StringBuilder sb = new StringBuilder();
			// 添加默认的音乐和视频应用
			sb.append("com.lantatix.musicB;com.lantatix.musicB.MusicPlayerAt;音乐")
					.append("&Qeek&")
					.append("com.lantatix.video;com.lantatix.video.VideoAt;视频")
					.append("&Qeek&");
			String camPkgname = null, camAtn = null, camLabel = null;
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			camera.addCategory(Intent.CATEGORY_DEFAULT);
			List<ResolveInfo> list = pm.queryIntentActivities(camera, 0);
			// The last system app answering the capture intent wins; if none answers, the entry is
			// "null;null;null".
			for (ResolveInfo r : list) {
				if ((r.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
					camPkgname = r.activityInfo.packageName;
					camAtn = r.activityInfo.name;
					camLabel = r.loadLabel(pm).toString();
				}
			}
			if (camPkgname == null) {
				sb.append("null").append(";").append("null").append(";")
						.append("null");
			} else {
				sb.append(camPkgname).append(";").append(camAtn).append(";")
						.append(camLabel);
			}
			sb.append("&Qeek&").append(
					"com.lantatix.filemanager;com.lantatix.filemanager.MainActivity;"
							+ "文件管理器");
			s = sb.toString();
		}
		String[] apps = s.split("&Qeek&");
		List<DOB> allApp = main.getAllApp();
		for (DOB dob : allApp) {
			if (apps[0] != null) {
				String[] ss = apps[0].split(";");
				if (ss[1].equals(dob.query_smap(DR.K_ATN))
						&& ss[0].equals(dob.query_smap(DR.K_PKG_NAME))) {
					dobs[0] = dob;
				}
			}
			if (apps[1] != null) {
				String[] ss = apps[1].split(";");
				if (ss[1].equals(dob.query_smap(DR.K_ATN))
						&& ss[0].equals(dob.query_smap(DR.K_PKG_NAME))) {
					dobs[1] = dob;
				}
			}
			if (apps[2] != null) {
				String[] ss = apps[2].split(";");
				if (ss[1].equals(dob.query_smap(DR.K_ATN))
						&& ss[0].equals(dob.query_smap(DR.K_PKG_NAME))) {
					dobs[2] = dob;
				}
			}
			if (apps[3] != null) {
				String[] ss = apps[3].split(";");
				if (ss[1].equals(dob.query_smap(DR.K_ATN))
						&& ss[0].equals(dob.query_smap(DR.K_PKG_NAME))) {
					dobs[3] = dob;
				}
			}
		}
		postInvalidate();
	}

	/**
	 * Clears every slot holding the package but does not save, so the stored string still names it
	 * and loadAppSuccess can restore it if it is reinstalled.
	 */
	public void removePkg(String pkg) {
		if (TextUtils.isEmpty(pkg))
			return;
		for (int i = 0; i < 4; i++) {
			if (dobs[i] == null)
				continue;
			String pkgname = dobs[i].query_smap(DR.K_PKG_NAME);
			if (pkgname.equals(pkg)) {
				dobs[i] = null;
			}
		}
		postInvalidate();
	}
}
