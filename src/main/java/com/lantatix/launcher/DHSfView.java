/*
 * Draws a horizontally paged surface and turns touch drags and flings into a scroll offset and a
 * target screen. Touch input updates dx, the current screen si and the snap target (fling,
 * dxframe, dxdest), and it queues a delayed long-press message through the view's own Handler.
 * reDraw paints the screen bars, a page indicator and the dx value into the off-screen bitmap
 * bmMain, and toScreen then copies that bitmap onto the surface. The surface callbacks switch the
 * pause flag, and toScreen does nothing while it is set. upScreen sets the screen count, and the
 * touch handling and indicator width depend on that count.
 */
package com.lantatix.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;

import hz.dodo.HZDodo;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;

/**
 *<p>Description: SurfaceView</p>  
 */

public class DHSfView extends SurfaceView implements SurfaceHolder.Callback,SurfaceHolder.Callback2,Handler.Callback{
	
	int s_unitw;//每个小矩形的宽度
	
	/**
	 * Starting with t, the next fields hold the last, down, move and up touch coordinates, which
	 * onTouchEvent keeps up to date.
	 */
	int btmh;
		
	// 当前滚动的偏移量
	int dx;
	int tlx,tly;
	int tdx;
	int tdy;
	int tmx;
	int tmy;
	int tux;
	int tuy;
	
	int velocityX;//x方向上的速度
	int velocityY;
	
	WPOffset	wp;
	/** 方向滚动的判断*/
	protected static final int SNAP_VELOCITY = 200;
	/** 速度追踪 */
	VelocityTracker		vt;
	
	/**
	 * View width and height in pixels. fw is also the width of one screen, so screen n starts at
	 * offset n*fw.
	 */
	int fw,fh;
	
	/**
	 * Used as the frame count stored in dxframe when a snap starts.
	 */
	public static final int FPS		=	20;
	public static final int TICK_UNIT = 50;
	
	
	PorterDuffXfermode		pdClear,pdSrc;
	Paint					paint;
	
	SurfaceHolder			holder;
	Canvas					cvsMain,cvsBm;
	Bitmap					bmMain;
	
	
	protected DHSfView(Context ctx){
		super(ctx);
	}
	
