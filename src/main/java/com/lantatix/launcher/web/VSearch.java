/*
 * Draws and runs a find-in-page dialog: a white rounded panel with a title band, a body holding a
 * DEdit text box, and two bottom buttons split at the center. Sizes come once from the
 * constructor's frame size. onDraw paints with the activity's shared paint, and onTouchEvent
 * tracks press, drag and release. A tap on the left button closes the host's search dialog and
 * searches the web view for the typed text. The right button only closes the dialog.
 */
package com.lantatix.launcher.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.lantatix.launcher.LauncherAt;

import hz.dodo.DEdit;
import hz.dodo.ImgMng;
import hz.dodo.PaintUtil;

public class VSearch extends LinearLayout implements DEdit.Callback {
	LauncherAt at;
	ImgMng im;
	int fh, fw;
	Rect rect;
	RectF rectf;
	
	int tth, margin, padding;
	DEdit editSearch;
		
	float tdx, tdy, tlx, tly, tmx, tmy, tux, tuy, sill, movedx, movedy;
	int divideDistance;
	
	ShapeDrawable sdLeft, sdRight;
	
	int dialogbth, dialogtth, dialogmdh, dialogw, selIndex, r_16, cen_w, stotalh;

	public VSearch(Context context) {
		super(context);
	}
	
