/*
 * Draws a browser popup menu as a two-row, four-column grid of icons with text labels, and turns
 * taps on it into browser actions. The constructor derives every size from the width and height it
 * is given. onTouchEvent writes selIndex when a finger goes down and onDraw reads it to show that
 * cell's pressed icon and white text. On release, a tap that has not moved further than sill
 * closes menuPop and runs the action for the cell under the finger. Each touch event ends with
 * invalidate(), so the highlight follows the finger.
 */
package com.lantatix.launcher.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.launcher.DR;
import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;

import hz.dodo.ImgMng;
import hz.dodo.PaintUtil;

public class VMenu extends View {
	LauncherAt at;
	Rect rect;
	RectF rectf;
	int fw, fh;
	/**
	 * Cell code: 1 to 4 are the top row from left to right, 5 to 8 the bottom row, and -1 means no
	 * cell is pressed.
	 */
	int selIndex = -1;
	float tdx, tdy, tux, tuy;
	float tmx,tmy,tlx,tly ;
	/**
	 * Total path length of the current gesture, not net displacement: moving 20 px right and then
	 * 20 px back adds up to 40.
	 */
	float movedx, movedy;
	int dy;
	String[] line1, line2;
	ImgMng im;
	Bitmap tempBitmap, menuBg, arrow, label, hos, refresh, set, share, download, search, exit;
	int unith, margin, padding, mtotalh, mtotalw;
	/**
	 * Path-length threshold in pixels; a release after more movement than this runs no action.
	 */
	float sill;

	public VMenu(Context context) {
		super(context);
	}

	/**
	 * Example with w=720: unith=180, margin=20, mtotalw=700, and mtotalh=360+15=375, where the
	 * extra 15 (fw/48) is the arrow strip below the two rows.
	 */
	public VMenu(Context context, int w, int h) {
		super(context);
		at = (LauncherAt) context;
		fh = h;
		fw = w;

		rect = new Rect();
		rectf = new RectF();
		im = ImgMng.getInstance(at);
		menuBg = im.getBmId(R.drawable.menu_bg);
		arrow = im.getBmId(R.drawable.arrow);

		unith = fw / 4;
		margin = fw / 36;
		padding = fh / 120;
		sill = 30;
		mtotalh = unith * 2 + fw / 48;
		mtotalw = fw - margin;
		// The order of line1 and line2 follows selIndex, so index i in line1 is cell i+1 and index
		// i in line2 is cell i+5.
		line1 = new String[] { "添加书签", "书签/历史", "刷新", "配置" };
		line2 = new String[] { "分享", "下载管理", "查找", "退出" };
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(PaintUtil.pfd);
		canvas.drawColor(Color.TRANSPARENT);
		// 背景
		at.bDataMng.paint.setColor(Color.WHITE);
		rectf.set(margin / 2, 0, fw - margin / 2, unith * 2);
		// Corner radius scales with width, for example 8 px when fw is 720.
		canvas.drawRoundRect(rectf, fw * 8 / 720, fw * 8 / 720, at.bDataMng.paint);

		// 箭头
		at.bDataMng.paint.setColor(Color.WHITE);
		// Arrow sits centred just below the grid; for fw=720 it spans x 336 to 384 and y 360 to
		// 375.
		rect.set(fw / 2 - fw / 29, unith * 2, fw / 2 + fw / 29, unith * 2 + fw / 48);
		canvas.drawBitmap(arrow, null, rect, at.bDataMng.paint);

		// 标签
		if (selIndex == 1) {
			if (!BrowserUtil.isHomePage(at.bDataMng.web.webview)) {
				label = im.getBmId(R.drawable.label_s);
			}
		} else {
			if (BrowserUtil.isHomePage(at.bDataMng.web.webview)) {
				label = im.getBmId(R.drawable.label_nd);
			} else {
				label = im.getBmId(R.drawable.label_n);
			}
		}
		rect.set(margin / 2, 0, margin / 2 + mtotalw / 4, unith);
		canvas.drawBitmap(label, null, rect, at.bDataMng.paint);

		if (selIndex == 2) {
			hos = im.getBmId(R.drawable.hos_s);
		} else {
			hos = im.getBmId(R.drawable.hos_n);
		}
		rect.set(margin / 2 + mtotalw / 4, 0, margin / 2 + mtotalw / 2, unith);
		canvas.drawBitmap(hos, null, rect, at.bDataMng.paint);

		// Refresh follows the same rule as the bookmark cell, using a separate bitmap set for the
		// home page.
		if (selIndex == 3) {
			if (!BrowserUtil.isHomePage(at.bDataMng.web.webview)) {
				refresh = im.getBmId(R.drawable.refresh_s);
			}
		} else {
			if (BrowserUtil.isHomePage(at.bDataMng.web.webview)) {
				refresh = im.getBmId(R.drawable.refresh_nd);
			} else {
				refresh = im.getBmId(R.drawable.refresh_n);
			}
		}
		rect.set(margin / 2 + mtotalw / 2, 0, margin / 2 + mtotalw * 3 / 4, unith);
		canvas.drawBitmap(refresh, null, rect, at.bDataMng.paint);

		if (selIndex == 4) {
			set = im.getBmId(R.drawable.set_s);
		} else {
			set = im.getBmId(R.drawable.set_n);
		}
		rect.set(margin / 2 + mtotalw * 3 / 4, 0, margin / 2 + mtotalw, unith);
		canvas.drawBitmap(set, null, rect, at.bDataMng.paint);

		at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);
		for (int i = 0; i < 4; i++) {
			if (selIndex == (1 + i)) {
				at.bDataMng.paint.setColor(Color.WHITE);
			} else {
				at.bDataMng.paint.setColor(0xff1a70ea);
			}
			// Columns 0 and 2 (bookmark and refresh) are drawn grey on the home page, even when
			// pressed, because this check runs after the pressed colour is set.
			if (i == 0 || i == 2) {
				if (BrowserUtil.isHomePage(at.bDataMng.web.webview)) {
					at.bDataMng.paint.setColor(Color.LTGRAY);
				}
			}
			// x centres the text in column i at (2i+1)/8 of mtotalw; for i=1 and fw=720 that is
			// 10+262=272 minus half the text width. The baseline is three quarters of the way down
			// the row.
			canvas.drawText(line1[i], margin / 2 + mtotalw * (i * 2 + 1) / 8 - (at.bDataMng.paint.measureText(line1[i]) / 2), unith * 3 / 4 + PaintUtil.fontHH_4, at.bDataMng.paint);
		}

