/*
 * A lazily built singleton that turns each ResolveInfo's icon into a bitmap scaled to fit a
 * requested width and height, and caches it. getBmp returns a cached bitmap at once; otherwise it
 * queues the request and returns null while a background Timer task drains the queue and calls the
 * latest Callback after each load. On OutOfMemoryError the oldest cached entry is evicted, using
 * img_key's insertion order. destroy stops the timer and recycles every cached bitmap.
 */
package com.lantatix.launcher.mediacenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.lantatix.launcher.DataMng;

import hz.dodo.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ThumbImg {

	public static final int BMP_IMG=0;
	public static final int BMP_VIDEO=1;
	public static final int BMP_APK=2;
	
	private static ThumbImg instance=null;
	/**
	 * Unsynchronized lazy creation; the first caller's context is the one kept.
	 */
	public static ThumbImg getInstance(Context context) { 
		if (instance == null) { 
			instance = new ThumbImg(context); 
		}
		return instance; 
	}
	
	interface Callback{
		/**
		 * called when an icon bitmap has been loaded
		 */
		void imgFinished();
	}
	/**
	 * Only the latest caller of getBmp is notified, for every bitmap loaded afterwards.
	 */
	private Callback mCallback;
	
	private Context mContext;
	private List<ResolveInfo> infos; 
	private List<ResolveInfo> img_key; 
	private Hashtable<ResolveInfo,Bitmap> img_map; 
	private Matrix matrix;
	private PackageManager packageManager;
	
	private ThumbImg(Context context){
		mContext=context;
		infos=new ArrayList<ResolveInfo>(); 
		img_key=new ArrayList<ResolveInfo>(); 
		packageManager=mContext.getPackageManager();
		img_map=new Hashtable<ResolveInfo, Bitmap>(); 
		matrix = new Matrix();
	}
	
	/**
	 * When moving is true a missing icon is neither loaded nor queued, so the caller gets null
	 * until it asks again with moving false.
	 */
	public Bitmap getBmp(Callback mCallback,ResolveInfo info,int width,int height,boolean moving) {
		try {
			this.mCallback=mCallback;
			Bitmap bmp = img_map.get(info);
			if (bmp != null&&!bmp.isRecycled()) {
				return bmp;
			}else if(moving){
				return null;
			}else{
				// Asking again moves the request to the end of the queue instead of adding a
				// duplicate.
				if(infos.contains(info)){
					infos.remove(info);
				}
				infos.add(info);
				// One shared size: the latest request sets the bounds used for everything still
				// queued.
				this.width=width;
				this.height=height;
				// run is true while the task drains the queue; otherwise a fresh task is
				// scheduled, which replaces one still waiting.
				if(!run){
					startTT();
				}
			}
		} catch (OutOfMemoryError e) {
			if(img_key.size()>0){
				img_map.remove(img_key.remove(0));
			}
		}catch (Exception e) {
			Logger.e("getBmpByPath="+e.toString());
		}
		return null;
	}
	

	int width,height;
	boolean run;
	/**
	 * Cancels any pending task, makes a daemon Timer if there is none, then schedules one pass
	 * over the queue after 100 ms.
	 */
	void startTT() {
		cancelTT();
		if(timer==null){
			timer=new Timer(true);
		}
		timerTask=new TimerTask() {
			
			@Override
			public void run() {
				run=true;
				// The head is taken each time, so requests added while the loop runs are also
				// handled.
				while(infos.size()>0){
					Bitmap result=null;
					ResolveInfo info=infos.get(0);
					try {
						Bitmap bmp= DataMng.iconBitmap(info.loadIcon(packageManager));
						if(bmp!=null&&!bmp.isRecycled()){
							int w =bmp.getWidth();
						    int h =bmp.getHeight();
							if(h>height||w>width){
								// Both axes use the smaller of width/w and height/h, keeping the
								// aspect ratio. For example, a 192x192 icon with width 96 scales by
								// 0.5 to 96x96. The icon's own bitmap is shared with the package
								// manager, so it is copied and never recycled here.
								float scale = Math.min(width*1f/w, height*1f/h);
								matrix.setScale(scale, scale);
								result=Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, false);
							}else{
								// An icon within bounds is still copied, as ARGB_8888, rather than
								// cached directly.
								result=bmp.copy(Bitmap.Config.ARGB_8888, false);
							}
						}
						infos.remove(info);
						if(result!=null&&!result.isRecycled()){
							img_key.add(info);
							img_map.put(info, result);
							if(mCallback!=null){
								mCallback.imgFinished();
							}
						}
					}catch (OutOfMemoryError e) {
						Logger.e("OOM");
						// The request stays at the head and is tried again after one entry is
						// evicted; with nothing to evict it is dropped.
						if(img_key.size()>0){
							img_map.remove(img_key.remove(0));
						}else{
							infos.remove(info);
						}
					} catch (Exception e) {
						e.printStackTrace();
						infos.remove(info);
					}
				}
				run=false;
				System.gc();
			}
		};
		timer.schedule(timerTask, 100);
	}
	void cancelTT(){
		if(timerTask!=null){
			timerTask.cancel();
			timerTask=null;
		}
	}
	Timer timer;
	TimerTask timerTask;
	/**
	 * Bitmaps are recycled from the newest key back; because timer is reset to null, a later
	 * getBmp builds a new one and the instance can be used again.
	 */
	public void destroy() {
		try {
			cancelTT();
			if(timer!=null){
				timer.cancel();
				timer=null;
			}
			for(int i=img_key.size()-1;i>=0;i--){
				Bitmap bmp=img_map.remove(img_key.remove(i));
				if(bmp!=null)
					 try {
						 if(!bmp.isRecycled()){
							 bmp.recycle();
						 }
					}
					 catch (Exception e) {
						Logger.e("\u91ca\u653e\u56fe\u7247\u8d44\u6e90\u51fa\u9519:"+e.toString());
					}
			}
			img_key.clear();
			img_map.clear();
		} catch (Exception e) {
			Logger.e("image mng destroy()="+e.toString());
		}
	}

}
