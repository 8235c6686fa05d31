/*
 * Draws a settings screen with a title bar and four rows: browser and media-center on/off
 * switches, then feedback and about entries that open other views. Touches pass through the
 * superclass's touch_event first, then touchDown highlights the pressed item and touchUp, on a tap
 * without movement, picks the action by row index. A switch tap posts a message whose handler
 * keeps re-posting itself, slides the knob and finally tells the parent VLauncher the new state.
 * updateFocus places the knobs from the stored states, because webx and mediax start at 0.
 */
package com.lantatix.launcher.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lantatix.launcher.DR;
import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;
import com.lantatix.launcher.VLauncher;

import hz.dodo.DSView;
import hz.dodo.FileUtil;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;

public class VSetting extends DSView implements Handler.Callback {
	/**
	 * Message codes for the knob animation; each code both starts an animation and drives every
	 * later step of it.
	 */
	final private int WEB_OPEN = 0;  
	final private int WEB_CLOSE = 1;  
	final private int MEDIA_OPEN = 2;  
	final private int MEDIA_CLOSE = 3;   
	private LauncherAt at;
	private Handler handler;
	private Paint paint;
	private ImgMng imgMng;
	private boolean isMediaOpen;
	
    /**
     * unith is one row's height, tabh the title bar's height and margin the left and right inset
     * of row content.
     */
    private int fw, fh, unith, tabh, margin;
    private int dy;
    private Bitmap offBmp, onBmp, onoffBmp, backBmp, iconbm;
    /**
     * Knob offsets from the track's left edge: 0 is off, and the onBmp width minus the knob width
     * is on.
     */
    private float webx, mediax;
	/**
	 * Row under the finger while pressed, or -1 for none; onDraw only highlights rows 2 and 3.
	 */
	private int tdi;
	
	public VSetting(Context context) {
		super(context);
	}
	
