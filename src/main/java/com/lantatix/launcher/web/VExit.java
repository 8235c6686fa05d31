/*
 * Draws an exit confirmation dialog with two checkbox rows and an OK/Cancel strip, and stores each
 * checkbox as the presence of a marker file on the SD card. update reads both markers into
 * isCloseOthers and isNolongerNotice. onDraw picks each checkbox image from those flags.
 * onTouchEvent toggles a flag together with its file when the right quarter of a row is tapped,
 * and calls onOk or onCancel when a button half is tapped. A press in the button strip sets
 * selIndex for the grey highlight, and a release clears it.
 */
package com.lantatix.launcher.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;

import hz.dodo.FileUtil;
import hz.dodo.ImgMng;
import hz.dodo.PaintUtil;
import hz.dodo.SDCard;

public class VExit extends View{
	int selIndex = -1;
	LauncherAt at;
	int fh, fw;
	DCallback cb;
	
	float tdx, tdy, tlx, tly, movedx, movedy, tmx, tmy, tux, tuy;
	float sill;
	
	Rect rect;RectF rectf;
	
	public interface DCallback{
		public void onOk();
		public void onCancel();
	}
	
	int cen_w;
	int unith, margin, padding, dialogtth, dialogbth, 
		dialogmdh, dialogw, r_16, ttotalh;
	int divideDistance, dy;
	ShapeDrawable sdLeft, sdRight;
	ImgMng im;
	boolean isCloseOthers, isNolongerNotice;
	Bitmap check;
	
	FileUtil fileUtil ;
	
	public VExit(Context context) {
		super(context);
	}
	
