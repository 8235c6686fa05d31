/*
 * Draws and drives a browser settings screen under a title bar with a back button. The screen has
 * four switch rows (show pictures, enable plugins, no-trace browsing, prompt before exit) and a
 * row for clearing history and cache. The constructor reads each switch from whether a marker file
 * exists under the SD card's /.dodo/browser/set/ directory. onTouchEvent maps a tap to a row and
 * calls its toggle, which flips the flag, writes or deletes the marker, applies the change to the
 * shared WebViews or data and posts a start message. handleMessage then steps that switch's value
 * between 0 and 1, and onDraw places each knob from it; the clear row opens a checkbox dialog
 * whose choices are deleted on a background thread.
 */
package com.lantatix.launcher.web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.RelativeLayout;

import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;

import hz.dodo.DSView;
import hz.dodo.FileUtil;
import hz.dodo.HZDodo;
import hz.dodo.ImgMng;
import hz.dodo.PaintUtil;
import hz.dodo.SDCard;

import java.io.File;
import java.io.IOException;

public class VSet extends DSView implements Handler.Callback {
	/**
	 * Start codes 1, 2, 7 and 10 animate the picture, plugin, no-trace and exit-prompt switches;
	 * their step codes are 3/4, 5/6, 8/9 and 11/12, the first of each pair moving toward 1 and the
	 * second toward 0.
	 */
	private final int msgPic = 1;
	private final int msgPlus = 2;
	private final int msgPri = 7;
	private final int msgExit = 10;
	
	/**
	 * Set by casting the constructor's context, so the three-argument constructor throws
	 * ClassCastException for any context that is not a LauncherAt.
	 */
	LauncherAt at;
	ImgMng im;
	Handler handler;	
	
	/**
	 * fw:视图宽度 fh:视图高度 rect:区域 rectf:区域f selIndex:选中索引 unith:单元格高 margin:边距
	 * padding:内边距
	 */
	int fh, fw, selIndex = -1, unith, margin, padding, ddy;
	/**
	 * Scratch rectangle reused by every fill and bitmap in onDraw and drawTitleBar, so each draw
	 * sets it just before use.
	 */
	Rect rect;
	RectF rectf;

	// 位图
	Bitmap titleBg, setPic, setPlus, setClean, setTrace, setAbout, setFeedback,
			setExit, btnBg, btn, back;

	// 数据
	boolean bShowPicture=true;
	/**
	 * Flag for the no-trace row: the .privateUse marker is present while this is true, the reverse
	 * sense of the picture and plugin markers.
	 */
	boolean bUseJavascript=true;
	boolean bUsePrivate=false;
	/**
	 * Result of the OK check in deleteRecord's callback, reset on each press.
	 */
	boolean bHasChecked = false;
	boolean bShowExitDialog = false;
	/**
	 * Knob positions from 0 (left end) to 1 (right end), moved in 0.25 steps by handleMessage;
	 * onDraw uses the selected track bitmap only when a value is exactly 1.
	 */
	float switchPic, switchPlus, switchPri, switchExit;
	int btnBgLeft;
	
	/**
	 * Only the (Context, int, int) constructor sets at, im, handler, rect and the bitmaps that
	 * drawing and touch handling use; this one leaves them null.
	 */
	public VSet(Context context) {
		super(context);
	}