	public VSetting(LauncherAt context, int w, int h) {
		super(context, w, h);
		at = context;
		fw = w;
		fh = h;
		// With fh = 1230 and fw = 720 this gives tabh 102, unith 108 and margin 30.
		tabh = fh/12;
		unith = fh*108/1230;
		margin = fw/24;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setDither(true);
        totalh = 0;
        handler = new Handler(this);
        imgMng = ImgMng.getInstance(at);
        backBmp = imgMng.getBmId(R.drawable.fanhui);
        offBmp = imgMng.getBmId(R.drawable.off);
        onBmp = imgMng.getBmId(R.drawable.on);
        onoffBmp = imgMng.getBmId(R.drawable.onoff);
        FileUtil fu = new FileUtil();
		String s = fu.readPrivate(at, DR.mediaSwitch);
		// no stored value means the media center is on
    	isMediaOpen = s==null;
    	tdi = -1;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		canvas.drawColor(0xFFFFFFFF);
		try{
			// Rows start below the title bar and shift by topy; dy is each row's bottom edge.
			dy = topy+tabh+unith;
			paint.setColor(0xFF323232);
			paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText("浏览器开关", margin, dy-unith/2+PaintUtil.fontHH_2, paint);
			if(DR.DATA_BEGIN==1){
				canvas.drawBitmap(onBmp, fw-margin-onBmp.getWidth(), dy-unith/2-onBmp.getHeight()/2, null);
			}else if(DR.DATA_BEGIN==0){
				canvas.drawBitmap(offBmp, fw-margin-onBmp.getWidth(), dy-unith/2-onBmp.getHeight()/2, null);
			}
			// The knob is drawn over the track, offset by webx, so the animation only has to
			// change webx.
			rectf.left = fw-margin-onBmp.getWidth()+webx;
			rectf.right = rectf.left+onoffBmp.getWidth();
			rectf.top = dy-unith/2-onoffBmp.getHeight()/2;
			rectf.bottom = rectf.top+onoffBmp.getHeight();
			canvas.drawBitmap(onoffBmp, null, rectf, null);
			paint.setColor(DR.clr_line_gray);
			canvas.drawLine(margin, dy, fw-margin, dy, paint);
			
			dy += unith;
			paint.setColor(0xFF323232);
			paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText("媒体中心开关", margin, dy-unith/2+PaintUtil.fontHH_2, paint);
			if(isMediaOpen){
				canvas.drawBitmap(onBmp, fw-margin-onBmp.getWidth(), dy-unith/2-onBmp.getHeight()/2, null);
			}else{
				canvas.drawBitmap(offBmp, fw-margin-onBmp.getWidth(), dy-unith/2-onBmp.getHeight()/2, null);
			}
			rectf.left = fw-margin-onBmp.getWidth()+mediax;
			rectf.right = rectf.left+onoffBmp.getWidth();
			rectf.top = dy-unith/2-onoffBmp.getHeight()/2;
			rectf.bottom = rectf.top+onoffBmp.getHeight();
			canvas.drawBitmap(onoffBmp, null, rectf, null);
			paint.setColor(DR.clr_line_gray);
			canvas.drawLine(margin, dy, fw-margin, dy, paint);
			
			dy += unith;
			if(tdi==2){
				rectf.set(0, dy-unith, fw, dy);
				paint.setColor(DR.color_item_touched);
				canvas.drawRect(rectf, paint);
				iconbm = imgMng.getBmId(R.drawable.otw_s);
				canvas.drawBitmap(iconbm, fw-margin-iconbm.getWidth(), dy-unith/2-iconbm.getHeight()/2, paint);
			}else{
				iconbm = imgMng.getBmId(R.drawable.otw_n);
				canvas.drawBitmap(iconbm, fw-margin-iconbm.getWidth(), dy-unith/2-iconbm.getHeight()/2, paint);
			}
			paint.setColor(0xFF323232);
			paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText("问题反馈", margin, dy-unith/2+PaintUtil.fontHH_3, paint);
			paint.setColor(DR.clr_line_gray);
			canvas.drawLine(margin, dy, fw-margin, dy, paint);
			
			dy += unith;
			if(tdi==3){
				rectf.set(0, dy-unith, fw, dy);
				paint.setColor(DR.color_item_touched);
				canvas.drawRect(rectf, paint);
				iconbm = imgMng.getBmId(R.drawable.otw_s);
				canvas.drawBitmap(iconbm, fw-margin-iconbm.getWidth(), dy-unith/2-iconbm.getHeight()/2, paint);
			}else{
				iconbm = imgMng.getBmId(R.drawable.otw_n);
				canvas.drawBitmap(iconbm, fw-margin-iconbm.getWidth(), dy-unith/2-iconbm.getHeight()/2, paint);
			}
			paint.setColor(0xFF323232);
			canvas.drawText("关于", margin, dy-unith/2+PaintUtil.fontHH_3, paint);
			paint.setColor(DR.clr_line_gray);
			canvas.drawLine(margin, dy, fw-margin, dy, paint);
			
			// The title bar is drawn last so it covers any rows that topy has moved up under it.
			rectf.set(0, topy, fw, topy+tabh);
			paint.setColor(DR.clr_second_bg);
			canvas.drawRect(rectf, paint);
			// The back icon is centred in the leftmost sixth of the width, the same area touchDown
			// and touchUp test.
			canvas.drawBitmap(backBmp, (fw/6-backBmp.getWidth())/2, topy+(tabh-backBmp.getHeight())/2, paint);
			paint.setColor(DR.clr_line_gray);
			canvas.drawLine(0, topy+tabh, fw, topy+tabh, paint);
			paint.setColor(0xFF000000);
			paint.setTextSize(PaintUtil.fontS_1);
			canvas.drawText("桌面设置", (fw-paint.measureText("桌面设置"))/2, topy+tabh/2+PaintUtil.fontHH_1, paint);
		}catch(Exception e){
			e.printStackTrace();
			Logger.e("VSetting onDraw error : "+e.toString());
		}
	}
	