	public VSearch(Context context, int fw, int fh) {
		super(context);
		// LinearLayout skips onDraw by default, so without this the panel would not be painted.
		this.setWillNotDraw(false);
		// The context must be a LauncherAt; this cast is outside the try, so any other context
		// makes the constructor throw.
		at=(LauncherAt) context;
		im=ImgMng.getInstance(at);
		
		this.fh=fh;
		this.fw=fw;
		
		rect=new Rect();
		rectf=new RectF();
		
		try {
			tth=fh/12;
			margin=fw/36;
			padding=fh/120;
			sill=30;
			
			// With fw=720 and fh=1230 the title and button bands are 92 high and the body 192, so
			// stotalh is 376. The panel is 610 wide, centered at 360, with radius 16.
			dialogbth=dialogtth=fh*92/1230;
			dialogmdh=fh*192/1230;
			dialogw=fw*610/720;
			r_16=fw*16/720;
			cen_w=fw/2;
			stotalh=dialogtth+dialogbth+dialogmdh;
			
			//搜索-添加编辑框
			editSearch=new DEdit(context, this, 6, fw, tth);
			
			// RoundRectShape takes radius pairs as top-left, top-right, bottom-right, bottom-left,
			// so sdLeft rounds only its bottom-left corner and sdRight only its bottom-right.
			sdLeft=new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, 0, 0, r_16, r_16}, null, null));
			sdRight=new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, r_16, r_16, 0, 0}, null, null));
			
			// These params only size the child when it is measured; onLayout places it with its
			// own bounds.
			addView(editSearch, new LayoutParams(fw-margin*4, fw*40/720*2));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		canvas.drawColor(Color.TRANSPARENT);
		try {
			at.bDataMng.paint.setColor(Color.WHITE);
			rectf.set(cen_w-dialogw/2, 0, cen_w+dialogw/2, stotalh);
			canvas.drawRoundRect(rectf, r_16, r_16, at.bDataMng.paint);
			at.bDataMng.paint.setColor(0xffc8c8c8);
			canvas.drawLine(cen_w-dialogw/2, dialogtth, cen_w+dialogw/2, dialogtth, at.bDataMng.paint);
			canvas.drawLine(cen_w-dialogw/2, dialogtth+dialogmdh, cen_w+dialogw/2, dialogtth+dialogmdh, at.bDataMng.paint);
			canvas.drawLine(cen_w, dialogtth+dialogmdh, cen_w, stotalh, at.bDataMng.paint);
			at.bDataMng.paint.setColor(Color.BLACK);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText("查找", cen_w-at.bDataMng.paint.measureText("查找")/2, dialogtth/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			at.bDataMng.paint.setColor(0xff323232);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);
			canvas.drawText("在本页面中查找", fw/8+margin, fw*130/720+PaintUtil.fontHH_4, at.bDataMng.paint);
			
			// selIndex is 1 or 2 while a button is held. The grey highlight is drawn before the
			// labels so they stay on top.
			if(selIndex==1){
				sdLeft.setBounds(cen_w-dialogw/2, stotalh-dialogbth, cen_w, stotalh);
				sdLeft.getPaint().setColor(0xffc8c8c8);
				sdLeft.draw(canvas);
			}else if(selIndex==2){
				sdRight.setBounds(cen_w, stotalh-dialogbth, cen_w+dialogw/2, stotalh);
				sdRight.getPaint().setColor(0xffc8c8c8);
				sdRight.draw(canvas);
			}
			at.bDataMng.paint.setColor(0xff1a70ea);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			// The paint is shared through bDataMng, so fake bold is turned off again after the
			// left label.
			at.bDataMng.paint.setFakeBoldText(true);
			canvas.drawText("确定", cen_w-dialogw/4-at.bDataMng.paint.measureText("确定")/2, stotalh-dialogbth/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			at.bDataMng.paint.setFakeBoldText(false);
			canvas.drawText("取消", cen_w+dialogw/4-at.bDataMng.paint.measureText("取消")/2, stotalh-dialogbth/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			
		} catch (Exception e) {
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
				
				// Bounds are strict, so a press exactly on the center line or a panel edge selects
				// nothing. With the example sizes the left button covers x 55..360, y 284..376.
				if(tdy>stotalh-dialogbth && tdy<stotalh){
					if(tdx>cen_w-dialogw/2 && tdx<cen_w)
						selIndex=1;
					else if(tdx>cen_w && tdx<cen_w+dialogw/2)
						selIndex=2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				tmx=event.getX();
				tmy=event.getY();
				
				// Absolute steps are summed, so a back-and-forth wiggle counts toward sill even if
				// the finger ends where it started.
				movedx+=Math.abs(tmx-tlx);
				movedy+=Math.abs(tmy-tly);
				tlx=tmx;
				tly=tmy;
				break;
			case MotionEvent.ACTION_UP:
				selIndex=-1;
				tux=event.getX();
				tuy=event.getY();
				
				if(movedx>sill || movedy>sill);
				else if(tuy>stotalh-dialogbth && tuy<stotalh){
					if(tux>cen_w-dialogw/2 && tux<cen_w){
						at.bDataMng.web.searchDialog.dismiss();
						int cnt=at.bDataMng.web.webview.findAll(editSearch.getText().toString());
						// Only a positive match count sets the web view's bShow; a count of zero
						// shows the no-result tip.
						if(cnt>0){
							at.showTip("找到"+cnt+"个结果");
							at.bDataMng.web.webview.bShow=true;
						}else
							at.showTip("未查找到结果");
					}else if(tux>cen_w && tux<cen_w+dialogw/2)
						at.bDataMng.web.searchDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}catch(Exception e){
			e.toString();
			BrowserUtil.writeLog(at, "SearchView_onTouchEvent():"+e.toString(), at.bDataMng.isDebug);
		}
		// The view redraws after every event so the highlight follows selIndex. Returning true
		// keeps MOVE and UP events coming here.
		invalidate();
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only fw and fh follow the real size; cen_w, dialogw and the other metrics keep their
		// constructor values.
		fh = getHeight();
		fw = getWidth();
		
		try{
			// With fw=720 and margin 20 the box spans x 110..610 and y 150..230, which lines up
			// with the body label's left edge.
			if(editSearch!=null) editSearch.layout(fw/8+margin, 190*fw/720-fw*40/720, fw*7/8-margin, 190*fw/720+fw*40/720);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onEditorAction() {
		if(editSearch!=null) editSearch.dismissInput();
	}

	@Override
	public void onTouchBtn(boolean btnActionUp, boolean sil) {
	}

}
