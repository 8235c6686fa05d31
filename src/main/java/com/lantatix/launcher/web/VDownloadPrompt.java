/*
 * Draws a fixed-size download confirmation dialog on a canvas and turns taps on its bottom button
 * strip into DCallback calls. The constructor derives every layout size from the given fw and fh
 * and builds the display name. onDraw paints from those sizes. onTouchEvent records a press in
 * selIndex, which onDraw shows as a grey highlight, and calls onOk or onCancel on release.
 * contents is read by index: 0 is the file name, 1 is the size text, and 2 is compared with 0 to
 * choose the layout.
 */
package com.lantatix.launcher.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.launcher.LauncherAt;

import hz.dodo.ImgMng;
import hz.dodo.PaintUtil;

public class VDownloadPrompt extends View{
	/**
	 * Pressed button: 1 is the left (确定) half, 2 is the right (取消) half and -1 is nothing pressed.
	 * It is set on ACTION_DOWN and cleared on ACTION_UP.
	 */
	int selIndex = -1;
	LauncherAt at;
	int fh, fw;
	DCallback cb;
	
	/**
	 * Touch bookkeeping: the down, last, move and up points, plus movedx/movedy, the total path
	 * length travelled on each axis since the press.
	 */
	float tdx, tdy, tlx, tly, movedx, movedy, tmx, tmy, tux, tuy;
	/**
	 * Drag threshold in pixels; a release after more travel than this on either axis fires no
	 * callback.
	 */
	float sill;
	
	Rect rect;RectF rectf;
	
	public interface DCallback{
		public void onOk();
		public void onCancel();
	}
	
	int cen_w;
	int unith, margin, padding, dtotalh, r, 
		dialogtth, dialogbth, dialogmdh, dialogw, r_16;
	int contenth;
	ShapeDrawable sdLeft, sdRight;
	String[] contents;
	String name;
	ImgMng im;
	boolean bSameName;
	public VDownloadPrompt(Context context) {
		super(context);

	}
	