	private void touchDown(){
		if(tdy<tabh){
			if(tdx<fw/6){//返回
				backBmp = imgMng.getBmId(R.drawable.fanhuidianji); 
			}
		}else{
			// Row index from the touch position; for example, with topy 0, tabh 102 and unith 108,
			// tdy 250 gives (250-102)/108 = 1, the media row.
			tdi = (tdy+topy-tabh)/unith;
		}
	}
	private void touchUp(){
		tdi = -1;
		backBmp = imgMng.getBmId(R.drawable.fanhui);
		// bmoved comes from the superclass touch tracking; only a tap without movement triggers an
		// action.
		if(!bmoved){
			if(tuy<tabh){
				if(tux<fw/6){//返回
					VLauncher parent = (VLauncher)this.getParent();
					// Removing this view from the parent closes the settings screen.
					parent.removeVSetting();
				}
			}else{
				int ti = (tuy+topy-tabh)/unith;
				if(ti==0){//网页启动开关
					if(DR.DATA_BEGIN==1){
						handler.sendEmptyMessage(WEB_CLOSE);
					}else{
						handler.sendEmptyMessage(WEB_OPEN);
					}
				}else if(ti==1){//媒体中心开关
					if(isMediaOpen){
						handler.sendEmptyMessage(MEDIA_CLOSE);
					}else{
						handler.sendEmptyMessage(MEDIA_OPEN);
					}
				}else if(ti==2){//问题反馈
					VLauncher parent = (VLauncher)this.getParent();
					parent.removeVSetting();
					parent.addVFeedback();
				}else if(ti==3){//关于
					VLauncher parent = (VLauncher)this.getParent();
					parent.removeVSetting();
					parent.addAboutView();
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs first so that the superclass fields for the down and up positions are current
		// before touchDown and touchUp read them.
		super.touch_event(event);
		try{
	    	switch(event.getAction()){
	    	case MotionEvent.ACTION_DOWN:
	    		touchDown();
	    		break;
	    	case MotionEvent.ACTION_UP:
	    		touchUp();
	    		break;
	    	}
		}catch(Exception e){
			e.printStackTrace();
			Logger.e("VSetting onTouchEvent error : "+e.toString());
		}
    	postInvalidate();
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.i("VSetting onKeyDown()");
		boolean isConsumed = false;
		// Back closes this view through the parent, which must be a VLauncher or the cast throws.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Logger.i("VSetting key back");
			VLauncher parent = (VLauncher)this.getParent();
			parent.removeVSetting();
			isConsumed = true;
		}else{
			Logger.i("VSetting super.onKeyDown()");
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

	public void updateFocus(boolean focus) {
		// Knob positions are reset from DR.DATA_BEGIN and isMediaOpen, so a knob matches the
		// stored state each time the view is shown.
		super.update(0);
		if(DR.DATA_BEGIN==1){
			webx = onBmp.getWidth()-onoffBmp.getWidth();
		}else{
			webx = 0;
		}
		if(isMediaOpen){
			mediax = onBmp.getWidth()-onoffBmp.getWidth();
		}else{
			mediax = 0;
		}
		postInvalidate();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// w is the knob's travel; each step moves a fifth of it. For example, onBmp 100 and knob
		// 40 give w = 60 and ratio 12.
		float w = onBmp.getWidth()-onoffBmp.getWidth();
		float ratio = w/5f;
		int what = msg.what;
		// re-post to keep the switch animation running until it is removed below
		handler.sendEmptyMessage(what);
		
		switch(what){
		case WEB_OPEN:
			webx += ratio;
			// The knob overshoots by two steps before it snaps back: from 0 it goes 12, 24 … 84,
			// and 96 > 84 on the eighth message, so it snaps to 60 and then notifies the parent.
			if(webx>w+ratio*2){
				webx = w;
				VLauncher vLauncher = (VLauncher)this.getParent();
				vLauncher.chgWebSwitch(true);
				// Removes the copy re-posted at the top of this method, which ends the loop.
				handler.removeMessages(WEB_OPEN);
			}
			postInvalidate();
			break;
		case WEB_CLOSE:
			webx -= ratio;
			if(webx< -ratio*2){
				webx = 0;
				VLauncher vLauncher = (VLauncher)this.getParent();
				vLauncher.chgWebSwitch(false);
				handler.removeMessages(WEB_CLOSE);
			}
			postInvalidate();
			break;
		case MEDIA_OPEN:
			mediax += ratio;
			if(mediax>w+ratio*2){
				mediax = w;
				// The media state changes only when the animation ends, so another tap before then
				// still reads the old state.
				isMediaOpen = true;
				VLauncher vLauncher = (VLauncher)this.getParent();
				vLauncher.chgMediaSwitch(isMediaOpen);
				handler.removeMessages(MEDIA_OPEN);
			}
			postInvalidate();
			break;
		case MEDIA_CLOSE:
			mediax -= ratio;
			if(mediax< -ratio*2){
				mediax = 0;
				isMediaOpen = false;
				VLauncher vLauncher = (VLauncher)this.getParent();
				vLauncher.chgMediaSwitch(isMediaOpen);
				handler.removeMessages(MEDIA_CLOSE);
			}
			postInvalidate();
			break;
		}
		return false;
	}
}