	public VExit(Context context, int fw, int fh, DCallback cb) {
		super(context);
		try {
			at = (LauncherAt) context;
			this.fh = fh;
			this.fw = fw;
			this.cb = cb;
			
			rect = new Rect();
			rectf = new RectF();
			im = ImgMng.getInstance(at);
			fileUtil = new FileUtil();
			// unith is the height of one checkbox row, and the middle area holds exactly two rows.
			// At height 1230 each row is 94 px, so ttotalh is 92+92+188=372.
			unith = fh * 94 / 1230;
			margin = fw / 36;
			padding = fh / 120;
			sill = 30;
			dialogtth = dialogbth = fh * 92 / 1230;
			dialogmdh = unith * 2;
			dialogw = fw * 610 / 720;
			r_16 = fw * 16 / 720;
			cen_w = fw / 2;
			ttotalh = dialogtth + dialogbth + dialogmdh;
			// The corner radii mirror the dialog's bottom corners: sdLeft rounds only bottom-left,
			// sdRight only bottom-right.
			sdLeft = new ShapeDrawable(new RoundRectShape(new float[] {
					0, 0, 0, 0, 0, 0,r_16,r_16 }, null, null));
			sdRight = new ShapeDrawable(new RoundRectShape(new float[] {
					0, 0, 0, 0, r_16, r_16, 0, 0 }, null, null));
			
			// Reading the marker files here makes the first draw show the stored checkbox states.
			update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			canvas.setDrawFilter(PaintUtil.pfd);
			canvas.drawColor(0x00000000);
			at.bDataMng.paint.setColor(0xffffffff);
			rectf.set(cen_w-dialogw/2, 0, cen_w+dialogw/2, ttotalh);
			canvas.drawRoundRect(rectf, r_16, r_16, at.bDataMng.paint);
			at.bDataMng.paint.setColor(0xffc8c8c8);
			canvas.drawLine(cen_w-dialogw/2, dialogtth, cen_w+dialogw/2, dialogtth, at.bDataMng.paint);
			canvas.drawLine(cen_w-dialogw/2, dialogtth+dialogmdh, cen_w+dialogw/2, dialogtth+dialogmdh, at.bDataMng.paint);
			canvas.drawLine(cen_w, dialogtth+dialogmdh, cen_w, ttotalh, at.bDataMng.paint);
			at.bDataMng.paint.setColor(0xff000000);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText("退出浏览器", cen_w-at.bDataMng.paint.measureText("退出浏览器")/2, dialogtth/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			 
			at.bDataMng.paint.setColor(0xff323232);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);
			canvas.drawText("关闭所有窗口", cen_w-dialogw/2+margin, dialogtth+unith/2+PaintUtil.fontHH_4, at.bDataMng.paint);
			// The image is looked up from the flag on every draw, so changing the flag is enough
			// to change the box.
			if(isCloseOthers){
				check = im.getBmId(R.drawable.cb_s); 
			} else {
				 check = im.getBmId(R.drawable.cb_n);
			}
			// The checkbox is a square fw/18 on a side, right-aligned inside margin and centered
			// on the row; at width 720 it is 40 px.
			rect.set(cen_w+dialogw/2-margin-fw/18, dialogtth+unith/2-fw/36, cen_w+dialogw/2-margin, dialogtth+unith/2+fw/36);
			canvas.drawBitmap(check, null, rect, at.bDataMng.paint);
			canvas.drawText("不再提示", cen_w-dialogw/2+margin, dialogtth+unith*3/2+PaintUtil.fontHH_4, at.bDataMng.paint);
			if(isNolongerNotice){
				check = im.getBmId(R.drawable.cb_s); 
			} else {
				 check = im.getBmId(R.drawable.cb_n);
			}
			rect.set(cen_w+dialogw/2-margin-fw/18, dialogtth+unith*3/2-fw/36, cen_w+dialogw/2-margin, dialogtth+unith*3/2+fw/36);
			canvas.drawBitmap(check, null, rect, at.bDataMng.paint);

			if(selIndex == 1){
				sdLeft.setBounds(cen_w-dialogw/2, ttotalh-dialogbth, cen_w, ttotalh);
				sdLeft.getPaint().setColor(0xffc8c8c8);
				sdLeft.draw(canvas);
			} else if(selIndex == 2){
				sdRight.setBounds(cen_w, ttotalh-dialogbth, cen_w+dialogw/2, ttotalh);
				sdRight.getPaint().setColor(0xffc8c8c8);
				sdRight.draw(canvas);
			}
			at.bDataMng.paint.setColor(0xff1a70ea);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText("确定", cen_w-dialogw/4-at.bDataMng.paint.measureText("确定")/2, ttotalh-dialogbth/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			// Here 取消 is the bold label; fake bold is reset afterwards so the shared paint is left
			// in normal weight.
			at.bDataMng.paint.setFakeBoldText(true);
			canvas.drawText("取消", cen_w+dialogw/4-at.bDataMng.paint.measureText("取消")/2, ttotalh-dialogbth/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			at.bDataMng.paint.setFakeBoldText(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			int action = event.getAction();
			switch(action){
			case MotionEvent.ACTION_DOWN:
				tdx = event.getX();
				tdy = event.getY();
				tlx = tdx;
				tly = tdy;
				movedx = 0;
				movedy = 0;
				// The press highlight band is fw/9 high above the dialog bottom (80 px at width
				// 720), while the release test uses dialogbth.
				if(tdy > ttotalh - fw/9 && tdy < ttotalh){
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
				movedx += Math.abs(tmx-tlx);
				movedy += Math.abs(tmy-tly);
				tlx = tmx;
				tly = tmy;
				break;
				
			case MotionEvent.ACTION_UP:
				selIndex = -1;
				tux = event.getX();
				tuy = event.getY();
				// A release after more than sill pixels of travel on either axis is treated as a
				// drag and changes nothing but the highlight.
				if(movedx > sill || movedy > sill){
					invalidate();
					return true;
				}
	
				// Row taps count only right of fw*3/4, a zone around the checkbox rather than its
				// exact rectangle. The rows are tested before the button strip.
				if(tuy > dialogtth && tuy < dialogtth + unith){
					if(tux > fw*3/4){
						String sdpath = SDCard.getSDCardRootPath(at);
						// With no SD card, the tap shows a tip and returns early, leaving the flag
						// unchanged and skipping the redraw at the end.
						if(sdpath == null) {
							at.showTip("没有检测到SD卡");
							return true;
						}
						String dataRootPath = sdpath+"/.dodo/browser/";
						// The flag and its marker file flip together: clearing deletes
						// set/.closeotherwindow, and setting writes an empty file there, since
						// update checks only for existence.
						if(isCloseOthers){
							isCloseOthers = false;
							String f = dataRootPath+"set/"
									+".closeotherwindow";
							FileUtil.delete(FileUtil.isExists(f));
						} else {
							isCloseOthers = true;
							fileUtil.write("", dataRootPath+"set/"
									+".closeotherwindow"
									);
						}
					}
				} else if(tuy > dialogtth + unith && tuy < dialogtth + unith*2){
					if(tux > fw*3/4){
						
						String sdpath = SDCard.getSDCardRootPath(at);
						if(sdpath == null) {
							at.showTip("没有检测到SD卡");
							return true;
						}
						String dataRootPath = sdpath+"/.dodo/browser/";
						// This is the same toggle for the 不再提示 row, using the .nolongernotice
						// marker.
						if(isNolongerNotice){
							isNolongerNotice = false;
							String f = dataRootPath+"set/"
									+".nolongernotice";
							FileUtil.delete(FileUtil.isExists(f));
						} else {
							isNolongerNotice = true;
							fileUtil.write("", dataRootPath+"set/"
									+".nolongernotice"
									);
						}
					}
				} else if(tuy > ttotalh - dialogbth && tuy < ttotalh){
					if(tux > cen_w-dialogw/2 && tux < cen_w){
						cb.onOk();
					} else if(tux > cen_w && tux < cen_w+dialogw/2){
						cb.onCancel();
					}
				}
				
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Each event that does not return early redraws, so the highlight and checkboxes show the
		// current state.
		invalidate();
		return true;
	}
	

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only fw and fh are refreshed here; the derived sizes keep their constructor values.
		fh = getHeight();
		fw = getWidth();
	}

	/**
	 * Sets each flag from whether its marker exists under the SD card's /.dodo/browser/set/
	 * folder, where a null from FileUtil.isExists means absent. With no SD card, both flags keep
	 * their current values.
	 */
	public void update() {
		String sdpath = SDCard.getSDCardRootPath(at);
		if(sdpath != null){
			String dataRootPath = sdpath+"/.dodo/browser/";
			String f = dataRootPath+"set/"
					+".closeotherwindow";
			if(FileUtil.isExists(f) == null){
				isCloseOthers = false;
			} else {
				isCloseOthers = true;
			}
			
			 f = dataRootPath+"set/"
					+".nolongernotice";
			if(FileUtil.isExists(f) == null){
				isNolongerNotice = false;
			} else {
				isNolongerNotice = true;
			}
		}
	}
}