		if (selIndex == 5) {
			share = im.getBmId(R.drawable.share_s);
		} else {
			share = im.getBmId(R.drawable.share_n);
		}
		rect.set(margin / 2, unith, margin / 2 + mtotalw / 4, unith * 2);
		canvas.drawBitmap(share, null, rect, at.bDataMng.paint);

		if (selIndex == 6) {
			download = im.getBmId(R.drawable.download_s);
		} else {
			download = im.getBmId(R.drawable.download_n);
		}
		rect.set(margin / 2 + mtotalw / 4, unith, margin / 2 + mtotalw / 2, unith * 2);
		canvas.drawBitmap(download, null, rect, at.bDataMng.paint);

		if (selIndex == 7) {
			search = im.getBmId(R.drawable.search_s);
		} else {
			search = im.getBmId(R.drawable.search_n);
		}
		rect.set(margin / 2 + mtotalw / 2, unith, margin / 2 + mtotalw * 3 / 4, unith * 2);
		canvas.drawBitmap(search, null, rect, at.bDataMng.paint);

		if (selIndex == 8) {
			exit = im.getBmId(R.drawable.exit_s);
		} else {
			exit = im.getBmId(R.drawable.exit_n);
		}
		rect.set(margin / 2 + mtotalw * 3 / 4, unith, margin / 2 + mtotalw, unith * 2);
		canvas.drawBitmap(exit, null, rect, at.bDataMng.paint);

