/*
 * Shows the apps from main.getAllApp as a scrollable grid of icons, three per row, on a white
 * rounded panel with a scroll thumb at the right. update must run first, since it sets the list,
 * the row height unith and the content height totalh that drawing and tap handling use. A tap
 * without movement hands the app under it to the parent PullView's mainView and closes the view; a
 * drag instead polls the scroll position until it settles. Back also closes the view.
 */
package com.lantatix.launcher.mediacenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lantatix.launcher.DOB;
import com.lantatix.launcher.DR;
import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;

import hz.dodo.DSView;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;

import java.util.List;

public class AppView extends DSView implements Handler.Callback {

	private final static int VIEW_MOVING = 0;

	private LauncherAt main;
	private int viewHeight;
	private int viewWidth;
	public List<DOB> list;

	private Handler handler;
	private Paint paint;
	private int lastY;
	private Bitmap defaultAppBmp;
	private int itemIndex, rowY, unith;
	private int touchedIndex;

	public AppView(Context ctx) {
		super(ctx);
	}

	public AppView(LauncherAt ctx, int vw, int vh) {
		super(ctx, vw, vh);
		main = ctx;
		viewWidth = vw;
		viewHeight = vh;
		tth = 0;
		handler = new Handler(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setDither(true);
		defaultAppBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	}

	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);// begin draw
		rectf.set(0, topy, viewWidth, topy + viewHeight);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rectf, 10, 10, paint);
		if (list != null) {
			// rowY grows before each row's first item is used, so it holds that row's bottom edge
			// and icons are drawn at rowY - unith.
			rowY = 0;
			for (itemIndex = 0; itemIndex < list.size(); itemIndex++) {
				if (itemIndex % 3 == 0) {
					rowY += unith;// next row
				}

				if (rowY >= topy && rowY <= topy + viewHeight + unith) {
					DOB info = list.get(itemIndex);
					Bitmap bmp = main.getIcon(info.query_smap(DR.K_ATN));
					if (bmp == null) {
						// Icons are centred in their third: viewWidth 300 and a 48-pixel icon in
						// column 1 give x = 100 + 50 - 24 = 126.
						canvas.drawBitmap(defaultAppBmp, (itemIndex % 3) * viewWidth / 3 + (viewWidth / 6) - defaultAppBmp.getWidth() / 2, rowY - unith, null);
					} else {
						canvas.drawBitmap(bmp, (itemIndex % 3) * viewWidth / 3 + (viewWidth / 6) - bmp.getWidth() / 2, rowY - unith, null);
					}
				}
			}
			draw_scroller(canvas, paint);
		}
	}

	protected void draw_scroller(Canvas canvas, Paint p) {
		if (totalh > 0 && totalh > viewHeight) {
			// The track (viewHeight - tth) is scaled by viewHeight/totalh and topy/totalh:
			// viewHeight 400, tth 0, totalh 1000 and topy 300 give a thumb 160 long, 120 down.
			sl_unith = viewHeight * (viewHeight - tth) / totalh;
			sl_dy = topy * (viewHeight - tth) / totalh;
			canvas.save();
			rectf.left = viewWidth - viewWidth / 40;
			rectf.right = viewWidth - viewWidth / 144;
			// topy is added so the thumb stays in the visible window; scrolled past either end,
			// the thumb is pinned to that edge.
			if (topy < 0) {// top
				rectf.top = topy + tth;
				rectf.bottom = topy + tth + sl_dy + sl_unith;
			} else if (topy > totalh - viewHeight) {// bottom
				rectf.top = topy + tth + sl_dy;
				rectf.bottom = topy + viewHeight;
			} // middle
			else {
				rectf.top = topy + tth + sl_dy;
				rectf.bottom = topy + tth + sl_dy + sl_unith;
			}
			p.setColor(DR.clr_circle_normal);
			canvas.drawRoundRect(rectf, viewWidth / 72, viewWidth / 72, p);
		}
	}

	private void touchUp() {
		if (bmoved) {
			handler.sendEmptyMessage(VIEW_MOVING);
		} else if (list != null) {
			// Row comes from the content y and column from the third tux falls in: unith 100, topy
			// 0, tuy 250 and a middle-third tux give 2 * 3 + 1 = 7. A cell past the last app adds
			// nothing but still closes the view.
			touchedIndex = (tuy + topy) / unith;
			if (tux < viewWidth / 3) {
				touchedIndex *= 3;
			} else if (tux < viewWidth * 2 / 3) {
				touchedIndex = touchedIndex * 3 + 1;
			} else {
				touchedIndex = touchedIndex * 3 + 2;
			}
			if (touchedIndex >= 0 && touchedIndex < list.size()) {
				((PullView) getParent()).mainView.add_app(list.get(touchedIndex));
			}
			((PullView) getParent()).removeAppView();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		try {
			super.touch_event(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				touchUp();
				break;
			}
		} catch (Exception e) {
			Logger.e("ontouch : " + e.toString());
		}
		postInvalidate(); // draw
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandled = false;
		Logger.i("AppView onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.i("Call removeAppView");
			((PullView) getParent()).removeAppView();
			bHandled = true;
		} else {
			Logger.i("AppView super.onKeyDown()");
			bHandled = super.onKeyDown(keyCode, event);
		}
		return bHandled;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case VIEW_MOVING:
			int tmpY = this.getScrollY();
			// Scroll counts as settled once two reads 100 ms apart match; then bmoved is cleared
			// and the view redrawn.
			if (lastY == tmpY) {
				bmoved = false;
				this.postInvalidate();
				handler.removeMessages(VIEW_MOVING);
			} else {
				lastY = tmpY;
				handler.sendEmptyMessageDelayed(VIEW_MOVING, 100);
			}
			break;
		}
		return false;
	}

	public void update(Object obj) {
		super.update(obj);
		list = main.getAllApp();
		// Every row takes its height from the first app's icon, or from the default icon that
		// onDraw shows when there is none.
		Bitmap bmp = list.isEmpty() ? null : main.getIcon(list.get(0).query_smap(DR.K_ATN));
		unith = (bmp == null ? defaultAppBmp : bmp).getHeight();
		totalh = unith * ((list.size() + 2) / 3);// round up to whole rows of 3
	}
}
