/*
 * Caches photo thumbnails by path. getBmpByPath returns hits and queues misses. A single TimerTask
 * drains the queue, decoding each path at the latest requested width, storing the result and
 * notifying the last caller's Callback, and it ends when the queue is empty. destroy stops the
 * timer and recycles every cached bitmap.
 */
package com.lantatix.launcher.mediacenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hz.dodo.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide photo thumbnail cache keyed by the image's path, as ThumbImg is for app icons. One
 * daemon Timer decodes queued images in the background.
 */
public class ThumbImg2 {

	private static ThumbImg2 instance=null;
	/**
	 * One instance serves the whole process; the context is not used.
	 */
	public static ThumbImg2 getInstance(Context context) { 
		if (instance == null) { 
			instance = new ThumbImg2(); 
		}
		return instance; 
	}
	
	interface Callback{
		/**
		 * called when a thumbnail has been decoded
		 */
		void imgFinished();
	}
	private Callback mCallback;
	
	/**
	 * Pending decodes, newest last.
	 */
	private List<String> paths; 
	/**
	 * Cached paths in insertion order, so on OOM the oldest is evicted first.
	 */
	private List<String> img_key; 
	private Hashtable<String,Bitmap> img_map; 
	
	private ThumbImg2(){
		paths=new ArrayList<String>(); 
		img_key=new ArrayList<String>(); 
		img_map=new Hashtable<String, Bitmap>(); 
	}
	
	/**
	 * Returns a cached, unrecycled bitmap, or null and queues its decode. While moving, misses are
	 * not queued. Only the latest callback and width are kept.
	 */
	public synchronized Bitmap getBmpByPath(Callback mCallback,String path,int width,boolean moving) {
		this.mCallback=mCallback;
		Bitmap bmp = img_map.get(path);
		if (bmp != null&&!bmp.isRecycled()) {
			return bmp;
		}else if(!moving){
			// Removing before adding moves a repeated request to the end without duplicating it.
			paths.remove(path);
			paths.add(path);
			this.width=width;
			// run stays true while a task drains the queue, so only one task decodes at a time.
			if(!run){
				startTT();
			}
		}
		return null;
	}
	
	int width;
	boolean run;
	void startTT() {
		cancelTT();
		if(timer==null){
			timer=new Timer(true);
		}
		run=true;
		timerTask=new TimerTask() {
			
			@Override
			public void run() {
				while(true){
					String path;
					// The path is taken under the lock and decoded outside it, so getBmpByPath is
					// not blocked during a decode.
					synchronized (ThumbImg2.this) {
						if(paths.isEmpty()){
							// run is cleared under the lock, so any request after this point
							// starts a new task.
							run=false;
							return;
						}
						path=paths.remove(0);
					}
					try {
						Bitmap result=decode(path, width);
						if(result!=null){
							synchronized (ThumbImg2.this) {
								img_key.add(path);
								img_map.put(path, result);
							}
							if(mCallback!=null){
								mCallback.imgFinished();
							}
						}
					}catch (OutOfMemoryError e) {
						// After an OOM the oldest thumbnail is evicted, and the failed path is not
						// queued again.
						Logger.e("OOM");
						synchronized (ThumbImg2.this) {
							if(img_key.size()>0){
								img_map.remove(img_key.remove(0));
							}
						}
					}
				}
			}
		};
		timer.schedule(timerTask, 100);
	}

	/**
	 * Decodes path scaled down, aspect kept, so that its width is about width: a power of two
	 * sample first, then an exact scale. null when the file is not an image.
	 */
	static Bitmap decode(String path, int width) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || width <= 0) {
			return null;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// The sample doubles while the result stays at least width wide. With outWidth 1000 and
		// width 200, the sample is 4, giving 250 px, which is then scaled to 200.
		while (opts.outWidth / (opts.inSampleSize * 2) >= width) {
			opts.inSampleSize *= 2;
		}
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null || bmp.getWidth() <= width) {
			return bmp;
		}
		// Height keeps the aspect ratio, so 250 by 188 becomes 200 by 150, and never less than 1.
		Bitmap result = Bitmap.createScaledBitmap(bmp, width, Math.max(1, bmp.getHeight() * width / bmp.getWidth()), true);
		// createScaledBitmap may return the same object, which must not be recycled.
		if (result != bmp) {
			bmp.recycle();
		}
		return result;
	}

	void cancelTT(){
		if(timerTask!=null){
			timerTask.cancel();
			timerTask=null;
		}
	}
	Timer timer;
	TimerTask timerTask;
	public synchronized void destroy() {
		cancelTT();
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		run=false;
		paths.clear();
		for(int i=img_key.size()-1;i>=0;i--){
			Bitmap map=img_map.remove(img_key.remove(i));
			if(map!=null&&!map.isRecycled()){
				map.recycle();
			}
		}
	}

}
