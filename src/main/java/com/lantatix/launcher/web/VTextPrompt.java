/*
 * Shows a confirm dialog with a title, one or two centered body lines and two bottom buttons, and
 * reports the choice through DCallback. Sizes come from the constructor's frame size, in the same
 * proportions as the search dialog. onDraw paints with the activity's shared paint. onTouchEvent
 * records the press, the summed drag distance and the release. selIndex is -1 when idle and 1 or 2
 * while the left or right button is held, which onDraw shows as a grey highlight.
 */
package com.lantatix.launcher.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.launcher.LauncherAt;

import hz.dodo.PaintUtil;

public class VTextPrompt extends View {
	LauncherAt at;
	RectF rectf;
	int fh, fw;
	float sill;
	String titleStr, contents[];
	DCallback cb;
	
	int ttotalh, r;
	int dialogbth, dialogtth, dialogmdh, dialogw, r_16, cen_w, cen_h, selIndex=-1;
	
	int divideDistance;
    float tdx, tdy, tlx, tly, tmx, tmy, tux, tuy, movedx, movedy;	//目前坐标，原坐标，最终坐标、移动距离
    
    ShapeDrawable sdLeft, sdRight;
    
	public VTextPrompt(Context context) {
		super(context);
	}
	
	public VTextPrompt(Context context, int fw, int fh, String title, String[] contents, DCallback cb){
		super(context);
		try{
			// The context must be a LauncherAt. Otherwise the cast throws, the catch swallows it,
			// and none of the fields below are set.
			at = (LauncherAt)context;
			this.fh = fh;
			this.fw = fw;
			this.cb = cb;
			titleStr = title;
			this.contents = contents;
			rectf = new RectF();
			
			ttotalh = fw*278/720;
			r = fw*8/720;
			sill = 30;
			
			dialogbth=dialogtth=fh*92/1230;
			dialogmdh=fh*192/1230;
			dialogw=fw*610/720;
			r_16=fw*16/720;
			cen_h=fh/2;
			cen_w=fw/2;
			// This replaces the earlier value. With fh=1230 it becomes 92+92+192=376, the height
			// used by onDraw and the hit tests.
			ttotalh=dialogtth+dialogbth+dialogmdh;
			
			// The radius pairs run top-left, top-right, bottom-right, bottom-left, so each
			// highlight rounds only its outer bottom corner.
			sdLeft=new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, 0, 0, r_16, r_16}, null, null));
			sdRight=new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, r_16, r_16, 0, 0}, null, null));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try{
			canvas.setDrawFilter(PaintUtil.pfd);
			canvas.drawColor(Color.TRANSPARENT);
			at.bDataMng.paint.setColor(Color.WHITE);
			rectf.set(cen_w-dialogw/2, 0, cen_w+dialogw/2, ttotalh);
			canvas.drawRoundRect(rectf, r_16, r_16, at.bDataMng.paint);
			at.bDataMng.paint.setColor(0xffc8c8c8);
			canvas.drawLine(cen_w-dialogw/2, dialogtth, cen_w+dialogw/2, dialogtth, at.bDataMng.paint);
			canvas.drawLine(cen_w-dialogw/2, dialogtth+dialogmdh, cen_w+dialogw/2, dialogtth+dialogmdh, at.bDataMng.paint);
			canvas.drawLine(cen_w, dialogtth+dialogmdh, cen_w, ttotalh, at.bDataMng.paint);
			at.bDataMng.paint.setColor(Color.BLACK);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText(titleStr, cen_w-at.bDataMng.paint.measureText(titleStr)/2, dialogtth/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			at.bDataMng.paint.setColor(0xff323232);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);
			// A single line is centered in the body band and two lines sit at its thirds; any
			// other length draws no body text. With fh=1230 the body runs 92..284, so one line
			// sits at 188 and two at 156 and 220, each plus fontHH_4.
			if(contents.length==1)
				canvas.drawText(contents[0], cen_w-at.bDataMng.paint.measureText(contents[0])/2, dialogtth+dialogmdh/2+PaintUtil.fontHH_4, at.bDataMng.paint);
			else if(contents.length==2){
				canvas.drawText(contents[0], cen_w-at.bDataMng.paint.measureText(contents[0])/2, dialogtth+dialogmdh/3+PaintUtil.fontHH_4, at.bDataMng.paint);
				canvas.drawText(contents[1], cen_w-at.bDataMng.paint.measureText(contents[1])/2, dialogtth+dialogmdh*2/3+PaintUtil.fontHH_4, at.bDataMng.paint);
			}
			// The highlight is drawn before the button labels so they remain visible over it.
			if(selIndex==1){
				sdLeft.setBounds(cen_w-dialogw/2, ttotalh-dialogbth, cen_w, ttotalh);
				sdLeft.getPaint().setColor(0xffc8c8c8);
				sdLeft.draw(canvas);
			}else if(selIndex==2){
				sdRight.setBounds(cen_w, ttotalh-dialogbth, cen_w+dialogw/2, ttotalh);
				sdRight.getPaint().setColor(0xffc8c8c8);
				sdRight.draw(canvas);
			}
			at.bDataMng.paint.setColor(0xff1a70ea);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText("确定", cen_w-dialogw/4-at.bDataMng.paint.measureText("确定")/2, ttotalh-dialogbth/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			// Fake bold applies only to the right label here. It is cleared afterwards because
			// other code shares the paint.
			at.bDataMng.paint.setFakeBoldText(true);
			canvas.drawText("取消", cen_w+dialogw/4-at.bDataMng.paint.measureText("取消")/2, ttotalh-dialogbth/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			at.bDataMng.paint.setFakeBoldText(false);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tdx=event.getX();
				tdy=event.getY();
				tlx=tdx;
				tly=tdy;
				movedx=0;movedy=0;
				
				// Bounds are strict, so a press exactly on cen_w or on a panel edge leaves
				// selIndex unchanged.
				if(tdy>ttotalh-dialogbth && tdy<ttotalh){
					if(tdx>cen_w-dialogw/2 && tdx<cen_w)
						selIndex=1;
					else if(tdx>cen_w && tdx<cen_w+dialogw/2)
						selIndex=2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				tmx=event.getX();
				tmy=event.getY();
				
				// Absolute steps are summed, so these hold total path length rather than net
				// displacement.
				movedx+=Math.abs(tmx-tlx);
				movedy+=Math.abs(tmy-tly);
				tlx=tmx;
				tly=tmy;
				break;
			case MotionEvent.ACTION_UP:
				selIndex = -1;
				tux=event.getX();
				tuy=event.getY();
				
				// A drag beyond sill does nothing. Otherwise a release over the left half calls
				// onOk and over the right half calls onCancel. Callback exceptions are caught and
				// printed, and the view still redraws.
				if(movedx>sill || movedy>sill);
				else if(tuy>ttotalh-dialogbth && tuy<ttotalh){
					if(tux>cen_w-dialogw/2 && tux<cen_w)
						cb.onOk();
					else if(tux>cen_w && tux<cen_w+dialogw/2){
						cb.onCancel();
					}
				}
				break;
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Every event triggers a redraw so the highlight follows selIndex. Returning true makes
		// this view receive the rest of the gesture.
		invalidate();
		return true;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only fw and fh follow the new bounds; cen_w and the dialog metrics keep their
		// constructor values.
		fw = r-l;
		fh = b-t;
	}

	/**
	 * onOk fires from the left button and onCancel from the right. Each fires only on a tap
	 * released inside its button.
	 */
	public interface DCallback{
		public void onOk();
		public void onCancel();
	}
}
