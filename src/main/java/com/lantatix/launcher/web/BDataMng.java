/*
 * Runs the launcher's browser page. It builds the DWV web view and swaps it with the VLabelHos,
 * VSet and VDownload pages, tracked by curPage. It routes key and context-menu events, and tracks
 * open WebViews (up to ten) with their last-use times. A receiver registered in the constructor
 * turns download broadcasts into FinalHttp downloads. Unfinished downloads are kept in
 * mDownloaders and mirrored to a file by saveDownloadInfo and getDownloadInfo. A marker file
 * limits the remote homepage check to once a day, and onDestroy must be called to unregister the
 * receiver and pause every WebView.
 */
package com.lantatix.launcher.web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebIconDatabase;

import com.lantatix.launcher.DR;
import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;

import hz.dodo.FileUtil;
import hz.dodo.ImgMng;
import hz.dodo.NetStatus;
import hz.dodo.RC_GET;
import hz.dodo.SDCard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * Implements Handler.Callback so that a finished download, posted as message 1 from its callback,
 * shows its tip on the thread that created the handler.
 */
@SuppressLint("SimpleDateFormat")
public class BDataMng implements Handler.Callback {
	/**
	 * Any exception here is printed and swallowed, so every field after the failing step keeps its
	 * default value.
	 */
	public BDataMng(LauncherAt at, int fw, int fh,int sbh, float density) {
		try {
			this.at = at;
			this.fw = fw;
			this.fh = fh;
			this.density = density;
			this.sbh = sbh;
			paint = new Paint();
			paint.setAntiAlias(true); // 抗锯齿
			paint.setSubpixelText(true);
			paint.setDither(true);

			// The returned instance is not kept; only the call with this activity is needed here.
			ImgMng.getInstance(at);
			// Favicons are stored in the app-private "icons" directory, so they persist between
			// runs.
			WebIconDatabase.getInstance().open(
					at.getDir("icons", Context.MODE_PRIVATE).getPath());

			web = new DWV(at, fw, fh,sbh, density);
			// Starts on page 1, which matches the view the launcher shows first; removeAddView
			// relies on curPage being accurate.
			curPage = 1;

			// Only downstart is acted on in onReceive; broadcasts with the other listed actions
			// are received and ignored.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.lantatix.browser.downstart");
			filter.addAction("com.lantatix.browser.download");
			filter.addAction("com.lantatix.browser.downover");
			filter.addAction("com.lantatix.browser.saveover");
			filter.addAction("com.lantatix.browser.downerror");
			filter.addAction("showtoast");
			at.registerReceiver(processReceiver, filter, browser_permission, null);
			handler = new Handler(this);
			
			// On a newly built object the list is always null, so the saved download list is
			// loaded exactly once here.
			if (mDownloaders == null) {
				mDownloaders = new ArrayList<MDownloader>();
				getDownloadInfo();
			}
			
			nm = (NotificationManager) at.getSystemService(Context.NOTIFICATION_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Held by this app alone, so only its own pages can start a download.
	final static String browser_permission = "com.lantatix.launcher.permission.BROWSER";
	/**
	 * A single client is shared by file and picture downloads.
	 */
	FinalHttp mFinalHttp = new FinalHttp();
	BroadcastReceiver processReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The list is rebuilt if it is missing, the SD card is checked, and the download
			// folder is created when absent. The request is then tried as a picture first and as a
			// tracked file download otherwise.
			if ("com.lantatix.browser.downstart".equals(intent.getAction())) {
				if (mDownloaders == null) {
					mDownloaders = new ArrayList<MDownloader>();
					getDownloadInfo();
				}
				if (!SDCard.checkSdcard()) {
					at.showTip("sd卡不可用");
					return;
				}

				String downRootPath = SDCard.getSDCardRootPath(at)
						+ "/dodo/browser/" + "download/";
				if (FileUtil.isExists(downRootPath) == null) {
					File rootFile = new File(downRootPath);
					rootFile.mkdirs();
				}
				String downUrl = intent.getStringExtra("downloadurl");
				// downloadPic returns true for any request typed "pic", even when it rejects the
				// name, so a picture request never falls through to downloadFile.
				if (!downloadPic(intent, downUrl)) {
					downloadFile(intent, downUrl);
				}
			}
		}
	};
	/**
	 * Only checkUpdateHome uses this, to hold today's midnight.
	 */
	Calendar cal;
	NotificationManager nm;
	/**
	 * Holds downloads not yet finished: entries are removed in onSuccess and the whole list is
	 * rewritten by saveDownloadInfo after every change.
	 */
	List<MDownloader> mDownloaders;
	/**
	 * Notification ids of completed downloads, cancelled when the download page is opened.
	 */
	List<Integer> ids;
	Handler handler;
	/**
	 * Running download id; getNewId leaves it one above the highest known id.
	 */
	int id;
	VDownload downloadView;
	VLabelHos hosView;
	VSet setView;
	VTextPrompt tdv;
	/**
	 * changView sets only 1 (web), 2 (VLabelHos), 3 (VSet) and 4 (VDownload); onKeyDown also
	 * handles 5 to 7.
	 */
	int curPage;
	public DWV web;
	LauncherAt at;
	FileUtil fileUtil;
	int fw, fh, sbh;
	public Paint paint;
	float density;

	/**
	 * Relies on fileUtil, which the constructor creates through getDownloadInfo.
	 */
	public void checkUpdateHome() {
		try {
			String dataRootPath = SDCard.getSDCardRootPath(at) + "/.dodo/browser/";
			File indexinfoFile = FileUtil.isExists(dataRootPath + "set/" + ".checkhomeinfo");
			// With no marker file yet, a check runs at once if the network is up; writing the
			// marker first means it now exists for the next call.
			if (indexinfoFile == null) {
				if (NetStatus.getNetStatus(at)) {
					fileUtil.write("", dataRootPath + "set/" + ".checkhomeinfo");
					getUpdateHomeInfo();
				}
			} else {
				// Builds today's midnight to compare with the marker's modified time.
				cal = Calendar.getInstance();//将这个 Calendar 对象的时间设定为调用此方法的时间，也就是当前时间  
				cal.set(Calendar.HOUR_OF_DAY, 0);// 采用24小时制  
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				long lastModify = FileUtil.fileLastModify(dataRootPath + "set/" + ".checkhomeinfo");
				long ttime = cal.getTimeInMillis();
				// A marker last touched yesterday at 23:00 is before today's midnight, so a check
				// runs; one touched today at 08:00 is later, so nothing happens until tomorrow.
				// Rewriting the marker before fetching marks today as done even if the request
				// fails.
				if(lastModify <= ttime){
					if (NetStatus.getNetStatus(at)) {
						fileUtil.write("", dataRootPath + "set/" + ".checkhomeinfo");
						getUpdateHomeInfo();
					}
				}	 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The server's answer is written over the marker file and read back as a "yyyy-MM-dd HH:mm:ss"
	 * timestamp. The homepage is downloaded only when that time is later than the cached
	 * index.html's modified time.
	 */
	private void getUpdateHomeInfo(){
		try{
        	new RC_GET(new RC_GET.NetGetCallBack(){
				@Override
				public void recGetRes(InputStream is, int responseCode,
						String responseMessage, String errormsg) {
					if(is == null){
						return ; 
					}
					
					try{						
						String dataRootPath = SDCard.getSDCardRootPath(at) + "/.dodo/browser/";
						BrowserUtil.write(is, dataRootPath+"set/"+".checkhomeinfo");
						// Reads back the file just written, so the marker's content is the
						// server's timestamp text.
						String txt = fileUtil.read(dataRootPath+"set/"+".checkhomeinfo");
						if(txt == null){
							return ; 
						}
						
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式  
						// An unparseable answer throws here and is caught below, leaving the
						// cached homepage as it is.
						Date date = df.parse(txt.trim());
						
						long lt = date.getTime();
						long ct = FileUtil.fileLastModify(dataRootPath+"set/"+"index.html");
						if(lt > ct){
							downLoadHomepage();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void recGetErr(String responseCode,
						String responseMessage, String errormsg) {

					
				}}, "http://m.home.example/t.php","","");
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * The new index.html's modified time becomes the baseline for the next comparison in
	 * getUpdateHomeInfo.
	 */
	private void downLoadHomepage(){
		try{
        	new RC_GET(new RC_GET.NetGetCallBack(){
				@Override
				public void recGetRes(InputStream is, int responseCode,
						String responseMessage, String errormsg) {
					String dataRootPath = SDCard.getSDCardRootPath(at) + "/.dodo/browser/";
					BrowserUtil.write(is,dataRootPath + "set/"+"index.html");
				}

				@Override
				public void recGetErr(String responseCode,
						String responseMessage, String errormsg) {

					
				}}, "http://m.home.example/index.php","","");
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * Only the current WebView is resumed; the others in web.webviews are left as they are.
	 */
	public void onResume() {
		if (web != null && web.webview != null) {
			web.webview.onResume();
		}
	}

	public void onPause() {
		if (web != null && web.webview != null) {
			web.webview.onPause();
		}
	}

	/**
	 * The current page is detached first, using the old curPage. Pages 2 to 4 are built anew on
	 * every visit, so they keep no state, while page 1 reuses web. Any other viewtype removes the
	 * current page, adds nothing and leaves curPage unchanged.
	 */
	public void changView(int viewtype) {
		try {
			removeAddView();
			switch (viewtype) {
			case 1:
				curPage = 1;
				at.vlauncher.webLayout.addView(web);
				break;
			case 2:
				curPage = 2;
				hosView = new VLabelHos(at, fw, fh);
				hosView.layout(0, at.offsbarh, fw, fh + at.offsbarh);
				at.vlauncher.webLayout.addView(hosView);
				break;
			case 3:
				curPage = 3;
				setView = new VSet(at, fw, fh);
				at.vlauncher.webLayout.addView(setView);
				break;
			case 4:
				curPage = 4;
				downloadView = new VDownload(at, fw, fh);
				at.vlauncher.webLayout.addView(downloadView);
				// Opening the download page cancels the notifications of downloads that have
				// finished.
				closeCompleteNotification();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	/**
	 * Must run before curPage is changed, because it picks the view to remove from the old value.
	 */
	private void removeAddView() {
		try {
			switch (curPage) {
			case 1:
				if (web != null) {
					at.vlauncher.webLayout.removeView(web);
				}
				break;
			case 2:
				if (hosView != null) {
					at.vlauncher.webLayout.removeView(hosView);
				}
				break;
			case 3:
				if (setView != null) {
					at.vlauncher.webLayout.removeView(setView);
				}
				break;
			case 4:
				if (downloadView != null) {
					at.vlauncher.webLayout.removeView(downloadView);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells closeCurDialog which dialog to dismiss; showExitDialog sets 8.
	 */
	int curShowDialog;
	int slidey;

	/**
	 * The ids list is not emptied, so the same ids are cancelled again on each later visit.
	 */
	private void closeCompleteNotification() {
		try {
			if (ids != null && ids.size() > 0) {
				for (int i = 0; i < ids.size(); i++) {
					nm.cancel(ids.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	/**
	 * Returning true consumes the key. Back is handled in priority order: unfocus the address
	 * field, dismiss the menu popup, search dialog or label dialog, then act for the current page.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if (curPage == 1) {
					web.removeAllAddView();
					
					if (at.vlauncher.webOn()) {
						web.showMenuView();
					}
				}
				// Runs for every menu press, whatever the current page.
				web.exit = false;
				return true;
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			case KeyEvent.KEYCODE_BACK:
				if (web.autoEdit.isFocused()) {
					web.autoEdit.clearFocus();
					return true;
				}

				if (web.menuPop != null && web.menuPop.isShowing()) {
					web.menuPop.dismiss();
					// Reset after dismissal so the next menu press can show the menu again.
					web.bShowMenuView = true;
					return true;
				} else if (web.searchDialog != null
						&& web.searchDialog.isShowing()) {
					web.searchDialog.dismiss();
					return true;
				} else if (web.labelDialog != null
						&& web.labelDialog.isShowing()) {
					web.labelDialog.dismiss();
					return true;
				}

					// On pages 2 and 4, back first leaves the manage mode and clears its
					// selection; only a second back returns to the web page.
					if (curPage == 2) {
						if (hosView.bPushManage) {
							hosView.bPushAllSel = true;
							hosView.clickSelAll();
							hosView.resetSel();
							hosView.bPushManage = false;
							hosView.postInvalidate();
						} else {
							changView(1);
						}
					} else if (curPage == 3) {
						changView(1);
					} else if (curPage == 4) {
						if (downloadView.bPushManage) {
							downloadView.changeSelAll(0);
							downloadView.bSelAll = false;
							downloadView.bPushManage = false;
							downloadView.postInvalidate();
						} else {
							changView(1);
						}
					} else if (curPage == 5) {
						changView(3);
					} else if (curPage == 6) {
						changView(3);
					} else if (curPage == 7) {
						changView(5);
					} else {
						// When bShowNewWindow is false, back sets it and slides the nwview overlay
						// out instead of navigating.
						if (!web.bShowNewWindow) {
							web.bShowNewWindow = true;
							if(web.nwview != null){
								web.nwview.setAnimation(AnimationUtils.loadAnimation(at, R.anim.menu_down));
								web.removeView(web.bgView);
								web.removeView(web.nwview);
							}
						} else {
							// With no history left: if more than one window is open, exitProcess
							// may ask before leaving; with one window the launcher snaps straight
							// to its home screen.
							if (!web.goBack()) {
								if(web.webviews.size()>1){
									exitProcess();
								}else{
									at.vlauncher.vhome2.snapToScreen(DR.HOME_INDEX);
								}
							}
						}
					}
				return true ;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return false;
	}

	
	/**
	 * Group 0 acts on the current page, group 7 on a link (web.targetUrl) and group 5 on an image.
	 * Item 2 of group 7 does nothing, and true is always returned.
	 */
	public boolean onContextItemSelected(final MenuItem item) {
        try {
            switch (item.getGroupId()) {
            case 0:
            	if (item.getItemId() == 1) {
            		web.showLabelView(new String[]{web.webview.getTitle(), web.webview.getUrl()}, -1);
                } else if (item.getItemId() == 2) {
                	BrowserUtil.shareSomething(at, web.webview.getUrl());
                } else if (item.getItemId() == 3){
                	web.webview.reload();;
                }
            	break;
            case 7:
            	if (item.getItemId() == 1) {
            		newWindowOpen(web.targetUrl);
                } else if (item.getItemId() == 2) {
                	
                } else if (item.getItemId() == 3){
                	BrowserUtil.shareSomething(at, web.targetUrl);
                } else if(item.getItemId() == 4){
                	web.webview.reload();
                }
                break;
            case 5:
            	if (item.getItemId() == 1) {
            		// The image is saved by broadcasting to this object's own receiver, so the
            		// request needs browser_permission like any other and takes the picture path
            		// in downloadPic.
            		Intent intent = new Intent("com.lantatix.browser.downstart");
    				intent.putExtra("downloadurl", web.targetUrl);
    				intent.putExtra("downloadtype", "pic");
    				at.sendBroadcast(intent, browser_permission);
                } else if (item.getItemId() == 2){
                	BrowserUtil.shareSomething(at, web.targetUrl);
                }
            	break;
            default:
            	break;
            }
        }catch (Exception e) {
			e.printStackTrace(); 
		}
        return true;
    }
	
	/**
	 * Opens url in a fresh WebView, with clickTimes kept in step with webviews. At ten windows the
	 * slot with the oldest time is reused. For example, with times [500, 200, 900, ...] the
	 * minimum is 200 at index 1, so webviews[1] is replaced and its time set to now. With equal
	 * times, indexOf picks the first match.
	 */
	private void newWindowOpen(String url){
		if(web.webviews.size() >= 10){
			long minTime = web.clickTimes.get(0);
			for(int i=0;i<web.clickTimes.size();i++){
				if(minTime > web.clickTimes.get(i)){
					minTime = web.clickTimes.get(i);
				}
			}
			// WebView.onPause and onResume are public only from API 11, hence the version checks.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				web.webview.onPause();
            }
			// The current view leaves the layout but stays in webviews, so it can be shown again
			// later.
			web.removeView(web.webview);
			web.webview = web.getWebView();
			if (android.os.Build.VERSION.SDK_INT >= 11) {
            	web.webview.onResume();
            }

			web.webview.loadUrl(url);
			web.webviews.set(web.clickTimes.indexOf(minTime),web.webview);
			web.addView(web.webview);
			web.clickTimes.set(web.clickTimes.indexOf(minTime), System.currentTimeMillis());
		}else{
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				web.webview.onPause();
            }
			
			web.removeView(web.webview);
			
			web.webview = web.getWebView();
			if (android.os.Build.VERSION.SDK_INT >= 11) {
            	web.webview.onResume();
            }
			
			web.webview.loadUrl(url);
			web.webviews.add(web.webview);
			web.addView(web.webview);
			web.clickTimes.add(System.currentTimeMillis());
		}
	}
	
	/**
	 * The extra name must resolve inside the download folder, or nothing is started. A missing
	 * size extra is taken as 0.
	 */
	private void downloadFile(Intent intent, String downUrl) {
		final long size = intent.getLongExtra("downloadsize", 0);
		String extraName = intent.getStringExtra("downloadextraname");
		if (!isInsideFolder(SDCard.getSDCardRootPath(at) + "/dodo/browser/"
				+ "download/", extraName)) {
			return;
		}
		// The return value is not used; the download takes the updated id field. With saved ids 1
		// and 2 and id at 0, id becomes 2 and then 3, so this download gets 3.
		getNewId();
		final MDownloader mDownloader = new MDownloader();
		final MNotification mNotification = new MNotification(at, id,extraName);
		AjaxCallBack<File> ajaxCallBack = new AjaxCallBack<File>() {

			@Override
			public void onLoading(long count, long current) {
				// The fraction feeds the download page; the percentage is computed in long before
				// the int cast, so 100*current does not overflow int.
				mDownloader.process = (float) current / count;
				mNotification.setProgress((int) (100* current / count));
				if (downloadView != null) {
					downloadView.postInvalidate();
				}
			}

			@Override
			public void onSuccess(File t) {
				// The finished file is matched to its entry by file name. The break is needed
				// because removing from the list and then continuing the for-each would throw
				// ConcurrentModificationException.
				for (MDownloader mDownloader : mDownloaders) {
					if (mDownloader == null || mDownloader.fileName == null) {
						continue;
					}
					if (mDownloader.fileName.equals(t.getName())) {
						if (ids == null) {
							ids = new ArrayList<Integer>();
						}
						ids.add(mDownloader._id);

						mDownloaders.remove(mDownloader);
						saveDownloadInfo();
						break;
					}
				}
				if (downloadView != null) {
					downloadView.setSize();
					downloadView.postInvalidate();
				}

				// This reaches the Handler field, because the local named handler below is
				// declared after this callback.
				handler.sendEmptyMessage(1);
			}
		};
		String sdPath = SDCard.getSDCardRootPath(at);
		String downRootPath = sdPath + "/dodo/browser/"
				+ "download/";
		// Inside this method, this local hides the Handler field; it is kept in the entry as
		// mHandler.
		HttpHandler<File> handler = mFinalHttp.download(downUrl,
				new AjaxParams(), downRootPath + extraName, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				ajaxCallBack);
		// The entry is filled in after the download starts, then added and persisted at once, so
		// the saved list includes it even before the first progress call.
		mDownloader._id = id;
		mDownloader.state = 1;
		mDownloader.url = downUrl;
		mDownloader.fileName = extraName;
		mDownloader.mHandler = handler;
		mDownloader.mAjaxCallBack = ajaxCallBack;
		mDownloader.size = size;
		mDownloader.mNotification = mNotification;
		mDownloaders.add(mDownloader);
		saveDownloadInfo();
	}

	/**
	 * Picture downloads are not tracked in mDownloaders and get no notification; only a tip on
	 * success. The file name is the part of the URL after the last '/', passed through
	 * BrowserUtil.getExtraName.
	 */
	private boolean downloadPic(Intent intent, String downUrl) { 
		boolean bpic = false;

		bpic = (intent.getStringExtra("downloadtype") != null
				&& "pic".equals(intent
						.getStringExtra("downloadtype")));

		if (bpic) {
			String downRootPath = SDCard.getSDCardRootPath(at)
					+ "/dodo/browser/" + "download/";
			String fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1);
			String extraName = BrowserUtil.getExtraName(at, downRootPath,
					fileName);
			if (!isInsideFolder(downRootPath, extraName)) {
				return bpic;
			}
			mFinalHttp.download(downUrl, new AjaxParams(), downRootPath
					+ extraName, true,
					new AjaxCallBack<File>() {

						@Override
						public void onSuccess(File t) {
							at.showTip("保存成功");
						}
					});
		}
		return bpic;
	}

	/**
	 * Both paths are resolved with getCanonicalPath, which removes ".." segments. With folder
	 * "/sd/x/download/", "a.jpg" resolves under the base and passes, while "../a.jpg" resolves to
	 * "/sd/x/a.jpg" and fails. The separator added to base stops a sibling such as "downloadX"
	 * from matching, and an IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String name) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder + name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Only message 1 produces a tip, but every message is reported as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) { 
		switch (msg.what) {
		case 1:
			at.showTip("下载成功");
			break;
		}
		return true;
	}

	/**
	 * Unregistering twice throws IllegalArgumentException, which is caught here. After this call
	 * web.webviews is null.
	 */
	public void onDestroy() {
		try{
			at.unregisterReceiver(processReceiver);
			for(int i=0;web.webviews != null && i<web.webviews .size();i++){
				web.webviews.get(i).onPause();
			}
			web.webviews.clear();
			web.webviews = null ;
		}catch (Exception e) {
         e.printStackTrace(); 
		}
	}

	// Raises the id field above every known download id and hands out the next one
	private int getNewId() {
		// Scans all entries, so ids from getDownloadInfo (1 to n) are never handed out again.
		for (int i = 0; i < mDownloaders.size(); i++) {
			if (mDownloaders.get(i)._id > id) {
				id = mDownloaders.get(i)._id;
			}
		}
		return id++;
	}


	public void saveDownloadInfo(){
		try{
			String saveContent = "";
			if (mDownloaders != null && mDownloaders.size() > 0) {
				for (int i = 0; i < mDownloaders.size(); i++) {
					if(i == mDownloaders.size()-1){
						saveContent += mDownloaders.get(i).fileName + ",@," + mDownloaders.get(i).url + ",@," + mDownloaders.get(i).size;
					}else{
						saveContent += mDownloaders.get(i).fileName + ",@," + mDownloaders.get(i).url + ",@," + mDownloaders.get(i).size + "@,@";
					}
				}
			}
			if(fileUtil == null){
				fileUtil = new FileUtil();
			}
			String dataRootPath = SDCard.getSDCardRootPath(at) + "/.dodo/browser/";
			fileUtil.write(saveContent,dataRootPath + "set/" + ".downloadinfo");
		}catch(Exception e){
			e.printStackTrace(); 
		}
	}
	
	/**
	 * Reads the format written by saveDownloadInfo and renumbers ids 1 to n in file order.
	 * Progress is the length of any partial file divided by the saved size. Loaded entries get no
	 * HttpHandler, so they are not running. A malformed entry throws and stops the loop, keeping
	 * the entries already added.
	 */
	public void getDownloadInfo(){
		try{
			if(fileUtil == null){
				fileUtil = new FileUtil();
			}
			String dataRootPath = SDCard.getSDCardRootPath(at) + "/.dodo/browser/";
			String downloadinfo = fileUtil.read(dataRootPath + "set/" + ".downloadinfo");
			if(downloadinfo == null || "".equals(downloadinfo.trim())){
				return ;
			}
			String[] entries = downloadinfo.trim().split("@,@");
			for(int i=0;i<entries.length;i++){
				String[] parts = entries[i].split(",@,");
				MDownloader mDownloader = new MDownloader();
				mDownloader._id = i+1;
				mDownloader.fileName = parts[0];
				mDownloader.url = parts[1];
				mDownloader.size = Long.parseLong(parts[2]);
				
				String sdPath = SDCard.getSDCardRootPath(at);
				// Without an SD card path, loading stops and only the entries read so far are
				// kept.
				if(sdPath == null){return ;}
				String downRootPath = sdPath + "/dodo/browser/" + "download/";
				File file = FileUtil.isExists(downRootPath + parts[0]);
				if(file != null){
					mDownloader.process = (float)file.length()/mDownloader.size;
				}else{
					mDownloader.process = 0;
				}
				mDownloaders.add(mDownloader);
			}
		}catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	Dialog delDialog;
	boolean isDebug = false;

	/**
	 * Codes: 1 menu popup, 2 new-window overlay, 3 label dialog, 4 search dialog, 5 the first
	 * showing delete dialog of downloadView, hosView or nwview, 6 the settings delete dialog, 7
	 * the download dialog, 8 the exit dialog.
	 */
	public void closeCurDialog() {
		try {
			switch (curShowDialog) {
			case 2:
				if(web.nwview != null){
					web.removeView(web.nwview);
					web.removeView(web.bgView);
				}
				break;
			case 1:
				if (web.menuPop != null && web.menuPop.isShowing()) {
					web.menuPop.dismiss();
				}
				break;
			case 3:
				if (web.labelDialog != null && web.labelDialog.isShowing()) {
					web.labelDialog.dismiss();
				}
				break;
			case 4:
				if (web.searchDialog != null && web.searchDialog.isShowing()) {
					web.searchDialog.dismiss();
				}
				break;
			case 5:
				if (downloadView != null && downloadView.delDialog != null
						&& downloadView.delDialog.isShowing()) {
					downloadView.delDialog.dismiss();
				}else if (hosView != null && hosView.delDialog != null
						&& hosView.delDialog.isShowing()) {
					hosView.delDialog.dismiss();
				}else if(web.nwview != null && web.nwview.delDialog != null 
						&& web.nwview.delDialog.isShowing()){
					web.nwview.delDialog.dismiss();
				}
				break;
			case 6:
				if (setView != null && setView.delDialog != null
						&& setView.delDialog.isShowing()) {
					setView.delDialog.dismiss();
				}
				break;
			case 7:
				if (web.downloadDialog != null && web.downloadDialog.isShowing()){
					web.downloadDialog.dismiss();
				}
				break;
			case 8:
				if(exitDialog != null && exitDialog.isShowing()){
					exitDialog.dismiss();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	/**
	 * Built once in showExitDialog and reused for every later exit prompt.
	 */
	Dialog exitDialog;
	VExit vexit ;
	/**
	 * If the ".nolongernotice" marker exists, the prompt is skipped. Other windows are then closed
	 * only when ".closeotherwindow" also exists.
	 */
	public void exitProcess(){
		String dataRootPath = SDCard.getSDCardRootPath(at) + "/.dodo/browser/";
		File noticefile = FileUtil.isExists(dataRootPath+"set/"+".nolongernotice");
		if(noticefile != null ){
			File closeOtherFile = FileUtil.isExists(dataRootPath+"set/"+".closeotherwindow");
			if(closeOtherFile != null ){
				closeOtherWindows();
			}
			at.vlauncher.vhome2.snapToScreen(DR.HOME_INDEX);
		}else{
			showExitDialog();
		}
	}
	/**
	 * The VExit view and the Dialog are each built once; later calls only refresh the view. The
	 * width is set after show() so it replaces the window's default width.
	 */
	public void showExitDialog() {
		try{
			curShowDialog = 8;
			if(vexit == null){
				 vexit = new VExit(at,fw,fh,new VExit.DCallback(){
		        		@Override
						public void onOk() {
		        			if (exitDialog != null && exitDialog.isShowing()) {
			        			exitDialog.dismiss();
							}
		        			
		        			String dataRootPath = SDCard.getSDCardRootPath(at)+"/.dodo/browser/";
		        			File closeOtherFile = FileUtil.isExists(dataRootPath+"set/"+".closeotherwindow");
		        			if(closeOtherFile != null){
								closeOtherWindows();
		        			}
		        			at.vlauncher.vhome2.snapToScreen(DR.HOME_INDEX);
					}
		        		@Override
						public void onCancel() {
							if (exitDialog != null && exitDialog.isShowing()) {
			        			exitDialog.dismiss();
		        			}
						}
		        	});
			}else{
				vexit.update();
				vexit.invalidate();
			}
			if(exitDialog == null){
				exitDialog = new Dialog(at, R.style.NormalDialogStyle);
				// Height comes from the view's own ttotalh, and the width is set separately after
				// show().
				exitDialog.setContentView(vexit,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,vexit.ttotalh));
				exitDialog.setCancelable(true);
				exitDialog.setCanceledOnTouchOutside(false);
			}
			
			exitDialog.show();
			
			WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
			lp.width = fw;
			exitDialog.getWindow().setAttributes(lp);
		}catch (Exception e){
			e.printStackTrace();
		}
	} 
	
	/**
	 * Leaves one fresh WebView as the only window, with clickTimes reset to match, so webviews and
	 * clickTimes stay the same length.
	 */
	public void closeOtherWindows(){
		web.webviews.clear();
		web.clickTimes.clear();
		at.bDataMng.web.removeView(at.bDataMng.web.webview);
		at.bDataMng.web.webview = at.bDataMng.web.getWebView();
		at.bDataMng.web.webviews.add(at.bDataMng.web.webview);
		at.bDataMng.web.addView(at.bDataMng.web.webview);
		at.bDataMng.web.clickTimes.add(System.currentTimeMillis());
	}
}
