/*
 * Draws a find-in-page bar over a WebView while bShow is true and handles taps on it. The bar has
 * two labels: 下一个 goes to the next match and 关闭 closes the bar. onScrollChanged keeps the vertical
 * scroll in movey so onDraw places the bar at the visible top of the scrolled content. A touch
 * below the bar hides it, clears the highlights and passes the event to WebView. Only the
 * LauncherAt constructor sets at, rect, fw and fh, which drawing and hit-testing need.
 */
package com.lantatix.launcher.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.lantatix.launcher.LauncherAt;

import hz.dodo.PaintUtil;

/**
 * 网页显示，带查找结果的“下一个/关闭”操作条
 */
public class MWebView extends WebView {

	LauncherAt at;

	Rect rect;

	/**
	 * 是否显示查找操作条
	 */
	boolean bShow = false;

	/**
	 * 顶部距离
	 */
	int movey;

	/**
	 * 高度
	 */
	int fh;

	/**
	 * 宽度
	 */
	int fw;

	/**
	 * 选中 1下一个，2关闭
	 */
	int selIndex;

	/**
	 * 标题
	 */
	String pageTitle;

	public MWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MWebView(Context context) {
		super(context);
	}

	public MWebView(LauncherAt at, int fw, int fh) {
		super(at);
		this.at = at;
		rect = new Rect();
		this.fh = fh;
		this.fw = fw;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawSearchHelp(canvas);
	}

	/**
	 * 画查找操作条
	 */
	private void drawSearchHelp(Canvas canvas) {
		try {
			if (bShow) {
				at.bDataMng.paint.setColor(DR.clr_bg_black_50);
				// At fw=720 and fh=1280 the bar spans x 432–720 and y movey to movey+64, with the
				// divider at x 576. Each label is centred in its half, at 7fw/10 or 9fw/10.
				rect.set(3 * fw / 5, movey, fw, movey + fh / 20);
				canvas.drawRect(rect, at.bDataMng.paint);
				// 画分割线
				at.bDataMng.paint.setColor(Color.WHITE);
				canvas.drawLine(4 * fw / 5, movey, 4 * fw / 5, movey + fh / 20, at.bDataMng.paint);

				at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);
				if (selIndex == 1) {
					at.bDataMng.paint.setColor(0x7DFFFFFF);
				} else {
					at.bDataMng.paint.setColor(Color.WHITE);
				}
				canvas.drawText("下一个", 7 * fw / 10 - at.bDataMng.paint.measureText("下一个") / 2, 
								movey + fh / 40 + PaintUtil.fontHH_4,
								at.bDataMng.paint);
				if (selIndex == 2) {
					at.bDataMng.paint.setColor(0x7DFFFFFF);
				} else {
					at.bDataMng.paint.setColor(Color.WHITE);
				}
				canvas.drawText("关闭", 9 * fw / 10 - at.bDataMng.paint.measureText("关闭") / 2, 
								movey + fh / 40 + PaintUtil.fontHH_4,
								at.bDataMng.paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		if (bShow) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				//判断是否选择了查找或者关闭
				if(event.getY()<(fh / 20)){
					if (event.getX() > 3 * fw / 5 && event.getX() < 4 * fw / 5) {//下一个
						selIndex = 1;
					}else if (event.getX() > 4 * fw / 5) {//关闭
						selIndex = 2;
					}
				}else{
					bShow=false;
					this.clearMatches();
					ret=super.onTouchEvent(event);
				}
				
				break;
			case MotionEvent.ACTION_UP:
				// The highlight is cleared on every release. While the bar is shown, other actions
				// such as ACTION_MOVE match no case and return true, so the page does not scroll.
				selIndex = -1;
				invalidate();
				//判断是否选择了查找或者关闭
				if(event.getY()<(fh / 20)){
					//查找更多的结果
					if (event.getX() > 3 * fw / 5 && event.getX() < 4 * fw / 5) {//下一个
						findNext(true);
					}else if (event.getX() > 4 * fw / 5) {//关闭
						bShow=false;
						this.clearMatches();
					}
					
				}else{
					bShow=false;
					this.clearMatches();
					ret=super.onTouchEvent(event);
				}
				break;
			}
		}else{
			ret=super.onTouchEvent(event);
		}
		return ret;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		movey = t;
	}
	
	

}
