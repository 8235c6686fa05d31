/*
 * Draws a rounded dialog at the top of the view with a title, a message line, a tappable line that
 * opens the system settings, and two buttons along the bottom. Sizes are scaled from a 720×1230
 * reference screen. onTouchEvent records which button half is pressed, and onDraw highlights it.
 * Releasing the touch either opens settings or calls the DCallback. The back key also calls
 * onCancel.
 */
package com.lantatix.launcher.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.launcher.DR;
import com.lantatix.launcher.LauncherAt;

import hz.dodo.Logger;
import hz.dodo.PaintUtil;

public class VError extends View {
	LauncherAt at;
	Paint paint;
	int fw, fh, ttotalh, dialogw, dialogbth, dialogmdh, dialogtth, r, r_16, cen_w, cen_h, divideDistance;
	ShapeDrawable sdLeft, sdRight;
	/**
	 * sill is the drag threshold in pixels; movedx and movedy add up the absolute path length
	 * since the press, and tlx and tly hold the previous point.
	 */
	float sill, tdx, tdy, tux, tuy, tmx, tmy, tlx, tly, movedx, movedy;
	RectF rectf;
	/**
	 * 1 means the left button is pressed, 2 the right, and -1 none; onDraw reads it to draw the
	 * highlight.
	 */
	int selIndex = -1;
	String titleStr, contents;
	DCallback cb;
	
	public VError(Context context){
		super(context);
	}
	
