/*
 * Hosts the browser screen as a RelativeLayout. It fills itself and a top bar of height fh/15 with
 * DR.clr_rect_hotseat, then centers a white title in that bar.
 */
package com.lantatix.launcher.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import com.lantatix.launcher.DR;
import com.lantatix.launcher.LauncherAt;

import hz.dodo.PaintUtil;

public class WEB extends RelativeLayout {
	Paint paint;
	LauncherAt at;
	int left;
	int fw, fh;
	
	public WEB(Context context) {
		super(context);
	}
	
	public WEB(LauncherAt at, int fw, int fh) {
		super(at);
		// RelativeLayout skips onDraw unless this is cleared.
		setWillNotDraw(false);
		left=-fw;
		this.at=at;
		this.fw=fw;
		this.fh=fh;
		paint=new Paint();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(DR.clr_rect_hotseat);
		//顶条
		paint.setColor(DR.clr_rect_hotseat);
		canvas.drawRect(0, 0, fw, fh/15, paint);
		//标题
		paint.setTextSize(PaintUtil.fontS_2);
		paint.setColor(Color.WHITE);
		canvas.drawText("浏览器", (fw-paint.measureText("浏览器"))*0.5f, fh/30+PaintUtil.fontHH_2, paint);
	}
	
	//设置焦点
	void updateFocus(){
		// The view must also be focusable in touch mode, or requestFocus fails while the device is
		// in touch mode.
		this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
	}

}
