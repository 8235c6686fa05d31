/*
 * Draws a single-section feature introduction page under a hand-painted title bar with a back
 * button. A back tap or the back key returns to the about view. The constructor wraps
 * DR.function_str_1 into lines fitting the width minus a twelfth and stores them as the first
 * entry of functionInfos. drawFunctionPage paints a section header and those lines while advancing
 * a running y offset dy, and drawTitleBar then paints over the top. Leaving depends on the parent
 * being a VLauncher, whose removeVFunction and addAboutView are called in that order.
 */
package com.lantatix.launcher.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.launcher.DR;
import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;
import com.lantatix.launcher.VLauncher;

import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class VFunction extends View {
	int fh, fw;
	int tth;// 标题栏高度
	float sill;
	int divide_10;
	int divide_16;
	int divide_30;
	/**
	 * 1 while the back button is held, so the title bar draws its pressed image; -1 after release
	 * or moving out.
	 */
	int selIndex;

	Bitmap back;
	float tdx, tdy, tux, tuy, tmx, tmy, tlx, tly;
	float movedx, movedy;
	/**
	 * Running y position of the next item, reset at the start of each draw.
	 */
	int dy;

	int ii, i;
	LauncherAt at;
	ImgMng im;
	Paint paint;
	Rect rect;

	List<String[]> functionInfos;

	public VFunction(Context ctx) {
		super(ctx);
	}

	public VFunction(Context ctx, int fw, int fh) {
		super(ctx);
		at = (LauncherAt) ctx;
		this.fh = fh;
		this.fw = fw;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setDither(true);
		rect = new Rect();
		im = ImgMng.getInstance(at);
		// Spacings scale with height: with fh 1200, tth is 100 and the three gaps are 10, 16 and
		// 30.
		tth = fh / 12;
		sill = 30;
		divide_10 = fh * 10 / 1200;
		divide_16 = fh * 16 / 1200;
		divide_30 = fh * 30 / 1200;
		functionInfos = new ArrayList<String[]>();
		// The text size is set before wrapping so the measured line breaks match the size used for
		// drawing.
		paint.setTextSize(PaintUtil.fontS_3);
		functionInfos.add(StrUtil.getDesArray(DR.function_str_1, fw - fw / 12, paint));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		canvas.drawColor(Color.WHITE);
		dy = 0;

		drawFunctionPage(canvas);

		drawTitleBar(canvas);
	}

	private void drawFunctionPage(Canvas canvas) {
		try {
			dy = 0;
			dy += tth;
			for (ii = 0; ii < 1; ii++) {
				paint.setColor(DR.clr_second_bg);
				// The header band is fw/12 tall, with its title drawn at half that height.
				rect.set(0, dy, fw, dy + fw / 12);
				canvas.drawRect(rect, paint);

				paint.setTextSize(PaintUtil.fontS_3);
				paint.setColor(Color.BLACK);
				if (ii == 0) {
					canvas.drawText("一、好东东桌面特色介绍", fw / 24, dy + fw / 24 + PaintUtil.fontHH_3, paint);
				} else if (ii == 1) {
					canvas.drawText("二、功能介绍", fw / 24, dy + fw / 24 + PaintUtil.fontHH_3, paint);
				}
				paint.setColor(DR.clr_line_gray);
				canvas.drawLine(0, dy + fw / 12, fw, dy + fw / 12, paint);
				dy += fw / 12 + divide_30;

				paint.setColor(Color.BLACK);
				if (ii == 0) {
					// Lines are spaced two half-heights plus divide_10 apart, and dy does not step
					// after the last line; e.g. three lines advance dy twice.
					for (i = 0; i < functionInfos.get(ii).length; i++) {
						canvas.drawText(functionInfos.get(ii)[i], fw / 24, dy + PaintUtil.fontHH_3 * 2, paint);
						if (i != functionInfos.get(ii).length - 1) {
							dy += PaintUtil.fontHH_3 * 2 + divide_10;
						}
					}
				} else {
					for (i = 0; i < functionInfos.size() - 1; i++) {
						for (int iii = 0; iii < functionInfos.get(i + 1).length; iii++) {
							canvas.drawText(functionInfos.get(i + 1)[iii], fw / 24, dy + PaintUtil.fontHH_3 * 2, paint);
							dy += PaintUtil.fontHH_3 * 2 + divide_10;
							if (i == functionInfos.size() - 2 && iii == functionInfos.get(i + 1).length - 1) {
								dy -= (PaintUtil.fontHH_3 * 2 + divide_10);
							}
						}
					}
				}
				// A closing gap, then a gray line one pixel above dy, ends the section.
				dy += PaintUtil.fontHH_3 * 2 + divide_30;
				paint.setColor(DR.clr_line_gray);
				canvas.drawLine(0, dy - 1, fw, dy - 1, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawTitleBar(Canvas canvas) {
		try {
			paint.setColor(DR.clr_second_bg);
			rect.set(0, 0, fw, tth);
			canvas.drawRect(rect, paint);
			paint.setColor(DR.clr_line_gray);
			canvas.drawLine(0, tth, fw, tth, paint);

			paint.setColor(DR.clr_text_gray);
			paint.setTextSize(PaintUtil.fontS_2);
			canvas.drawText("功能介绍", fw / 2 - paint.measureText("功能介绍") / 2, tth / 2 + PaintUtil.fontHH_2, paint);
			if (selIndex == 1) {
				back = im.getBmId(R.drawable.fanhuidianji);
			} else {
				back = im.getBmId(R.drawable.fanhui);
			}

			// The back icon is centred in the leftmost sixth of the width.
			canvas.drawBitmap(back, (fw / 6 - back.getWidth()) / 2, tth / 2 - back.getHeight() / 2, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tdx = event.getX();
				tdy = event.getY();
				tlx = tdx;
				tly = tdy;
				movedx = 0;
				movedy = 0;
				// Only the left fifth of the title bar acts as a button.
				if (tdy < tth) {
					if (tdx < fw / 5) {
						selIndex = 1;
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				tmx = event.getX();
				tmy = event.getY();
				movedx = movedx + Math.abs(tmx - tlx);
				movedy = movedy + Math.abs(tmy - tly);
				tlx = tmx;
				tly = tmy;
				if (tdy < tth) {
					// Moving below the bar unpresses the button; sideways moves inside the bar do
					// not.
					if (tmy > tth) {
						selIndex = -1;
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				selIndex = -1;
				tux = event.getX();
				tuy = event.getY();
				// Summed travel beyond sill, e.g. 31 px, turns the release into a drag and skips
				// the back action.
				if (movedx > sill || movedy > sill) {
					invalidate();
					return true;
				}
				if (tuy < tth) {
					if (tux < fw / 5) {
						// The cast expects this view to sit directly in a VLauncher; any exception
						// is caught and printed.
						VLauncher parent = (VLauncher) getParent();
						parent.removeVFunction();
						parent.addAboutView();

					}
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		invalidate();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.i("VFunction onKeyDown()");
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Logger.i("VFunction key back");

			VLauncher parent = (VLauncher) getParent();
			parent.removeVFunction();
			parent.addAboutView();
			ret = true;
			break;
		default:
			Logger.i("VFunction super.onKeyDown()");
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Only takes focus; passing false does nothing.
	 */
	public void updateFocus(boolean focus) {
		if (focus) {
			setFocusable(true);
			setFocusableInTouchMode(true);
			requestFocus();
		}
	}
}