	public VError(Context context, int w, int h, String titleStr, String content, DCallback cb){
		super(context);
		try {
			// The context must be a LauncherAt; otherwise the cast throws, the exception is only
			// printed, and the fields after it stay null.
			at = (LauncherAt)context;
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setSubpixelText(true);
			paint.setDither(true);
			fh = h;
			fw = w;
			this.cb = cb;
			this.titleStr = titleStr;
			this.contents = content;
			rectf = new RectF();
			ttotalh = fw * 278 / 720;
			r = fw * 8 / 720;
			sill = 30;
			// For example, on a 720×1230 frame: dialogtth = dialogbth = 92, dialogmdh = 192,
			// dialogw = 610 and r_16 = 16, so ttotalh = 376.
			dialogbth = dialogtth = fh * 92 / 1230;
			dialogmdh = fh * 192 / 1230;
			dialogw = fw * 610 / 720;
			r_16 = fw * 16 / 720;
			cen_h = fh / 2;
			cen_w = fw / 2;
			ttotalh = dialogtth+dialogbth+dialogmdh;
			// Radii go in pairs: top-left, top-right, bottom-right, bottom-left. The left
			// highlight rounds only its bottom-left corner and the right one only its
			// bottom-right, matching the dialog's lower corners.
			sdLeft = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0,
					0, 0, 0, 0, r_16, r_16 }, null, null));
			sdRight = new ShapeDrawable(new RoundRectShape(new float[] { 0,0, 
					0, 0, r_16, r_16, 0, 0 }, null, null));
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			canvas.setDrawFilter(PaintUtil.pfd);
			canvas.drawColor(Color.TRANSPARENT);
			paint.setColor(Color.WHITE);
			// The dialog starts at y = 0, so it is centred horizontally only.
			rectf.set(cen_w - dialogw / 2, 0, cen_w + dialogw / 2, ttotalh);
			canvas.drawRoundRect(rectf, r_16, r_16, paint);
			paint.setColor(DR.clr_line_gray);
			canvas.drawLine(cen_w - dialogw/2, dialogtth, cen_w + dialogw/2, dialogtth, paint);
			canvas.drawLine(cen_w - dialogw/2, dialogtth + dialogmdh, cen_w + dialogw/2, dialogtth+dialogmdh, paint);
			canvas.drawLine(cen_w , dialogtth + dialogmdh, cen_w , ttotalh, paint);
			paint.setColor(Color.BLACK);
			paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText(titleStr, cen_w - paint.measureText(titleStr) / 2, dialogtth / 2 + PaintUtil.fontHH_3, paint);
			paint.setColor(DR.clr_text_gray);
			paint.setTextSize(PaintUtil.fontS_4);
			canvas.drawText(contents, fw / 2 - paint.measureText(contents) / 2,
					dialogtth + dialogmdh / 2, paint);
			String text1 = "点击这里进入";
			String text2 = "设置开启网络";
			// The second line is drawn in three pieces but centred as a whole by measuring
			// text1+text2; each piece starts after the widths of the pieces before it, so the
			// middle word can be blue.
			canvas.drawText(text1, fw / 2 - paint.measureText(text1+text2) / 2,
					dialogtth + dialogmdh / 2 + PaintUtil.fontS_4, paint);
			paint.setColor(0xFF1A70EA);
			canvas.drawText("设置", fw / 2 - paint.measureText(text1+text2) / 2
					+ paint.measureText(text1),
					dialogtth + dialogmdh / 2 + PaintUtil.fontS_4, paint);
			paint.setColor(DR.clr_text_gray);
			canvas.drawText("开启网络", fw / 2 - paint.measureText(text1+text2) / 2
					+ paint.measureText(text1+"设置"),
					dialogtth + dialogmdh / 2 + PaintUtil.fontS_4, paint);
			// The highlight is drawn before the labels so the labels stay on top.
			if (selIndex == 1) {
				sdLeft.setBounds(cen_w - dialogw / 2, ttotalh - dialogbth, cen_w, ttotalh);
				sdLeft.getPaint().setColor(DR.clr_line_gray);
				sdLeft.draw(canvas);
			} else if (selIndex == 2) {
				sdRight.setBounds(cen_w, ttotalh - dialogbth, cen_w + dialogw / 2, ttotalh);
				sdRight.getPaint().setColor(DR.clr_line_gray);
				sdRight.draw(canvas);
			}
			paint.setColor(0xFF1A70EA);
			paint.setTextSize(PaintUtil.fontS_3);
			paint.setFakeBoldText(true);
			// Each label is centred at a quarter point of the dialog width, one per half.
			canvas.drawText("重试", cen_w-dialogw/4 - paint.measureText("重试") / 2, ttotalh - dialogbth / 2 + PaintUtil.fontHH_3, paint);
			paint.setFakeBoldText(false);
			canvas.drawText("取消", cen_w+dialogw/4 - paint.measureText("取消") / 2, ttotalh - dialogbth / 2 + PaintUtil.fontHH_3, paint);
		} catch(Exception e){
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
				// Only a press inside the bottom button band sets selIndex; a press elsewhere
				// leaves it as it was.
				if (tdy > ttotalh - dialogbth && tdy < ttotalh) {
					if (tdx > cen_w - dialogw / 2 && tdx < cen_w) {
						selIndex = 1;
						break;
					} else if (tdx > cen_w && tdx < cen_w + dialogw / 2) {
						selIndex = 2;
						break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// selIndex is cleared before the drag check, so every release removes the
				// highlight.
				selIndex = -1;
				tux = event.getX();
				tuy = event.getY();
				// If the movement in either axis adds up to more than 30 px, the release counts as
				// a drag and triggers nothing.
				if (movedx > sill || movedy > sill) {
					invalidate();
					return true;
				}
				// The band starts at ttotalh - dialogbth - dialogmdh / 2, which equals dialogtth +
				// dialogmdh / 2. At 720×1230 that is 188 to 188 + fontS_4, the height of the
				// second message line.
				if(tuy > (ttotalh - dialogbth) - dialogmdh / 2
						&& tuy < (ttotalh - dialogbth) - dialogmdh / 2 + PaintUtil.fontS_4){
					String link = "点击这里进入设置开启网络";
					// onDraw last left the text size at fontS_3, so it is reset here before
					// measuring the link width.
					paint.setTextSize(PaintUtil.fontS_4);
					if(tux > fw / 2 - paint.measureText(link) / 2
					  && tux < fw / 2 + paint.measureText(link) / 2){
						Intent wifiSet = null;
						// API 11 and later opens the general settings screen; older versions
						// target the wireless settings activity by its component name.
						if(Build.VERSION.SDK_INT > 10){
							wifiSet = new Intent(Settings.ACTION_SETTINGS);
						} else {
							wifiSet = new Intent();
							ComponentName comp = new ComponentName("com.android.settings"
									,"com.android.settings.WirelessSettings");
							wifiSet.setComponent(comp);
							wifiSet.setAction(Intent.ACTION_VIEW);
						}
						at.startActivity(wifiSet);
					}
					// Any release inside this vertical band ends here, even one outside the text,
					// so the button checks are skipped.
					break;
				}
				// The left half calls onOk and the right half onCancel; a release exactly at cen_w
				// matches neither.
				if (tuy > ttotalh - dialogbth && tuy < ttotalh) {
					if (tux > cen_w - dialogw / 2 && tux < cen_w) {
						cb.onOk();
					} else if (tux > cen_w && tux < cen_w + dialogw / 2) {
						cb.onCancel();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				tmx = event.getX();
				tmy = event.getY();
				movedx += Math.abs(tmx - tlx);
				movedy += Math.abs(tmy - tly);
				tlx = tmx;
				tly = tmy;
				break;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		// Every event triggers a redraw and is consumed, so the view keeps receiving the MOVE and
		// UP events that follow.
		invalidate();
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.i("VError onKeyDown()");
		// Back acts like the right button. The view only gets key events once it has focus; see
		// setFocus.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.i("VError key back");
			cb.onCancel();
			return true;
		}
		Logger.i("VError super.onKeyDown()");
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fw = right - left;
		fh = bottom - top;
	}
	
	/**
	 * The owner supplies this callback: onOk runs for the left button, onCancel for the right
	 * button and the back key.
	 */
	public static interface DCallback{
		public void onOk();
		public void onCancel();
	}

	public void setFocus() {
		// Being focusable in touch mode lets requestFocus succeed on touch devices, so onKeyDown
		// can see the back key.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}
}