		at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);
		for (int i = 0; i < 4; i++) {
			if (selIndex == (5 + i)) {
				at.bDataMng.paint.setColor(Color.WHITE);
			} else {
				at.bDataMng.paint.setColor(0xff1a70ea);
			}
			canvas.drawText(line2[i], margin / 2 + mtotalw * (i * 2 + 1) / 8 - (at.bDataMng.paint.measureText(line2[i]) / 2), unith + unith * 3 / 4 + PaintUtil.fontHH_4,
					at.bDataMng.paint);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tdx = event.getX();
					tdy = event.getY();
					tlx=tdx;
					tly=tdy;

					movedx=0;
					movedy=0;
					// Hit testing uses fw quarters, not the margin-shifted columns used in
					// drawing. A touch exactly on a boundary or outside both rows leaves selIndex
					// as it was, which is -1 after a completed tap.
					if (tdy>0&&tdy<unith) {
						if (tdx < fw / 4) {
							selIndex = 1;
						} else if (tdx > fw / 4 && tdx < fw / 2) {
							selIndex = 2;
						} else if (tdx > fw / 2 && tdx < fw * 3 / 4) {
							selIndex = 3;
						} else if (tdx > fw * 3 / 4) {
							selIndex = 4;
						}
					} else if (tdy > unith && tdy < unith * 2) {
						if (tdx < fw / 4) {
							selIndex = 5;
						} else if (tdx > fw / 4 && tdx < fw / 2) {
							selIndex = 6;
						} else if (tdx > fw / 2 && tdx < fw * 3 / 4) {
							selIndex = 7;
						} else if (tdx > fw * 3 / 4) {
							selIndex = 8;
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					tmx = event.getX();
					tmy = event.getY();
					// Absolute deltas are added, so shaking in place still counts as movement.
					movedx += Math.abs(tmx - tlx);
					movedy += Math.abs(tmy - tly);

					tlx = tmx;
					tly = tmy;
					break;
				case MotionEvent.ACTION_UP:
					// Clearing selIndex first lets the final invalidate() repaint every cell
					// unpressed, whether or not an action runs.
					selIndex = -1;
					tux = event.getX();
					tuy = event.getY();
					// 菜单
					if (movedx>sill||movedy>sill) {
						invalidate();
						return true;
					}
					// The popup is dismissed before the action runs, and the rest uses the release
					// point, so lifting the finger on another cell triggers that cell.
					at.bDataMng.web.menuPop.dismiss();
					at.bDataMng.web.bShowMenuView = true;
					if (tuy > 0 && tuy < unith) {
						if (tux < fw / 4) {
							// Pages with no URL or a file URL get no bookmark dialog.
							if (at.bDataMng.web.webview.getUrl() != null && !at.bDataMng.web.webview.getUrl().contains("file:///")) {
								at.bDataMng.web.showLabelView(new String[] { at.bDataMng.web.webview.getTitle(), at.bDataMng.web.webview.getUrl() }, -1);
							}
						} else if (tux > fw / 4 && tux < fw / 2) {
							at.bDataMng.changView(2);
						} else if (tux > fw / 2 && tux < fw * 3 / 4) {
							if (!BrowserUtil.isHomePage(at.bDataMng.web.webview)) {
								at.bDataMng.web.webview.reload();
							}
						} else if (tux > fw * 3 / 4) {
							at.bDataMng.changView(3);
						}
					} else if (tuy > unith && tuy < unith * 2) {
						if (tux < fw / 4) {
							// A file URL is shared as an empty string; a null URL is passed on
							// unchanged.
							String shareContent = at.bDataMng.web.webview.getUrl();
							if (shareContent != null && shareContent.contains("file:///")) {
								shareContent = "";
							}
							BrowserUtil.shareSomething(at, shareContent);
						} else if (tux > fw / 4 && tux < fw / 2) {
							at.bDataMng.changView(4);
						} else if (tux > fw / 2 && tux < fw * 3 / 4) {
							at.bDataMng.web.showSearchView();
						} else if (tux > fw * 3 / 4) {
							// With more than one webview the exit prompt asks about closing the
							// others; with one, the launcher snaps to the home screen instead.
							if (at.bDataMng.web.webviews.size() > 1) {
								at.bDataMng.exitProcess();
							} else {
								int item = DR.HOME_INDEX;
								at.vlauncher.vhome2.snapToScreen(item);
								if (!at.bDataMng.web.isHomePage(at.bDataMng.web.webview)) {
									at.bDataMng.closeOtherWindows();
								}
							}
						}
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is logged, and the method still falls through to invalidate() and
			// reports the event as handled.
			BrowserUtil.writeLog(at, "MenuView_onTouchEvent():" + e.toString(), at.bDataMng.isDebug);
		}
		invalidate();
		return true;
	}
}