	public VSet(Context context, int fw, int fh) {
		super(context, fw, fh);
		at = (LauncherAt) context;
		im = ImgMng.getInstance(at);
		// Built with this view as its callback, so every message sent here runs handleMessage on
		// the looper of the thread that ran the constructor.
		handler=new Handler(this);

		this.fh = fh;
		this.fw = fw;
		rect = new Rect();
		rectf = new RectF();

		// Row height scales with view height at 108 per 1230; fh 1920 gives 207360 / 1230 = 168
		// after truncation.
		unith = fh * 108 / 1230;
		margin = fw / 36;
		padding = fh / 120;
		
		// Left edge of every switch track; the track is fw/8 wide and ends margin from the right,
		// so fw 720 gives margin 20 and a track from 610 to 700.
		btnBgLeft=fw - margin - fw / 8;

		titleBg = im.getBmId(R.drawable.title_bg);
		setPic=im.getBmId(R.drawable.set_pic);
		setPlus=im.getBmId(R.drawable.set_plus);
		setClean=im.getBmId(R.drawable.set_clean);
		setTrace=im.getBmId(R.drawable.set_trace);
		setAbout=im.getBmId(R.drawable.set_about);
		setFeedback=im.getBmId(R.drawable.feed_back);
		setExit=im.getBmId(R.drawable.set_exit);
		btn=im.getBmId(R.drawable.btn);

		try {
			// 读取信息 
			String sdpath = SDCard.getSDCardRootPath(at);
			String dataRootPath = sdpath + "/.dodo/browser/";
			// A null from FileUtil.isExists keeps the defaults (pictures shown, knob at 1); when
			// the marker is found, pictures are off and the knob starts at 0.
			if (FileUtil.isExists(dataRootPath + "set/" + ".bshowpictrue") == null) {
				bShowPicture=true;
				switchPic=1.0f;
			}else {
				bShowPicture=false;
				switchPic=0;
			}
			
			if (FileUtil.isExists(dataRootPath + "set/" + ".busejavascript") == null) {
				bUseJavascript=true;
				switchPlus=1.0f;
			}else {
				bUseJavascript=false;
				switchPlus=0;
			}
			
			// Reversed sense: a found .privateUse marker turns no-trace browsing on with the knob
			// at 1.
			if (FileUtil.isExists(dataRootPath + "set/" + ".privateUse") == null) {
				bUsePrivate=false;
				switchPri=0;
			}else {
				bUsePrivate=true;
				switchPri=1.0f;
			}
			
			if (FileUtil.isExists(dataRootPath + "set/" + ".nolongernotice") == null) {
				bShowExitDialog=true;
				switchExit=1.0f;
			}else {
				bShowExitDialog=false;
				switchExit=0;
			}

		} catch (Exception ex) {
			// A failure while reading markers is printed and logged; flags not reached yet keep
			// their field initializers.
			ex.printStackTrace();
			BrowserUtil.writeLog(at, "SetView_oncreate()" + ex.toString(),
					at.bDataMng.isDebug);
		}
	}

