/*
 * A sliding media panel that its VLauncher parent moves vertically; it holds a MainView for player
 * controls and a gallery of camera photos. The three-argument constructor registers a receiver
 * that passes media controller broadcasts to mainView and refreshes the gallery adapter. startMove
 * arms a slide and each later call to run() moves the top one step until endMove pauses it.
 * updateFocus(true) scans every storage volume's DCIM/Camera folder, watches those folders with
 * FileObservers and binds the paths to a MirrorView through GalleryAdapter. updateFocus(false)
 * saves the selected image position.
 */
package com.lantatix.launcher.mediacenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;
import com.lantatix.launcher.VLauncher;

import hz.dodo.Logger;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PullView extends RelativeLayout{

	public int offset;
	/** 滑动帧率,如果是负数就是滑动结束了 */
	public int frame;
	/** 滑动方向,0为手动滑动 */
	public int fling;

	/** 滑动马达是否继续,手动控制是否有效 */
	public boolean pause;
	public int fw,fh;
	/**
	 * Image paths in gallery order; only the UI thread changes it, and GalleryAdapter reads it
	 * directly, so getCount follows every add or remove.
	 */
	private List<String> list;
	
	private List<FileObserver> observers;

	public MainView mainView;
	private AppView appView;
	public MirrorView mirrorView;
	private GalleryAdapter adapter;
	
	/** 顶部y坐标 */
	public int topy;
	LauncherAt launcher;

	public PullView(Context context)
	{
		super(context);
	}
	
	public PullView(
			LauncherAt l,
			int fw,
			int fh
			) {
		super(l);
		setWillNotDraw(false);
		this.launcher=l;
		this.fw = fw;
		this.fh = fh;
		// topy runs from 0 (fully raised) to fh (lowered out of sight); the panel starts lowered,
		// and endMove detaches it once topy is back at fh or more.
		topy = fh;
		mainView = new MainView(this.launcher);
		addView(mainView,0);
		IntentFilter filter = new IntentFilter();  
		filter.addAction("com.lantatix.mediacontroller.Response");
		filter.addAction("b_send_Loopat");
		filter.addAction("b_send_play_time");
		filter.addAction("update_adapter");
		// Registered only in this constructor and released in destroy(), so each panel built here
		// must be destroyed exactly once.
		this.launcher.registerReceiver(receiver, filter);
		
		thumbImg = ThumbImg2.getInstance(this.launcher);
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// Missing extras fall back to empty strings and false before they reach mainView.
			if ("com.lantatix.mediacontroller.Response".equals(action)) {
				Bundle bundle = intent.getExtras();
				mainView.update(
						bundle.getString("playerName",""),
						bundle.getString("albumId",""),
						bundle.getBoolean("player",false),
						bundle.getString("playerFileName","")
						);
			}else if("b_send_Loopat".equals(action)){
				mainView.setMode(intent.getStringExtra("b_send_Loopat"));
			}else if("b_send_play_time".equals(action)){
				mainView.setPlayTime(intent.getStringExtra("b_send_play_time"));
			}else if("update_adapter".equals(action)){
				// adapter stays null until the first updateFocus(true) finds media mounted, so a
				// refresh before that is ignored.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * Each call moves the top halfway toward its target: downward with fh=1000 and topy=200 the
	 * new top is 200+(1000-200)/2=600, and upward 600 becomes 300. When the panel is close enough
	 * or frame reaches 0, it snaps to fh (then endMove) or to 0; an upward slide does not call
	 * endMove.
	 */
	public void run() {
		if(pause||getParent()==null){
			return;
		}
		frame--;
		if (fling > 0) {
			if (frame > 0) {
				// Forcing frame to 1 makes the next call's decrement reach 0, so the slide ends
				// with an exact snap rather than halving without end.
				if (fh - topy < 4) {
					frame = 1;
				}
				((VLauncher)getParent()).changePvTop(topy + (fh - topy) / 2);
			} else if (frame == 0) {
				((VLauncher)getParent()).changePvTop(fh);
				endMove();
			}
		} else if (fling < 0) {
			if (frame > 0) {
				if (topy < 2) {
					frame = 1;
				}
				((VLauncher)getParent()).changePvTop(topy - topy / 2);
			} else if (frame == 0) {
				((VLauncher)getParent()).changePvTop(0);
			}
		}
	}


	private ThumbImg2 thumbImg;
	@SuppressLint("InlinedApi")
	public void updateFocus(boolean b) {
		// Gaining focus sets pause and stops run(); losing focus clears it so the slide can go on.
		pause = b;
		if (b) {
			this.setFocusable(b);
			this.setFocusableInTouchMode(b);
			this.requestFocus();
			launcher.sendBroadcast(new Intent("com.lantatix.musicB_ACTION"));
			String sdCardState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
				// The same list object is kept so the existing adapter sees the new contents.
				if(list==null){
					list = new ArrayList<String>();
				}else{
					list.clear();
				}
				// Old observers are stopped before new ones are made, so a folder is never watched
				// twice.
				clearObserver();
				observers = new ArrayList<FileObserver>();
				try {
					// query all storage volume paths through the hidden getVolumePaths()
					StorageManager sm = (StorageManager) launcher.getSystemService(Context.STORAGE_SERVICE);
					Method m=sm.getClass().getMethod("getVolumePaths");
					String[] paths=(String[]) m.invoke(sm);
					if(paths!=null&&paths.length>0){
						for(int i=0;i<paths.length;i++){
							final String cameraPath=paths[i]+"/DCIM/Camera";
							File cameraFile = new File(cameraPath);
							// Events arrive on the observer thread. The list and the adapter's map
							// change on the UI thread, and the adapter hears of it through the
							// "update_adapter" broadcast.
							observers.add(new FileObserver(cameraPath) {
								
								@Override
								public synchronized void onEvent(final int event, String path) {
									final String filePath = cameraPath + File.separator + path;
									launcher.runOnUiThread(new Runnable() {
									public void run() {
		            				// A delete only matters for a listed path; its cached
		            				// ImageView is dropped so a reused path gets a fresh view.
		            				if (event == FileObserver.DELETE) {
		            					if(list.contains(filePath)){
		            						list.remove(filePath);
		            	    				adapter.map.remove(filePath);
		            						launcher.sendBroadcast(new Intent("update_adapter"));
		            					}
		            				}else if(event==FileObserver.CREATE){
		            					list.add(filePath);
		            					launcher.sendBroadcast(new Intent("update_adapter"));
		            				}
									}
									});
								}
							});
							// The first scan takes only names ending in .jpg or .png.
							if(cameraFile!=null&&cameraFile.exists()){
		            			File[] files = cameraFile.listFiles(new FileFilter() {
		            				
		            				@Override
		            				public boolean accept(File pathname) {
		            					String path = pathname.getAbsolutePath();
		            					if (path.endsWith(".jpg")||path.endsWith(".png")) {
		            						return true;
		            					} else {
		            						return false;
		            					}
		            				}
		            			});
		            			if(files!=null&&files.length>0){
		            				for (File file : files) {
		            					list.add(file.getAbsolutePath());
		                            }
		            			}
		            		}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Watching starts after the scan, for whatever observers were added even if the
				// scan threw partway.
				for (FileObserver observer : observers) {
					observer.startWatching();
				}
				// Built once per panel; its height fh*21/41 matches the band onLayout gives it.
				if (mirrorView == null) {
					mirrorView = new MirrorView(launcher);
					LayoutParams lp = new LayoutParams(fw,fh*21/41);
					addView(mirrorView,1,lp);
					mirrorView.measure(fw,fh*21/41);
					mirrorView.setSpacing(30);
					mirrorView.setFadingEdgeLength(0);
					mirrorView.setGravity(Gravity.CENTER_VERTICAL);
					adapter = new GalleryAdapter();
				}
				mirrorView.setAdapter(adapter);
				// The saved position defaults to 0 when there is one image and to 1 otherwise.
				if(list.size()==1){
					mirrorView.setSelection(PreferenceManager
							.getDefaultSharedPreferences(launcher)
							.getInt("image_position", 0),true);
				}else{
					mirrorView.setSelection(PreferenceManager
						.getDefaultSharedPreferences(launcher)
						.getInt("image_position", 1),true);
				}
				mirrorView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// While the add dialog is shown a click only closes the app view;
						// otherwise only a click on the already selected item opens the image.
						if(mainView.showAddDialog){
							removeAppView();
						}else if(mirrorView.getSelectedItemPosition()==position){
							if(list.size()!=0){
								// The modulo keeps the index inside the list even if position is
								// past its end.
								String imgPath=list.get(position%list.size());
								viewFile(imgPath);
							}
						}
					}
				});
			}
			Intent it=new Intent("com.lantatix.mediacontroller");
			it.putExtra("type", "start");
			launcher.sendBroadcast(it);
			mainView.playName=null;
		} else {
			// Saves the selection so the next updateFocus(true) restores it.
			if(mirrorView!=null){
				PreferenceManager
						.getDefaultSharedPreferences(launcher)
						.edit()
						.putInt("image_position",
								mirrorView.getSelectedItemPosition()).commit();
				
			}
			ThumbImg2.getInstance(launcher).destroy();
			System.gc();
		}
	}
	/**
	 * Stops and forgets every observer; calling it again with observers null does nothing.
	 */
	private void clearObserver(){
		if(observers!=null){
			for (FileObserver observer : observers) {
				observer.stopWatching();
			}
			observers.clear();
			observers = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mainView.onTouchEvent(ev);
	}
	
	public void startMove(int direction){
		if(direction==0){
			// With direction 0 the side is chosen by comparing topy with fh minus launcher.hoth_h:
			// above that line it slides up (-1), otherwise down (1).
			if(topy<fh-launcher.hoth_h){
				fling=-1;
			}else{
				fling=1;
			}
		}else{
			fling=direction;
		}
		// Allows up to 20 steps and resumes run(); run() handles the final snap.
		frame=20;
		pause=false;
	}
	
	public void endMove(){
		pause=true;
		if(topy>=fh&&getParent()!=null){
			((VLauncher)getParent()).removePullView();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mainView.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With fh=1230 the mirror spans y 400 to 1030 (630 px, the same as fh*21/41), and the app
		// view spans x fw/9 to 8fw/9, which is the 7fw/9 width it was measured with.
		super.onLayout(changed, l, t, r, b);
		if(mirrorView!=null){
			mirrorView.layout(0,
					fh*40/123, fw,
					fh*103/123);
		}
		if(appView!=null){
			appView.layout(fw/9, fh*223/1230, fw*8/9, fh*1007/1230);
		}
	}
	
	/**
	 * Keeps one ImageView per path in map and ignores convertView; while a thumbnail is missing it
	 * shows defaultBmp, and imgFinished triggers a redraw.
	 */
	class GalleryAdapter extends BaseAdapter implements ThumbImg2.Callback{
		Bitmap defaultBmp=null;
		RelativeLayout.LayoutParams layoutParams;
		
		public GalleryAdapter(){
			defaultBmp=BitmapFactory.decodeResource(launcher.getResources(), R.drawable.defaultpic);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		Intent intent = new Intent("update_adapter");
		/**
		 * Keyed by full path; PullView's delete handler also removes entries here.
		 */
		HashMap<String, ImageView> map=new HashMap<String,ImageView>();
		/**
		 * A position at or past the list size returns null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv=null;
			Bitmap bitmap=null;
			if (position<list.size()) {
				String str = list.get(position);
				if(map.containsKey(str)){
					iv=map.get(str);
				}else{
					iv=new ImageView(launcher);
					map.put(str, iv);
				}
				// The thumbnail width is 23/72 of the launcher width, e.g. 720 px wide gives 230.
				bitmap=thumbImg.getBmpByPath(this, str, (int)(launcher.fw*23/72f),false);
			}
			if(iv!=null){
				if(bitmap==null){
					iv.setImageBitmap(defaultBmp);
				}else{
					iv.setImageBitmap(bitmap);
				}
			}
			return iv;
		}
		@Override
		public synchronized void imgFinished() {
			launcher.sendBroadcast(intent);
		}
		
		public void destroy() {
				try {
					// Walks from the end so each removal leaves lower indexes in place, emptying
					// both list and map.
					for(int i=list.size()-1;i>=0;i--){
						ImageView iv=map.remove(list.remove(i));
						if(iv!=null){
							iv.destroyDrawingCache();
						}
					}
					map.clear();
				} catch (Exception e) {
					Logger.e("adp destroy()="+e.toString());
				}
		}
	}

	/**
	 * The app view is created and measured once, then updated each time it is shown.
	 */
	public void addAppView(){
		if(appView==null){
			appView = new AppView(launcher,fw*7/9, fh*784/1230);
			appView.measure(fw*7/9, fh*784/1230);
		}
		appView.update(0);
		int count=getChildCount();
		View v=getChildAt(count-1);
		// Returns early when the app view is already the top child, so it is never added twice.
		if(v!=null&&v.equals(appView)){
			return;
		}
		addView(appView,count);
	}
	
	public void removeAppView(){
		if(appView!=null){
			removeView(appView);
			// mainView is told even when appView was not attached.
			mainView.viewRemoved();
		}
	}
	
	/**
	 * open the image file with an external viewer
	 * @param filepath path of the image file
	 */
	public void viewFile(String filepath){
		try {
			Intent intent = new Intent();    
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			File file = new File(filepath);
			Uri uri = Uri.fromFile(file);
			String type = "image/*";
			intent.setDataAndType(uri, type); 
			launcher.startActivity(intent);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Undoes the constructor's registration and frees the shared thumbnail loader.
	 */
	public void destroy() {
		launcher.unregisterReceiver(receiver);
		ThumbImg2.getInstance(launcher).destroy();
		System.gc();
	}

	public void loadAppSuccess() {
		mainView.loadAppSuccess();
	}

	public void removePkg(String pn) {
		mainView.removePkg(pn);
	}
	
}
