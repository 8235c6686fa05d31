/*
 * Fills its whole area with translucent black (clr_bg_black_50) to dim what lies behind it, using
 * the shared draw filter.
 */
package com.lantatix.launcher.web;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import hz.dodo.PaintUtil;

/**
 * 半透明背景
 */
public class VBg extends View {

	public VBg(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		canvas.drawColor(DR.clr_bg_black_50);
	}

}