	DHSfView(LauncherAt at,int swidth,int sheight){
		super(at);
		
		holder	=	getHolder();
		holder.addCallback(this);// 添加回调函数
		holder.setFormat(PixelFormat.TRANSPARENT);
		wp = WPOffset.getInstance(at,swidth);
		
		handler	= new Handler(this);
		
		fw = swidth;
		fh = sheight;
		
		pdClear = new PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR);
		pdSrc	= new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC);
		
		PaintUtil.getInstance(at.getWindowManager());
		paint	=	PaintUtil.paint;

		// The bitmap is taller than the view by at.offsbarh rows, and toScreen draws it at the
		// origin, so those extra rows fall below the view.
		bmMain	=	Bitmap.createBitmap(swidth, sheight + at.offsbarh, Bitmap.Config.ARGB_8888);
		cvsBm	=	new Canvas();
		cvsBm.setDrawFilter(PaintUtil.pfd);
		cvsBm.setBitmap(bmMain);
		cvsBm.setDensity(Bitmap.DENSITY_NONE);

		
		sc	= 1;
		// Starts on screen DR.DATA_BEGIN, a mutable static that is 1 here, so with swidth 720 the
		// initial dx is 720.
		si	= DR.DATA_BEGIN;
		
		dx	= si * swidth;
		
		canFling	= true;
		reDraw		= true;
	}
	
	protected void toScreen(){
		try{
			if(holder != null && !pause){
				cvsMain = holder.lockCanvas();
				if(cvsMain != null){
					paint.setColor(Color.WHITE);
					cvsMain.drawBitmap(bmMain, 0, 0, paint);

					holder.unlockCanvasAndPost(cvsMain);
				}
			}	
		}catch(Exception e){
			Logger.e("toScreen() "+ e.toString());
		}
	}
	
	
	boolean		reDraw;//强制重绘画布标志
	public synchronized void reDraw(){
		// Clears with the CLEAR mode, then restores SRC so that drawView's shapes replace pixels
		// rather than blend with them.
		cvsBm.drawColor(Color.TRANSPARENT);//重新设置画布背景色
		paint.setXfermode(pdClear);
		cvsBm.drawPaint(paint);
		paint.setXfermode(pdSrc);

		// The offset is passed negated, so shapes shift left as dx grows.
		drawView(cvsBm, -dx);
		toScreen();
	}
	
	/**
	 * Shared loop counters, reused on every drawView call rather than declared locally.
	 */
	int	i1,i2;
	protected void drawView(Canvas cvs,int dx){
		
		// Each screen gets a 50-pixel coloured bar one screen wide with its index. Indices above 4
		// reuse the colour left on the paint from the last draw, which is black.
		for(i1 = 0;i1 < sc;i1++){
			if(i1	==	0){
				paint.setColor(Color.RED);
			}else if(i1	==	1){
				paint.setColor(Color.BLUE);
			}else if(i1	== 2){
				paint.setColor(Color.YELLOW);
			}else if( i1	== 3){
				paint.setColor(Color.GRAY);
			}else if(i1	==	4){
				paint.setColor(Color.GREEN);
			}
			cvs.drawRect((i1)*fw+dx, 0,
					(i1+1)*fw+dx,  50, paint);
			paint.setColor(Color.BLACK);
			cvs.drawText(i1+"",i1*fw+dx, 40, paint);
		}
	
		paint.setColor(Color.WHITE);
		cvs.drawRect(0,  fh-20, fw, fh,  paint);
		paint.setColor(Color.BLUE);
		// Because drawView's dx is the negated scroll offset, -dx/sc is scrollOffset/sc. With fw
		// 720, sc 3 and offset 720, the blue segment starts at 240 and is s_unitw (240) wide.
		cvs.drawRect( -dx/sc,  fh-20,
				 -dx/sc + s_unitw, fh, paint);	
		
		// 显示 dx的值
		paint.setColor(Color.WHITE);
		cvs.drawRect(0,  fh*0.5f - PaintUtil.fontS_1,
				fw,  fh*0.5f + PaintUtil.fontS_1, paint);
		paint.setTextSize(PaintUtil.fontS_1);
		paint.setColor(Color.BLACK);
		cvs.drawText("dx="+dx, 0, fh*0.5f, paint);
	}
	
	
	//************************** the data for listerner **************************//

	boolean fling;
	boolean	moveing;
	boolean	canFling;//是否允许滚动标志
	boolean	editmod;
	
	int movedx,movedy;
	boolean	moved;
	int dxframe,dxdest;//for屏幕滚动,间隔帧数
	int	sc,si;

	boolean pause;//surface是否已销毁
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (vt == null) {
			vt = VelocityTracker.obtain();
		}
		vt.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tdx = (int) event.getX();
			tdy = (int) event.getY();
			tmx = tdx;//防止按在，不滑动时，松手时get为0
			tmy = tdy;//防止按在，不滑动时，松手时get为0
			tlx = tdx;
			tly = tdy;
			movedx	=	0;
			movedy	=	0;
			moved	=	false;
			
			dxframe	= 0;

			// A long press fires after 150 ms in edit mode and after 500 ms otherwise, unless it
			// is cancelled first.
			sendDelayLongPress(	editmod	? 	PRESS_LONG_EDITMOD : PRESS_LONG_FIRST);
			break;
		case MotionEvent.ACTION_MOVE:
			moveing = true;
			tmx = (int) event.getX();
			tmy = (int) event.getY();
			movedx	+=	Math.abs(tmx - tlx);
			movedy	+=	Math.abs(tmy	-	tly);
			// Movement is summed as absolute steps, so a drag that goes back and forth still
			// counts towards the HZDodo.sill threshold.
			if( movedx > HZDodo.sill || movedy > HZDodo.sill){
				cancelDelayLongPress();
			}
			// While the horizontal total is under the threshold, only the last point moves, so
			// small jitters never scroll.
			if( movedx < HZDodo.sill){
				tlx = tmx;
				tly = tmy;
				break;
			}
			if(sc > 1){//保护
				//确定移动的方向的偏移量, dx越大向→移动
				int deltaX = tlx - tmx;
				// At either end the offset follows the finger at a quarter of its speed. For
				// example, dx 0 and deltaX 40 give dx 10.
				if( dx <= 0){//第一个界面滑动时，放慢4倍
					dx += deltaX/4;
				}else if(dx >= (sc - 1)*fw) {//最一个界面滑动时，放慢4倍
					dx += deltaX/4;
				} else {
					dx += tlx- tmx;
				}
				
				tlx = tmx;
				tly = tmy;
			
				// The parent must be a VLauncher, otherwise this cast throws. It is asked to lay
				// out again whenever the offset is within the first screen.
				if( dx	< fw ){
					((VLauncher)getParent()).layout();
				}
			}
			
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			cancelDelayLongPress();
			moveing 		= 	false;
			tux = (int) event.getX();
			tuy = (int) event.getY();
			// The unit is 200 ms, so velocityX is measured in pixels per 200 ms and compared
			// against the same number.
			vt.computeCurrentVelocity(SNAP_VELOCITY);
			velocityX = (int) vt.getXVelocity();
			
			Logger.i("方向:"+velocityX);
			if (vt != null) {
				vt.recycle();
				vt = null;
			}
			// When the view is scrolled past either end it always returns to the current screen,
			// whatever the velocity.
			if(dx < 0){
				snapToScreen(si);
			}else if(dx   > (sc -1)*fw){
				snapToScreen(si);
			} else if (velocityX > SNAP_VELOCITY && si > 0) {
				// 向后翻页
				Logger.i("up 滑动到上一屏");
				snapToScreen(si - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& si < sc - 1) {
				// 向前翻页
				snapToScreen(si + 1);
			} else {
				// 滚回到原位置
				snapToDestination();
			}
			// moved tells a tap from a drag once the gesture ends, using the same threshold that
			// cancels the long press.
			if(movedx > HZDodo.sill || movedy > HZDodo.sill)
				moved	=	true;
			break;
		}
		

		return true;
	}
	
	 /**
	  * Requests outside 0..sc-1 are ignored. This method only records the target (dxdest =
	  * whichScreen*fw) and a 20-frame count; it never changes dx itself.
	  */
	 public void snapToScreen(int whichScreen) {
	        if (sc < 1) {
	            return;
	        }
	        if (whichScreen < 0 || whichScreen > sc - 1) {
	            return;
	        }
	        // 安全范围
	        if (whichScreen > sc - 1) {
	            whichScreen = sc - 1;
	        }
	        
	        Logger.i("which:"+whichScreen);
	 
	        fling	= true;
	        dxframe	= FPS;
	        dxdest	= whichScreen * fw;
	 
		}
	 
	private void snapToDestination() {
		// Rounds to the nearest screen. With fw 720, dx 1100 gives 1460/720 = 2, and dx 1000 gives
		// 1360/720 = 1.
		int destScreen = (dx + fw / 2)/ fw;
		snapToScreen(destScreen);
	}
	 
	/**
	 * si comes from the current dx, so calling this before dx reaches dxdest records whichever
	 * screen the offset is over at that moment.
	 */
	void completeScroll(){
		if (fling) {
			si = Math.abs(dx/fw);
			changeScreen(si);
			fling = false;
		}
	}
	 
	void changeScreen(int si){
		
	}
	 
	void onLongPress(){
		 
	}
	
	/**
	 * Forces at least one screen and clamps the requested index to the last screen. A snap is
	 * requested only when the count is 1, the index is the last one, or the index differs from si.
	 */
	void upScreen(int _sc,int _si){
		sc	=	_sc;
		sc	=	sc < 1 ? 1 : sc;
		if(_si >= sc - 1){
			_si = sc - 1;
		}
		// Indicator segment width. For example, 720 across 3 screens gives 240.
		s_unitw	= (int)(fw*1.0f/sc);
		if(sc == 1){
			Logger.i("屏幕总数为1");
			snapToScreen(0);
		}else if(_si >= sc - 1){
			Logger.i("super upScreen()"+_si);
			snapToScreen(sc - 1);
		}else if(_si != si){
			snapToScreen(_si);
		}else {
			reDraw	= true;
		}
	}
	
	//************************* HOLDER *****************************//


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.i("surfaceCreated");
		// toScreen checks this flag, so drawing stops between surfaceDestroyed and the next
		// surfaceCreated.
		pause = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.i("surfaceDestroyed");
		pause = true;
	}
	
	
	@Override
	public void surfaceRedrawNeeded(SurfaceHolder holder) {
	}
	
	//**************LONG_PRESS******************//
	Handler				handler;
	
	protected static final int msg_long_press	= 0;
	protected static final int msg_cancel_tt	= 1;
	protected static final int PRESS_LONG_FIRST	= 500;
 	protected static final int PRESS_LONG_EDITMOD	= 150;
	
	public void sendDelayLongPress(final int delay) {
		// Any pending long press is removed first, so only one is ever queued.
		cancelDelayLongPress();
		handler.sendEmptyMessageDelayed(msg_long_press, delay);
	}
	public void cancelDelayLongPress() {
		handler.removeMessages(msg_long_press);
	}
	@Override
	public boolean handleMessage(Message msg) {
		boolean	returnBoolean = true;
		switch (msg.what) {
		case msg_long_press:
			onLongPress();
			returnBoolean	= true;
			break;
		default:
			// Returning false for other messages lets the Handler fall back to its own
			// handleMessage.
			returnBoolean	= false;
			break;
		}
		return returnBoolean;
	}
	
	/**
	 * The screen count and this dx are passed to WPOffset, which was created in the constructor.
	 */
	void	chgWallPaperDx(int dx){
		wp.updateWallpaperOffsets(getWindowToken(), sc, dx);
	}
	


}