	/**
	 * Paints a white background, then each row top to bottom with ddy advancing by unith, and the
	 * title bar last.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		at.bDataMng.paint.setColor(Color.WHITE);
		rect.set(0, topy, fw, topy + fh);
		canvas.drawRect(rect, at.bDataMng.paint);

		try {

			// ddy holds the top of the row being drawn; the first row begins just below the title
			// band height tth.
			ddy = 0;

			// 显示图片
			ddy += tth;
			// Icon is a square of side 2*fw/36 centered at x = fw/12 and at the row's vertical
			// middle; every row repeats this placement.
			rect.set(fw / 12 - fw / 36, ddy + unith / 2 - fw / 36, fw / 12+ fw / 36, ddy + unith / 2 + fw / 36);
			canvas.drawBitmap(setPic, null, rect, at.bDataMng.paint);

			at.bDataMng.paint.setColor(340018244);
			// Divider along the bottom edge of the row.
			canvas.drawLine(0, ddy + unith, fw, ddy + unith, at.bDataMng.paint);

			at.bDataMng.paint.setColor(-13487566);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText("显示图片", fw / 6, ddy + unith / 2+ PaintUtil.fontHH_3, at.bDataMng.paint);

			at.bDataMng.paint.setColor(Color.WHITE);
			if(switchPic==1){
				btnBg = im.getBmId(R.drawable.btn_bg_s);
			}else {
				btnBg = im.getBmId(R.drawable.btn_bg_n);
			}
			
			// Track rectangle from btnBgLeft to fw - margin, with half height fw/26 around the row
			// middle.
			rect.set(btnBgLeft, ddy + unith / 2 - fw / 26,fw - margin, ddy + unith / 2 + fw / 26);
			canvas.drawBitmap(btnBg, null, rect, at.bDataMng.paint);
			
			// The knob's center lies switchPic*fw/8 right of btnBgLeft, but it is pinned flush
			// left while that offset is under fw/36 and flush right once it passes fw/8 - fw/36.
			// With fw 720 (knob width 55): 0 pins it at 610..665, 1 at 645..700, and 0.5 centers
			// it at 655, giving 628..682.
			if (switchPic * fw / 8 - fw / 36 < 0) {
				rect.set(btnBgLeft, ddy+ unith/ 2 - fw * 55 / 1440, btnBgLeft+ fw * 55 / 720,ddy+ unith/ 2 + fw * 55 / 1440);
			} else if (-fw / 8 + switchPic * fw / 8 + fw / 36>0) {
				rect.set(fw - margin - fw * 55 / 720,ddy + unith / 2 - fw * 55 / 1440, fw - margin,ddy + unith/ 2 + fw * 55 / 1440);
			} else {
				rect.set((int) (btnBgLeft + switchPic * fw / 8 - fw * 55 / 1440),ddy+unith / 2 - fw * 55 / 1440,
						(int) (btnBgLeft + switchPic * fw / 8 + fw * 55 / 1440),ddy + unith / 2 + fw * 55 / 1440);
			}
			canvas.drawBitmap(btn, null, rect, at.bDataMng.paint);

			// Plugin row, same layout as the picture row but driven by switchPlus.
			ddy += unith;
			rect.set(fw / 12 - fw / 36, ddy + unith / 2 - fw / 36, fw / 12+ fw / 36, ddy + unith / 2 + fw / 36);
			canvas.drawBitmap(setPlus, null, rect, at.bDataMng.paint);

			at.bDataMng.paint.setColor(340018244);
			canvas.drawLine(0, ddy + unith, fw, ddy + unith, at.bDataMng.paint);

			at.bDataMng.paint.setColor(-13487566);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText("启用插件", fw / 6, ddy + unith / 2+ PaintUtil.fontHH_3, at.bDataMng.paint);

			at.bDataMng.paint.setColor(Color.WHITE);
			if(switchPlus==1){
				btnBg = im.getBmId(R.drawable.btn_bg_s);
			}else {
				btnBg = im.getBmId(R.drawable.btn_bg_n);
			}
			rect.set(btnBgLeft, ddy + unith / 2 - fw / 26,fw - margin, ddy + unith / 2 + fw / 26);
			canvas.drawBitmap(btnBg, null, rect, at.bDataMng.paint);
			
			if (switchPlus * fw / 8 - fw / 36 < 0) {
				rect.set(btnBgLeft, ddy+ unith/ 2 - fw * 55 / 1440, btnBgLeft+ fw * 55 / 720,ddy+ unith/ 2 + fw * 55 / 1440);
			} else if (-fw / 8 + switchPlus * fw / 8 + fw / 36>0) {
				rect.set(fw - margin - fw * 55 / 720,ddy + unith / 2 - fw * 55 / 1440, fw - margin,ddy + unith/ 2 + fw * 55 / 1440);
			} else {
				rect.set((int) (btnBgLeft + switchPlus * fw / 8 - fw * 55 / 1440),ddy+unith / 2 - fw * 55 / 1440,
						(int) (btnBgLeft + switchPlus * fw / 8 + fw * 55 / 1440),ddy + unith / 2 + fw * 55 / 1440);
			}
			canvas.drawBitmap(btn, null, rect, at.bDataMng.paint);

			// No-trace row, driven by switchPri.
			ddy += unith;
			rect.set(fw / 12 - fw / 36, ddy + unith / 2 - fw / 36, fw / 12+ fw / 36, ddy + unith / 2 + fw / 36);
			canvas.drawBitmap(setTrace, null, rect, at.bDataMng.paint);

			at.bDataMng.paint.setColor(340018244);
			canvas.drawLine(0, ddy + unith, fw, ddy + unith, at.bDataMng.paint);

			at.bDataMng.paint.setColor(-13487566);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText("无痕浏览", fw / 6, ddy + unith / 2+ PaintUtil.fontHH_3, at.bDataMng.paint);

			at.bDataMng.paint.setColor(Color.WHITE);
			if(switchPri==1){
				btnBg = im.getBmId(R.drawable.btn_bg_s);
			}else {
				btnBg = im.getBmId(R.drawable.btn_bg_n);
			}
			rect.set(btnBgLeft, ddy + unith / 2 - fw / 26,fw - margin, ddy + unith / 2 + fw / 26);
			canvas.drawBitmap(btnBg, null, rect, at.bDataMng.paint);
			
			if (switchPri * fw / 8 - fw / 36 < 0) {
				rect.set(btnBgLeft, ddy+ unith/ 2 - fw * 55 / 1440, btnBgLeft+ fw * 55 / 720,ddy+ unith/ 2 + fw * 55 / 1440);
			} else if (-fw / 8 + switchPri * fw / 8 + fw / 36>0) {
				rect.set(fw - margin - fw * 55 / 720,ddy + unith / 2 - fw * 55 / 1440, fw - margin,ddy + unith/ 2 + fw * 55 / 1440);
			} else {
				rect.set((int) (btnBgLeft + switchPri * fw / 8 - fw * 55 / 1440),ddy+unith / 2 - fw * 55 / 1440,
						(int) (btnBgLeft + switchPri * fw / 8 + fw * 55 / 1440),ddy + unith / 2 + fw * 55 / 1440);
			}
			canvas.drawBitmap(btn, null, rect, at.bDataMng.paint);

			
			// Exit-prompt row, driven by switchExit.
			ddy += unith;
			rect.set(fw / 12 - fw / 36, ddy + unith / 2 - fw / 36, fw / 12+ fw / 36, ddy + unith / 2 + fw / 36);
			canvas.drawBitmap(setExit, null, rect, at.bDataMng.paint);

			at.bDataMng.paint.setColor(340018244);
			canvas.drawLine(0, ddy + unith, fw, ddy + unith, at.bDataMng.paint);

			at.bDataMng.paint.setColor(-13487566);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			// This row has two lines: the label at a third of the row height and a smaller hint at
			// three quarters.
			canvas.drawText("退出前提示", fw / 6, ddy + unith / 3+ PaintUtil.fontHH_3, at.bDataMng.paint);
			
			at.bDataMng.paint.setColor(-5723992);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_5);
			canvas.drawText("当打开了多个窗口才会有提示", fw / 6, ddy + unith *3/ 4+ PaintUtil.fontHH_5, at.bDataMng.paint);

			at.bDataMng.paint.setColor(Color.WHITE);
			if(switchExit==1){
				btnBg = im.getBmId(R.drawable.btn_bg_s);
			}else {
				btnBg = im.getBmId(R.drawable.btn_bg_n);
			}
			rect.set(btnBgLeft, ddy + unith / 2 - fw / 26,fw - margin, ddy + unith / 2 + fw / 26);
			canvas.drawBitmap(btnBg, null, rect, at.bDataMng.paint);
			
			if (switchExit * fw / 8 - fw / 36 < 0) {
				rect.set(btnBgLeft, ddy+ unith/ 2 - fw * 55 / 1440, btnBgLeft+ fw * 55 / 720,ddy+ unith/ 2 + fw * 55 / 1440);
			} else if (-fw / 8 + switchExit * fw / 8 + fw / 36>0) {
				rect.set(fw - margin - fw * 55 / 720,ddy + unith / 2 - fw * 55 / 1440, fw - margin,ddy + unith/ 2 + fw * 55 / 1440);
			} else {
				rect.set((int) (btnBgLeft + switchExit * fw / 8 - fw * 55 / 1440),ddy+unith / 2 - fw * 55 / 1440,
						(int) (btnBgLeft + switchExit * fw / 8 + fw * 55 / 1440),ddy + unith / 2 + fw * 55 / 1440);
			}
			canvas.drawBitmap(btn, null, rect, at.bDataMng.paint);

			ddy += unith;
			// Only the clear row gets a pressed highlight, shown while selIndex is 5 during a
			// touch.
			if (selIndex == 5) {
				at.bDataMng.paint.setColor(DR.clr_item_8);
				rect.set(0, ddy, fw, ddy + unith);
				canvas.drawRect(rect, at.bDataMng.paint);
			}

			rect.set(fw / 12 - fw / 36, ddy + unith / 2 - fw / 36, fw / 12+ fw / 36, ddy + unith / 2 + fw / 36);
			canvas.drawBitmap(setClean, null, rect, at.bDataMng.paint);

			at.bDataMng.paint.setColor(340018244);
			canvas.drawLine(0, ddy + unith, fw, ddy + unith, at.bDataMng.paint);

			at.bDataMng.paint.setColor(-13487566);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText("清除历史记录及缓存", fw / 6, ddy + unith / 2+ PaintUtil.fontHH_3, at.bDataMng.paint);

			// Drawn after the rows so the bar stays on top of anything drawn in the same band.
			drawTitleBar(canvas);

		} catch (Exception ex) {
			// An exception here skips the rest of the frame, including the title bar if it had not
			// been reached.
			ex.printStackTrace();
		}
	}

	/**
	 * Fills topy..topy+tth with the title bitmap, centers the title by subtracting half its
	 * measured width, and shows the pressed back arrow while selIndex is 50.
	 */
	private void drawTitleBar(Canvas canvas) {
		try {
			at.bDataMng.paint.setColor(Color.DKGRAY);
			rect.set(0, topy, fw, topy + tth);
			canvas.drawBitmap(titleBg, null, rect, at.bDataMng.paint);

			at.bDataMng.paint.setColor(-13487566);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_2);
			canvas.drawText("配置", fw / 2 - at.bDataMng.paint.measureText("配置") / 2, topy + tth / 2+ PaintUtil.fontHH_2, at.bDataMng.paint);

			if (selIndex == 50) {
				back = im.getBmId(R.drawable.tback_s);
			} else {
				back = im.getBmId(R.drawable.tback_n);
			}
			at.bDataMng.paint.setColor(Color.DKGRAY);
			// Back icon box is 2*fw/29 wide, ending at x = fw/10, with its height centered in the
			// band.
			rect.set(fw / 10 - fw * 2 / 29, topy + tth / 2 - fw / 29,fw / 10, topy + tth / 2 + fw / 29);
			canvas.drawBitmap(back, null, rect, at.bDataMng.paint);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// tdx, tdy, tux, tuy, bmoved and movedy are inherited from DSView, and touch_event runs
		// before any of them is read.
		super.touch_event(event);
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press in the title band marks the back button only within the left fifth of
				// the width.
				if (tdy < tth) {
					if (tdx < fw / 5) {
						selIndex = 50;
					}
				} else if (tdy > tth && tdy < tth + unith * 5) {
					// Row index from the press point: with topy 0, tth 100 and unith 108, tdy 250
					// gives (250 - 100) / 108 + 1 = 2, the plugin row; the range check keeps it
					// within 1..5.
					selIndex = (tdy + topy - tth) / unith + 1;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Every release clears the highlight; an action runs only for a tap that did not
				// move.
				selIndex = -1;
				if (!bmoved) {
					if (tuy < tth) {
						if (tux < fw / 5) {
							// Back asks the shared data manager to change to view 1.
							at.bDataMng.changView(1);
						}
					} else if (tuy > tth && tuy < tth + unith * 5) {
						int index = (tuy + topy - tth) / unith + 1;
						if (index == 1) {
							// 是否显示图片
							setShowPic();
						} else if (index == 2) {
							// 是否启用插件
							setJavascript();
						}else if (index == 3) {
							//无痕浏览
							setPrivate();
						}else if (index == 4) {
							//退出时提示
							setShowExitDialog();
						} else if (index == 5) {
							deleteRecord();
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging past HZDodo.sill cancels the pressed highlight.
				if (movedy > HZDodo.sill){
					selIndex = -1;
				}
				break;
			default:
				break;
			}
			// Redraws after every event so highlight changes appear at once.
			invalidate();
		} catch (Exception ex) {
			// The IOException that setShowPic and setJavascript can throw from createNewFile lands
			// here and is printed and logged.
			ex.printStackTrace();
			BrowserUtil.writeLog(at, "SetView_onTouchEvent():" + ex.toString(),
					at.bDataMng.isDebug);
		}
		// Consumes every event, so no touch passes on to other views.
		return true;
	}

	/**
	 * The callback below reads this field only when a button is pressed, so it dismisses the
	 * dialog created later in deleteRecord.
	 */
	Dialog delDialog;
	private void deleteRecord() {
		at.bDataMng.curShowDialog = 6;
		drpv = new VDelRecPrompt(at, fw, fh, "清除历史记录及缓存",
				new VDelRecPrompt.DCallback() {
					@Override
					public void onOk(String[] checks) {
						bHasChecked = false;
						// OK is accepted only if some entry of checks equals "1"; otherwise a tip
						// asks for a ticked item and the dialog stays open.
						for (int i = 0; i < checks.length; i++) {
							if ("1".equals(checks[i])) {
								bHasChecked = true;
								break;
							}
						}
						if (!bHasChecked) {
							at.showTip("请至少勾选一个条目");
						} else {
							delDialog.dismiss();
							deleteHosAndCache(checks);
							// The success tip appears as soon as the deletion thread starts, not
							// when its work ends.
							at.showTip("清理成功");
						}
					}

					@Override
					public void onCancel() {
						delDialog.dismiss();
					}
				});
		// Closes a dialog that is still showing before the field is replaced.
		if (delDialog != null && delDialog.isShowing()) {
			delDialog.dismiss();
		}
		delDialog = new Dialog(at, R.style.NormalDialogStyle);
		// Width -1 is MATCH_PARENT; the height comes from the prompt view's ttotalh.
		delDialog.setContentView(drpv, new RelativeLayout.LayoutParams(-1,
				drpv.ttotalh));
		// The back key dismisses the dialog, but touches outside it do not.
		delDialog.setCancelable(true);
		delDialog.setCanceledOnTouchOutside(false);
		delDialog.show();

		// The window width is set to fw after show().
		WindowManager.LayoutParams lp = delDialog.getWindow().getAttributes();
		lp.width = fw;
		delDialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Flips the plugin flag. Turning it off snaps the knob to 1 and creates the .busejavascript
	 * marker; turning it on snaps it to 0 and deletes the marker. msgPlus then animates the knob
	 * to the other end, and every WebView's JavaScript setting follows the new flag; with no SD
	 * card root there is only a tip.
	 */
	private void setJavascript() throws IOException{
		String sdpath=SDCard.getSDCardRootPath(at);
		if(sdpath==null){
			at.showTip("没有检测到SD卡");
		}else {
			String dataRootPath=sdpath+"/.dodo/browser/";
			if (bUseJavascript) {
				bUseJavascript=false;
				switchPlus=1.0f;
				handler.sendEmptyMessage(msgPlus);
				
				File dirfile=new File(dataRootPath+"set/");
				// The set directory is created on first use so createNewFile can succeed; its
				// IOException propagates to onTouchEvent.
				if(!dirfile.exists()){
					dirfile.mkdirs();
				}
				File file=new File(dataRootPath+"set/"+".busejavascript");
				file.createNewFile();
				setEnableJavaScript(false);
			} else {
				bUseJavascript = true;
				switchPlus=0;
				handler.sendEmptyMessage(msgPlus);
				FileUtil.delete(new File(dataRootPath+"set/"+".busejavascript"));
				setEnableJavaScript(true);
			}
		}
	}
	
	/**
	 * Same pattern as setJavascript for pictures: turning them off creates .bshowpictrue and
	 * blocks network images, turning them on deletes it and unblocks them, with msgPic animating
	 * switchPic.
	 */
	private void setShowPic() throws IOException {
		String sdpath=SDCard.getSDCardRootPath(at);
		if(sdpath==null){
			at.showTip("没有检测到SD卡");
		}else {
			String dataRootPath=sdpath+"/.dodo/browser/";
			if(bShowPicture) {
				bShowPicture=false;
				switchPic=1;
				handler.sendEmptyMessage(msgPic);
				File dirfile=new File(dataRootPath+"set/");
				if(!dirfile.exists()){
					dirfile.mkdirs();
				}
				File file=new File(dataRootPath+"set/"+".bshowpictrue");
				file.createNewFile();
				
				setBlockImage(true);
			} else {
				bShowPicture = true;
				switchPic=0;
				handler.sendEmptyMessage(msgPic);
				FileUtil.delete(new File(dataRootPath+"set/"+".bshowpictrue"));
				setBlockImage(false);
			}
		}
	}
	
	//enable the javaScript
	@SuppressLint("SetJavaScriptEnabled") private void setEnableJavaScript(boolean bEnable){
		try{
			// A null list skips the loop; an exception stops the loop part way and is printed and
			// logged.
			for (int i = 0; at.bDataMng.web.webviews!=null&&i < at.bDataMng.web.webviews.size(); i++) {
				at.bDataMng.web.webviews.get(i).getSettings().setJavaScriptEnabled(bEnable);
			}
		}catch (Exception e) {
			e.printStackTrace();	
			BrowserUtil.writeLog(at, "SetView_enableJavaScript():" +e.toString(),
					at.bDataMng.isDebug);
		}
		
	}
	
	//block network images
	private void setBlockImage(boolean bShow){
		try{
			for (int i = 0; at.bDataMng.web.webviews!=null&&i < at.bDataMng.web.webviews.size(); i++) {
				// true is passed to setBlockNetworkImage when pictures are turned off, so network
				// images stop loading in every listed WebView; false lets them load again.
				at.bDataMng.web.webviews.get(i).getSettings().setBlockNetworkImage(bShow);
			}
		}catch (Exception e) {
			e.printStackTrace();	
			BrowserUtil.writeLog(at, "SetView_setShowPic():" +e.toString(),
					at.bDataMng.isDebug);
		}
	}
	
	/**
	 * Prompt view of the latest clear dialog; its ttotalh sets the dialog height.
	 */
	VDelRecPrompt drpv;
	/**
	 * Runs the chosen deletions on a new thread. Entries 0..3 of checks select local history
	 * files, the webview.db database, page cache with history, and cookies, each done only when
	 * its entry is "1". A shorter array throws at the first missing index; the catch only prints
	 * it, so later items are skipped.
	 */
	private void deleteHosAndCache(final String[] checks){
		new Thread(){
			public void run() {
				try{
					//清理历史记录(本地)
					if("1".equals(checks[0])){
						String sdpath=SDCard.getSDCardRootPath(at);
						String dataRootPath=sdpath+"/.dodo/browser/";

						// Deletes only plain files directly in cache/hostory/; subdirectories
						// stay, and a missing directory makes listFiles return null, which skips
						// the loop.
						File root=new File(dataRootPath+"cache/"+"hostory/");
						File[] files=root.listFiles();
						if(files!=null){
							for(File file:files){
								if(file.isFile()){
									FileUtil.delete(file);
								}
							}
						}
					}
					
					//清理历史记录(缓存)
					if("1".equals(checks[1])){
						at.deleteDatabase("webview.db");
					}
					
					//清理网页缓存
					// WebView methods run on the UI thread only.
					if("1".equals(checks[2])){
						// Posted to the UI thread without waiting, so the cookie step below can
						// run before the caches are cleared.
						at.runOnUiThread(new Runnable() {
							public void run() {
						for(int i=0;i<at.bDataMng.web.webviews.size();i++){
							at.bDataMng.web.webviews.get(i).clearCache(true);
							at.bDataMng.web.webviews.get(i).clearHistory();
						}
							}
						});
					}
					
					//清理cookie
					if("1".equals(checks[3])){
						CookieManager cm=CookieManager.getInstance();
						cm.removeAllCookie();
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * Flips the exit-prompt flag. Turning it off creates .nolongernotice with the knob snapped to
	 * 1; turning it on deletes the file found by FileUtil.isExists with the knob snapped to 0.
	 * msgExit is sent only after the file step, so if that step throws, the exception is printed
	 * and the knob stays at its snapped end.
	 */
	private void setShowExitDialog(){
		try{
			String sdpath=SDCard.getSDCardRootPath(at);
			if(sdpath==null){
				at.showTip("没有检测到SD卡");
			}else {
				String dataRootPath=sdpath+"/.dodo/browser/";
				if (bShowExitDialog) {
					bShowExitDialog=false;
					switchExit=1.0f;
					
					File dirfile=new File(dataRootPath+"set/");
					if(!dirfile.exists()){
						dirfile.mkdirs();
					}
					File file=new File(dataRootPath+"set/"+".nolongernotice");
					file.createNewFile();
					
				} else {
					bShowExitDialog = true;
					switchExit=0;
					FileUtil.delete(FileUtil.isExists(dataRootPath+"set/"+".nolongernotice"));
				}
				handler.sendEmptyMessage(msgExit);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Each toggle first snaps its switch to the end it is leaving and then sends the start
		// code. The start code takes one 0.25 step and hands off to a step code, which repeats
		// every 50 ms until the other end is reached: 1 -> 0.75 -> 0.5 -> 0.25 -> 0. A start code
		// first ends any step loop of its switch that is still running; one that arrives while the
		// value lies between 0 and 1 does nothing.
		switch (msg.what) {
		case 1:
			handler.removeMessages(3);
			handler.removeMessages(4);
			// Exact equality works because 0.25 steps from 0 or 1 are exact in float, so the step
			// loops land on 0 and 1 precisely.
			if (switchPic == 1) {
				switchPic -= 0.25f;
				handler.sendEmptyMessage(4);
			} else if (switchPic == 0) {
				switchPic += 0.25f;
				handler.sendEmptyMessage(3);
			}
			break;
			
		case 2:
			handler.removeMessages(5);
			handler.removeMessages(6);
			if (switchPlus == 1) {
				switchPlus -= 0.25f;
				handler.sendEmptyMessage(6);
			} else if (switchPlus == 0) {
				switchPlus += 0.25f;
				handler.sendEmptyMessage(5);
			}
			break;
			
		case 3:
			switchPic+=0.25f;
			if(switchPic<1){
				handler.sendEmptyMessageDelayed(3,50);
			}else {
				handler.removeMessages(3);
			}
			break;
		case 4:
			switchPic -= 0.25f;
			if(switchPic>0){
				handler.sendEmptyMessageDelayed(4,50);
			}else {
				handler.removeMessages(4);
			}
			break;
			
		case 5:
			switchPlus+=0.25f;
			if(switchPlus<1){
				handler.sendEmptyMessageDelayed(5,50);
			}else {
				handler.removeMessages(5);
			}
			break;
		case 6:
			switchPlus -= 0.25f;
			if(switchPlus>0){
				handler.sendEmptyMessageDelayed(6,50);
			}else {
				handler.removeMessages(6);
			}
			break;
		case msgPri:
			handler.removeMessages(8);
			handler.removeMessages(9);
			if (switchPri == 1) {
				switchPri -= 0.25f;
				handler.sendEmptyMessage(9);
			} else if (switchPri == 0) {
				switchPri += 0.25f;
				handler.sendEmptyMessage(8);
			}
			break;
		case 8:
			switchPri+=0.25f;
			if(switchPri<1){
				handler.sendEmptyMessageDelayed(8,50);
			}else {
				handler.removeMessages(8);
			}
			break;
		case 9:
			switchPri -= 0.25f;
			if(switchPri>0){
				handler.sendEmptyMessageDelayed(9,50);
			}else {
				handler.removeMessages(9);
			}
			break;
		case msgExit:
			handler.removeMessages(11);
			handler.removeMessages(12);
			if (switchExit == 1) {
				switchExit -= 0.25f;
				handler.sendEmptyMessage(12);
			} else if (switchExit == 0) {
				switchExit += 0.25f;
				handler.sendEmptyMessage(11);
			}
			break;
		case 11:
			switchExit+=0.25f;
			if(switchExit<1){
				handler.sendEmptyMessageDelayed(11,50);
			}else {
				handler.removeMessages(11);
			}
			break;
		case 12:
			switchExit -= 0.25f;
			if(switchExit>0){
				handler.sendEmptyMessageDelayed(12,50);
			}else {
				handler.removeMessages(12);
			}
			break;
			
		default:
			break;
		}
		// Every start or step message redraws, so each 0.25 position is shown.
		invalidate();
		return true;
	}
	
	/**
	 * Turning no-trace browsing off snaps the knob to 1 and deletes .privateUse; turning it on
	 * snaps it to 0, sends msgPri and then creates the marker. The new flag reaches
	 * at.bDataMng.web.bPrivate only if its branch finishes; an exception is printed and skips that
	 * copy.
	 */
	private void setPrivate(){
		try{
			String sdpath=SDCard.getSDCardRootPath(at);
			if(sdpath==null){
				at.showTip("没有检测到SD卡");
			}else {
				String dataRootPath=sdpath+"/.dodo/browser/";
				if(bUsePrivate){
					bUsePrivate=false;
					switchPri=1;
					handler.sendEmptyMessage(msgPri);
					FileUtil.delete(new File(dataRootPath+"set/"+".privateUse"));
				}else {
					bUsePrivate=true;
					switchPri=0;
					handler.sendEmptyMessage(msgPri);
					File dirfile=new File(dataRootPath+"set/");
					if(!dirfile.exists()){
						dirfile.mkdirs();
					}
					File file=new File(dataRootPath+"set/"+".privateUse");
					file.createNewFile();
				}
				at.bDataMng.web.bPrivate=bUsePrivate;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