	public VDownloadPrompt(Context context, int fw, int fh, String[] contents, DCallback cb) {
		super(context);
		try {
			at = (LauncherAt) context;
			this.fh = fh;
			this.fw = fw;
			this.cb = cb;
			this.contents = contents;
			// Example: the 26-character "abcdefghijklmnopqrstuv.apk" becomes
			// "abcdefghijklmno.....apk": the first 15 characters, four dots, then the suffix from
			// the last dot, which keeps its own dot.
			if(contents[0] != null && contents[0].length() > 20){
				// shorten long names but keep the extension
				int dot = contents[0].lastIndexOf(".");
				String lastStr = dot >= 0 ? contents[0].substring(dot) : "";
				name = contents[0].substring(0, 15) + "...." + lastStr;
			} else {
				name = contents[0];
			}
			
			rect = new Rect();
			rectf = new RectF();
			im = ImgMng.getInstance(at);
			unith = fh / 10;
			margin = fw / 36;
			padding = fh / 120;
			dtotalh = unith * 4;
			// contenth reads dtotalh while it is still unith*4, before the reassignment below, so
			// this order matters; at 720x1230 it gives 492-50-92=350.
			contenth = dtotalh - fw * 50 / 720 - fw * 92 / 720;
			sill = 30;
			r = fw * 8 / 720;
			// Sizes scale from a 720x1230 reference. At that size both strips are 92 px, the
			// middle area is 257 px and the dialog is 610 px wide, so dtotalh becomes 441.
			dialogtth = dialogbth = fh * 92 / 1230;
			dialogmdh = fh * 257 / 1230;
			dialogw = fw * 610 / 720;
			r_16 = fw * 16 / 720;
			cen_w = fw / 2;
			dtotalh = dialogtth + dialogbth + dialogmdh;
			// outerRadii holds x/y pairs for top-left, top-right, bottom-right and bottom-left.
			// sdLeft therefore rounds only its bottom-left corner and sdRight only its
			// bottom-right, matching the dialog's outer corners.
			sdLeft = new ShapeDrawable(new RoundRectShape(new float[] {
					0, 0, 0, 0, 0, 0,r_16,r_16 }, null, null));
			sdRight = new ShapeDrawable(new RoundRectShape(new float[] {
					0, 0, 0, 0, r_16, r_16, 0, 0 }, null, null));
		
			// bSameName is true when contents[0] and contents[2] differ; it selects the layout
			// with the red warning line.
			if(!contents[0].equals(contents[2])){
				bSameName = true;
			} else {
				bSameName = false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	int dy;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(PaintUtil.pfd);//消除锯齿
		try {
			dy = 0;
			// at.bDataMng.paint is shared, so each block sets the color and size it needs instead
			// of relying on earlier state.
			at.bDataMng.paint.setColor(0xffffffff);
			rectf.set(cen_w-dialogw/2, 0, cen_w+dialogw/2, dtotalh);
			canvas.drawRoundRect(rectf, r_16, r_16, at.bDataMng.paint);
			at.bDataMng.paint.setColor(0xffc8c8c8);
			canvas.drawLine(cen_w-dialogw/2, dialogtth, cen_w+dialogw/2, dialogtth, at.bDataMng.paint);
			canvas.drawLine(cen_w-dialogw/2, dialogtth+dialogmdh, cen_w+dialogw/2, dialogtth+dialogmdh, at.bDataMng.paint);
			canvas.drawLine(cen_w, dialogtth+dialogmdh, cen_w, dtotalh, at.bDataMng.paint);
			at.bDataMng.paint.setColor(0xff000000);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText("下载提示", cen_w-at.bDataMng.paint.measureText("下载提示")/2, dialogtth/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);

			// With the warning, the three info lines sit at 3/8, 5/8 and 7/8 of the middle area;
			// without it, at 1/6, 1/2 and 5/6, both offset from dy.
			if(bSameName){
				dy = dialogtth+PaintUtil.fontHH_4;
				at.bDataMng.paint.setColor(0xffff0000);
				canvas.drawText("下载目录中存在重名文件,是否继续", fw/2-at.bDataMng.paint.measureText("下载目录中存在重名文件,是否继续")/2, dy+contenth/8, at.bDataMng.paint);
				at.bDataMng.paint.setColor(0xff323232);
				canvas.drawText("名称:"+name, cen_w-dialogw/2+margin, dy+dialogmdh*3/8, at.bDataMng.paint);
				canvas.drawText("大小:"+contents[1], cen_w-dialogw/2+margin, dy+dialogmdh*5/8, at.bDataMng.paint);
				canvas.drawText("位置:SD卡/dodo/browser/download", cen_w-dialogw/2+margin, dy+dialogmdh*7/8, at.bDataMng.paint);
			} else {
				dy = dialogtth+PaintUtil.fontHH_4;
				at.bDataMng.paint.setColor(0xff323232);
				canvas.drawText("名称:"+name, cen_w-dialogw/2+margin, dy+dialogmdh/6, at.bDataMng.paint);
				canvas.drawText("大小:"+contents[1], cen_w-dialogw/2+margin, dy+dialogmdh/2, at.bDataMng.paint);
				canvas.drawText("位置:SD卡/dodo/browser/download", cen_w-dialogw/2+margin, dy+dialogmdh*5/6, at.bDataMng.paint);
			}

			if(selIndex == 1){
				sdLeft.setBounds(cen_w-dialogw/2, dtotalh-dialogbth, cen_w, dtotalh);
				sdLeft.getPaint().setColor(0xffc8c8c8);
				sdLeft.draw(canvas);
			} else if(selIndex == 2){
				sdRight.setBounds(cen_w, dtotalh-dialogbth, cen_w+dialogw/2, dtotalh);
				sdRight.getPaint().setColor(0xffc8c8c8);
				sdRight.draw(canvas);
			}
			at.bDataMng.paint.setColor(0xff1a70ea);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			// Fake bold is switched off right after 确定, so 取消 and later users of the shared paint
			// draw in normal weight.
			at.bDataMng.paint.setFakeBoldText(true);
			canvas.drawText("确定", cen_w-dialogw/4-at.bDataMng.paint.measureText("确定")/2, dtotalh-dialogbth/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			at.bDataMng.paint.setFakeBoldText(false);
			canvas.drawText("取消", cen_w+dialogw/4-at.bDataMng.paint.measureText("取消")/2, dtotalh-dialogbth/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			tdx = event.getX();
			tdy = event.getY();
			tlx = tdx;
			tly = tdy;
			movedx = 0;
			movedy = 0;
			// Strict inequalities mean a press exactly on the center line or an outer edge selects
			// nothing.
			if(tdy > dtotalh - dialogbth && tdy < dtotalh){
				if(tdx > cen_w-dialogw/2 && tdx < cen_w){
					selIndex = 1;
				} else if(tdx > cen_w && tdx < cen_w+dialogw/2){
					selIndex = 2;
				}
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			tmx = event.getX();
			tmy = event.getY();
			// Summing absolute steps measures path length, so a finger that moves away and back
			// still counts as a drag.
			movedx += Math.abs(tmx-tlx);
			movedy += Math.abs(tmy-tly);
			tlx = tmx;
			tly = tmy;
			break;
			
		case MotionEvent.ACTION_UP:
			selIndex = -1;
			tux = event.getX();
			tuy = event.getY();
			// Example: two 20 px horizontal moves give movedx 40 > 30, so the release only clears
			// the highlight and redraws.
			if(movedx > sill || movedy > sill){
				invalidate();
				return true;
			}
			// The release point, not the press point, decides which callback runs.
			if(tuy > dtotalh - dialogbth && tuy < dtotalh){
				if(tux > cen_w-dialogw/2 && tux < cen_w){
					cb.onOk();
				} else if(tux > cen_w && tux < cen_w+dialogw/2){
					cb.onCancel();
				}
			}
			
			break;
		}
		invalidate();
		return true;
	}
	

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only fw and fh are refreshed here; cen_w, dialogw and the other derived sizes keep their
		// constructor values.
		fh = getHeight();
		fw = getWidth();
	}

	int divideDistance;

}
