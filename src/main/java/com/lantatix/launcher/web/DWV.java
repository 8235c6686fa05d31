/*
 * A browser screen that paints its own address bar and bottom navigation bar on a canvas and
 * places an address field and the current web view between them. onTouchEvent hit-tests touches on
 * the two bars. selIndex marks the pressed button for drawing, and btnType decides whether the
 * address button opens, stops, reloads or searches. The web view clients built in getWebView
 * update progress, btnType and the address text from page events, then request a redraw. Finished
 * pages are appended to a per-day history file, which together with the label file also feeds the
 * address field's autocomplete. The menu popup, new-window list and dialogs are overlaid on this
 * view, and each sets at.bDataMng.curShowDialog to its own code.
 */
package com.lantatix.launcher.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ZoomButtonsController;

import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;

import hz.dodo.DEdit;
import hz.dodo.FileUtil;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.SDCard;
import hz.dodo.StrUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DWV extends RelativeLayout implements DEdit.Callback {

	LauncherAt at;
	public InputMethodManager imm;
	/**
	 * fw and fh are the full width and height passed in and drive every drawn rectangle; sbh is
	 * only used to offset the menu popup vertically.
	 */
	int fw, fh, sbh;
	float density;
	public EditText autoEdit;

	VBg bgView;

	/**
	 * Sizes derived in the constructor from fw and fh. For example, fw=720 and fh=1280 give
	 * tth=106, padding=10, margin=20, r_30=30 and r=8.
	 */
	int fw_h, fh_h, tth, bottomh, padding, margin, r_30, r;
	/**
	 * Touch slop in pixels: once the total finger path on either axis exceeds it, the release
	 * counts as a drag and no button fires.
	 */
	float sill;

	/**
	 * selIndex is -1 for none, 1 for the address button and 2 to 6 for the five navigation slots.
	 * btnType is 1 open, 2 stop, 3 refresh or 4 search.
	 */
	int selIndex = -1, btnType = 1;
	String targetUrl = "";
	/**
	 * bShowNewWindow is true while the new-window list is hidden. bShowMenuView is true when the
	 * next menu tap should open the menu.
	 */
	boolean bShowNewWindow = true, bShowMenuView = true, exit,
			bSearchType = false, bEditFocus = false, bShowNavigation = true;
	Rect rect;
	RectF rectf;

	/** 新打开窗口 */
	VNW nwview;
	Bitmap neww, refresh, stop, open, home, search, addressInputBg;
	Bitmap addressBg;
	/**
	 * Load progress as a fraction from 0 to 1. Values below 1 draw the progress fill in the
	 * address box.
	 */
	float progress;
	String nwvSize;
	Bitmap menu;
	VMenu menuView;
	PopupWindow menuPop;
	VLabel labelView;

	Bitmap icon, back, forward, addressProgress;
	String homeUrl, dataPath;
	ImgMng im;

	/**
	 * Touch coordinates for down, move, up and the last sample. movedx and movedy add up the
	 * absolute distance travelled, not the net offset.
	 */
	float tdx, tdy, tmx, tmy, tux, tuy, movedx, movedy, tlx, tly;
	FileUtil fileUtil;
	Dialog labelDialog, downloadDialog, searchDialog;

	String dataRootPath;

	String cachePath;
	Calendar calendar;
	Calendar cal;
	String hosPath, iconPath;
	/** 当前web view */
	public MWebView webview;
	// 当前页面是否正在加载
	boolean bTest = false;
	// 无痕浏览
	boolean bPrivate = false;
	/**
	 * Every open window. webview is the one currently shown, and the list size is painted as a
	 * count on the new-window button.
	 */
	List<MWebView> webviews = new ArrayList<MWebView>();

	/**
	 * Holds one timestamp per window; the constructor adds one for the first web view.
	 */
	List<Long> clickTimes = new ArrayList<Long>();

	/**
	 * A non-null mCustomView means fullscreen video is showing. The holder and callback are kept
	 * so onHideCustomView can undo it.
	 */
	View mCustomView;
	FullscreenHolder mFullscreenContainer;
	CustomViewCallback mCustomViewCallback;

	/**
	 * Velocity tracker for one gesture on the web view. It is obtained lazily and recycled on
	 * release.
	 */
	VelocityTracker vt;
	int webVelocityX;
	float webtdx;

	private DWV(Context ctx) {
		super(ctx);
	}

	/**
	 * Builds the view from the given screen size. Any exception is only printed, so the fields
	 * assigned after the failing step keep their defaults.
	 */
	public DWV(LauncherAt PActivity, int PFw, int PFh, int PSbh,
			float PDensity) {
		super(PActivity);
		try {
			setWillNotDraw(false);
			at = PActivity;
			fw = PFw;
			fh = PFh;
			sbh = PSbh;
			density = PDensity;

			fw_h = (int) (fw * 0.5f);
			fh_h = (int) (fh * 0.5f);
			tth = fh / 12;
			bottomh = fh / 12;
			padding = fh / 120;
			margin = fw / 36;
			// r_30 and r scale 30 px and 8 px from a 720-wide reference, so fw=1080 gives r_30=45
			// and r=12.
			r_30 = fw * 30 / 720;
			r = fw * 8 / 720;
			sill = 30;

			rect = new Rect();
			rectf = new RectF();
			fileUtil = new FileUtil();
			dataRootPath = SDCard.getSDCardRootPath(PActivity) + "/.dodo/"
					+ "browser/";
			cachePath = dataRootPath + "cache/";
			calendar = Calendar.getInstance();
			hosPath = cachePath + "hostory/";
			iconPath = cachePath + "icon/";
			im = ImgMng.getInstance(PActivity);
			imm = (InputMethodManager) PActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			addressBg = im.getBmId(R.drawable.title_bg);

			btnType = 4;
			dataPath = BrowserUtil.getDataPath(PActivity);
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			setLayoutParams(layout);
			setFocusable(true);
			setFocusableInTouchMode(true);
			// Must run after padding and tth are set, because the field's padding and height use
			// them.
			setEditText(PActivity, PFw);
			// A custom index.html under set/ becomes the home page when it exists; otherwise the
			// bundled start page is used.
			if (FileUtil.isExists(dataRootPath + "set/" + "index.html") != null) {
				homeUrl = "file:///" + dataRootPath + "set/" + "index.html";
			} else {
				homeUrl = "file:///android_asset/start.html";
			}

			// getWebView loads homeUrl itself, so homeUrl has to be chosen before this call.
			webview = getWebView();
			webviews.add(webview);
			addView(webview);
			clickTimes.add(System.currentTimeMillis());
			// The .privateUse marker file turns on private browsing, which makes saveHosInfos
			// return without writing.
			if (FileUtil.isExists(dataRootPath + "set/" + ".privateUse") == null) {
				bPrivate = false;
			} else {
				bPrivate = true;
			}
			webview.requestFocus();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置地址栏
	 */
	private void setEditText(LauncherAt PActivity, int PFw) {
		// Builds the address field. Focus, text and IME listeners keep btnType and the displayed
		// text in step with the page.
		autoEdit = new AutoCompleteTextView(PActivity);
		autoEdit.setBackgroundColor(0);
		autoEdit.setGravity(Gravity.CENTER_VERTICAL);
		autoEdit.setSelectAllOnFocus(true);

		autoEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaintUtil.fontS_3);
		// The hint reads "search or enter address".
		autoEdit.setHint("搜索或输入地址");

		autoEdit.setPadding(0, padding, 0, padding);
		autoEdit.setSingleLine();
		autoEdit.setTextColor(Color.BLACK);

		autoEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		((AutoCompleteTextView) autoEdit).setThreshold(1);

		// Fills the suggestion adapter in the background from history and labels.
		setAutoEditContent();

		autoEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				bEditFocus = hasFocus;
				if (hasFocus) {
					if (webview != null && webview.getUrl() != null) {
						if (isHomePage(webview)) {
							autoEdit.setText("");
						} else {
							autoEdit.setText(webview.getUrl());
							autoEdit.selectAll();
						}
					}
				}
				else{
					if(!isHomePage(webview)){
						if(webview != null && webview.getTitle() != null){
							autoEdit.setText(webview.getTitle());
						}
						if(progress == 0 || progress >= 1){
							btnType = 3;
						}else{
							btnType = 2;
							
						}
					}
					postInvalidate();
				}
			}
		});

		autoEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only typing by the user changes the button. Programmatic setText while unfocused
				// leaves btnType alone.
				if (bEditFocus) {
					String httpurl = autoEdit.getText().toString();
					// Text holding a dot followed by two or more letters counts as an address.
					// "example.com" gives btnType 1 (open), while "hello world" gives 4 (search),
					// which openUrl later relies on.
					if (httpurl != null && !"".equals(httpurl.trim())
							&& httpurl.matches(".*\\.[a-zA-Z]{2,}.*")) {
						btnType = 1;
					} else {
						btnType = 4;
					}
					postInvalidate();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});
		autoEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (autoEdit != null) {
					openUrl();
				}
				// Returning true consumes every editor action, including the Done key.
				return true;
			}
		});

		// Width and height are only a request; onLayout sets the real bounds.
		addView(autoEdit, new RelativeLayout.LayoutParams(PFw * 5 / 6, tth));
	}

	/**
	 * Fills the whole view white, then draws both bars. Children such as the web view and the
	 * address field are drawn on top.
	 */
	protected void onDraw(Canvas cvs) {
		cvs.setDrawFilter(PaintUtil.pfd);
		try {
			at.bDataMng.paint.setColor(Color.WHITE);
			rect.set(0, 0, fw, fh);
			cvs.drawRect(rect, at.bDataMng.paint);

			drawAddressBar(cvs);
			drawNavigationBar(cvs);
		} catch (Exception e1) {
			Logger.e("onDraw()" + e1.toString());
		}
	}

	/**
	 * 绘制地址栏
	 */
	private void drawAddressBar(Canvas canvas) {
		// 绘制地址栏背景
		at.bDataMng.paint.setColor(Color.WHITE);
		rect.set(0, 0, fw, tth);
		canvas.drawBitmap(addressBg, null, rect, at.bDataMng.paint);

		addressInputBg = im.getBmId(R.drawable.address_input_bg);
		// The input box spans fw/24 to 23fw/24 and is 2*r_30 tall, centred on tth/2. The border
		// and the progress fill reuse the same box.
		rect.set(fw / 24, tth / 2 - r_30, fw * 23 / 24, tth / 2 + r_30);
		canvas.drawBitmap(addressInputBg, null, rect, at.bDataMng.paint);

		// 绘制地址栏进度条
		rectf.set(fw / 24, tth / 2 - r_30, fw * 23 / 24, tth / 2 + r_30);
		at.bDataMng.paint.setStyle(Style.STROKE);
		at.bDataMng.paint.setColor(0xff1a70ea);
		canvas.drawRoundRect(rectf, r, r, at.bDataMng.paint);
		at.bDataMng.paint.setColor(Color.WHITE);
		at.bDataMng.paint.setStyle(Style.FILL);
		// The progress fill grows from the box's left edge by progress * 22/24 of fw. With fw=720
		// and progress 0.5 it ends at x=360. At progress 0 its width is zero.
		if (progress < 1) {
			addressProgress = im.getBmId(R.drawable.address_progress);
			rect.set(fw / 24, tth / 2 - r_30, (int) (fw / 24 + progress * fw
					* 22f / 24), tth / 2 + r_30);
			canvas.drawBitmap(addressProgress, null, rect,
					at.bDataMng.paint);
		}

		// 绘制地址栏按钮
		at.bDataMng.paint.setColor(Color.WHITE);
		// A square fw/18 wide near the right end of the input box. With fw=720 it spans x 620 to
		// 660 and tth/2 ± 20.
		rect.set(fw * 23 / 24 - fw / 18 - margin, tth / 2 - fw / 36, fw * 23
				/ 24 - margin, tth / 2 + fw / 36);
		// btnType chooses the icon, and selIndex 1 switches to the pressed variant.
		if (btnType == 1) {
			if (selIndex == 1) {
				open = im.getBmId(R.drawable.t_open_s);
			} else {
				open = im.getBmId(R.drawable.t_open_n);
			}
			canvas.drawBitmap(open, null, rect, at.bDataMng.paint);
		} else if (btnType == 2) {
			if (selIndex == 1) {
				stop = im.getBmId(R.drawable.t_stop_s);
			} else {
				stop = im.getBmId(R.drawable.t_stop_n);
			}
			canvas.drawBitmap(stop, null, rect, at.bDataMng.paint);
		} else if (btnType == 3) {
			if (selIndex == 1) {
				refresh = im.getBmId(R.drawable.t_refresh_s);
			} else {
				refresh = im.getBmId(R.drawable.t_refresh_n);
			}
			canvas.drawBitmap(refresh, null, rect, at.bDataMng.paint);
		} else if (btnType == 4) {
			if (selIndex == 1) {
				search = im.getBmId(R.drawable.t_search_s);
			} else {
				search = im.getBmId(R.drawable.t_search_n);
			}
			canvas.drawBitmap(search, null, rect, at.bDataMng.paint);
		}

	}

	/**
	 * 绘制导航栏
	 */
	private void drawNavigationBar(Canvas canvas) {
		// Five equal fw/5 slots along the bottom, each fw/8 tall: back, forward, menu, new window
		// and home. Back and forward use the disabled image when the history has no entry that
		// way.
		at.bDataMng.paint.setColor(Color.WHITE);

		if (webview.canGoBack()) {
			if (selIndex == 2) {
				back = im.getBmId(R.drawable.back_s);
			} else {
				back = im.getBmId(R.drawable.back_ne);
			}
		} else {
			back = im.getBmId(R.drawable.back_nd);
		}
		rect.set(0, fh - fw / 8, fw / 5, fh);
		canvas.drawBitmap(back, null, rect, at.bDataMng.paint);

		if (webview.canGoForward()) {
			if (selIndex == 3) {
				forward = im.getBmId(R.drawable.forward_s);
			} else {
				forward = im.getBmId(R.drawable.forward_ne);
			}
		} else {
			forward = im.getBmId(R.drawable.forward_nd);
		}
		rect.set(fw / 5, fh - fw / 8, fw * 2 / 5, fh);
		canvas.drawBitmap(forward, null, rect, at.bDataMng.paint);

		if (selIndex == 4) {
			menu = im.getBmId(R.drawable.menu_s);
		} else {
			menu = im.getBmId(R.drawable.menu_ne);
		}
		rect.set(fw * 2 / 5, fh - fw / 8, fw * 3 / 5, fh);
		canvas.drawBitmap(menu, null, rect, at.bDataMng.paint);

		if (selIndex == 5) {
			neww = im.getBmId(R.drawable.neww_s);
		} else {
			neww = im.getBmId(R.drawable.neww_ne);
		}
		rect.set(fw * 3 / 5, fh - fw / 8, fw * 4 / 5, fh);
		canvas.drawBitmap(neww, null, rect, at.bDataMng.paint);

		// The window count is painted only when it is not 1. Two-digit counts are nudged 2 px to
		// the right.
		nwvSize = webviews.size() + "";
		if (!"1".equals(nwvSize)) {
			at.bDataMng.paint.setColor(0xff1a70ea);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);
			if (nwvSize.length() > 1) {
				canvas.drawText(nwvSize, fw * 7 / 10
						- at.bDataMng.paint.measureText(nwvSize) * 3f / 4f
						+ 2, fh - fw / 16 + PaintUtil.fontHH_4 + fh * 6 / 1230,
						at.bDataMng.paint);
			} else {
				canvas.drawText(nwvSize, fw * 7 / 10
						- at.bDataMng.paint.measureText(nwvSize) * 3f / 4f,
						fh - fw / 16 + PaintUtil.fontHH_4 + fh * 6 / 1230,
						at.bDataMng.paint);
			}
		}

		// 主页按钮
		if (BrowserUtil.isHomePage(webview)) {
			home = im.getBmId(R.drawable.home_nd);
		} else if (selIndex == 6) {
			home = im.getBmId(R.drawable.home_s);
		} else {
			home = im.getBmId(R.drawable.home_ne);
		}
		rect.set(fw * 4 / 5, fh - fw / 8, fw, fh);
		canvas.drawBitmap(home, null, rect, at.bDataMng.paint);
	}

	/**
	 * Down marks the pressed button, move adds up the travelled distance, and up clears the mark
	 * and acts only when the gesture stayed within sill. The address button region is x > 5fw/6 in
	 * the top tth. The navigation region is y > 11fh/12, split into fifths of fw with strict
	 * bounds.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// The touch is always consumed, and the view is redrawn after every event.
			exit = false;
			// 监听触屏事件
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				tdx = event.getX();
				tdy = event.getY();
				tlx = tdx;
				tly = tdy;
				movedx = 0;
				movedy = 0;
				if (event.getY() < tth) { // 地址栏
					if (tdx > fw * 5 / 6) {
						selIndex = (1);
					}
				} else if (tdy > fh * 11 / 12) { // 导航栏
					if (tdx < fw / 5) {
						selIndex = (2);
					} else if (tdx > fw / 5 && tdx < fw * 2 / 5) {
						selIndex = (3);
					} else if (tdx > fw * 2 / 5 && tdx < fw * 3 / 5) {
						selIndex = (4);
					} else if (tdx > fw * 3 / 5 && tdx < fw * 4 / 5) {
						selIndex = (5);
					} else if (tdx > fw * 4 / 5) {
						selIndex = (6);
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				tmx = event.getX();
				tmy = event.getY();
				// The distance is summed per sample, so moving 20 px right and then 20 px back
				// gives movedx 40. That exceeds sill 30 and cancels the tap even though the finger
				// ended where it started.
				movedx = movedx + Math.abs(tmx - tlx);
				movedy = movedy + Math.abs(tmy - tly);
				tlx = tmx;
				tly = tmy;
				break;
			}
			case MotionEvent.ACTION_UP: {
				tux = event.getX();
				tuy = event.getY();
				selIndex = -1;

				// A drag only redraws and returns early, skipping every button action and the
				// overlay clean-up below.
				if (movedx > sill || movedy > sill) {
					invalidate();
					return true;
				} else if (event.getY() < tth) { // 地址栏
					if (tux > fw * 5 / 6) {
						if (btnType == 1) { // 打开
							openUrl();
						} else if (btnType == 2) { // 停止
							if (webview != null) {
								webview.stopLoading();
							}
							// Stopping resets progress so the progress fill disappears on the next
							// draw.
							progress = 0;
						} else if (btnType == 3) { // 刷新
							if (webview != null) {
								webview.reload();
							}
						} else if (btnType == 4) {
							openUrl();
						}
					}
				} else if (tuy > fh * 11 / 12) { // 导航栏
					if (tux < fw / 5) { // 返回
						goBack();
					} else if (tux > fw / 5 && tux < fw * 2 / 5) { // 前进
						goForward();
					} else if (tux > fw * 2 / 5 && tux < fw * 3 / 5) { // 菜单
						// The menu slot closes the new-window list first. bShowMenuView
						// alternates, so a second tap only re-arms the flag, while the popup
						// itself closes on an outside touch.
						removeAllAddView();
						bShowNewWindow = true;
						if (bShowMenuView) {
							showMenuView();
							bShowMenuView = false;
						} else {
							bShowMenuView = true;
						}
					} else if (tux > fw * 3 / 5 && tux < fw * 4 / 5) { // 新窗口
						if (bShowNewWindow) {
							showNewWindowView();
						} else {
							removeAllAddView();
						}
					} else if (tux > fw * 4 / 5) { // 主页
						webview.onPause();
						if (webview.getUrl() != null
								&& !webview.getUrl().contains("file:///")) {
							goHome();
						}
						webview.onResume();
					}
				}
				// Any release outside the new-window slot closes the window list, and any release
				// outside the menu slot re-arms the menu toggle. This also applies to taps on the
				// address bar.
				if (tux < fw * 3 / 5 || tux > fw * 4 / 5) {
					removeAllAddView();
				}
				if (tux < fw * 2 / 5 || tux > fw * 3 / 5) {
					bShowMenuView = true;
				}
				break;

			}
			default:
				break;
			}
		} catch (Exception e1) {
			Logger.e("onTouchEvent()" + e1.toString());
		}
		postInvalidate();
		return true;
	}

	/**
	 * 显示标签窗体
	 * 
	 * @param contents
	 * @param replaceIndex
	 */
	public void showLabelView(String[] contents, int replaceIndex) {
		// curShowDialog codes used in this class: 1 menu, 2 new-window list, 3 labels, 4 search, 7
		// download prompt. The dialog takes its height from the view, and its width is forced to
		// fw after show().
		at.bDataMng.curShowDialog = 3;
		VLabel labelView = new VLabel(at, fw, fh, contents, replaceIndex);
		labelDialog = new Dialog(at, R.style.NormalDialogStyle);
		labelDialog.setContentView(labelView, new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, labelView.ltotalh));
		labelDialog.setCancelable(true);
		labelDialog.setCanceledOnTouchOutside(false);
		labelDialog.show();
		// The window attributes are changed after show() so the full-width setting takes effect on
		// the created window.
		WindowManager.LayoutParams lp = labelDialog.getWindow()
				.getAttributes();
		lp.width = fw;
		labelDialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * 显示搜索窗口
	 */
	public void showSearchView() {
		at.bDataMng.curShowDialog = 4;
		VSearch searchView = new VSearch(at, fw, fh);
		searchDialog = new Dialog(at, R.style.NormalDialogStyle);
		searchDialog.setContentView(searchView, new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, searchView.stotalh));
		searchDialog.setCancelable(true);
		searchDialog.setCanceledOnTouchOutside(false);
		searchDialog.show();
		WindowManager.LayoutParams lp = searchDialog.getWindow()
				.getAttributes();
		lp.width = fw;
		searchDialog.getWindow().setAttributes(lp);
	}

	/**
	 * 显示新窗口
	 */
	public void showNewWindowView() {
		// Closes the menu popup first, then adds a background view and the window list with a
		// slide-up animation.
		at.bDataMng.curShowDialog = 2;
		if (menuPop != null && menuPop.isShowing()) {
			menuPop.dismiss();
		}
		bgView = new VBg(at);
		bgView.layout(0, 0, fw, fh);
		this.addView(bgView);

		nwview = new VNW(at, fw, fh);
		bShowNewWindow = false;
		addView(nwview);
		nwview.setAnimation(AnimationUtils.loadAnimation(at,
				R.anim.menu_up));
		// The list's height is size * unith + bottomh, with its bottom on the top of the
		// navigation bar. At exactly 10 windows it instead fills everything above the bar.
		if (webviews.size() == 10) {
			nwview.layout(0, 0, fw, fh - fw / 8);
		} else {
			nwview.layout(0, fh - fw / 8
					- (webviews.size() * nwview.unith + nwview.bottomh), fw, fh
					- fw / 8);
		}
		nwview.requestLayout();
	}

	/**
	 * 显示菜单窗口
	 */
	public void showMenuView() {
		try {
			// Acts as a toggle: if the popup is showing this call only dismisses it, and
			// onDismissListener removes the background view.
			at.bDataMng.curShowDialog = 1;
			if (menuPop != null && menuPop.isShowing()) {
				menuPop.dismiss();
			} else {
				bgView = new VBg(at);
				bgView.layout(0, 0, fw, fh);
				addView(bgView);

				menuView = new VMenu(at, fw, fh);
				menuPop = new PopupWindow(menuView, fw, menuView.mtotalh);
				menuPop.setAnimationStyle(R.style.AnimationPreview);
				menuPop.setOutsideTouchable(true);
				menuPop.setFocusable(false);
				// 对于PopupWindow,使得点击其他区域窗口会消失,必须给PopupWindow提供一个背景
				menuPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				menuPop.setOnDismissListener(onDismissListener);
				// The popup's bottom lines up with the top of the navigation bar at fh - fw/8,
				// shifted down by sbh.
				menuPop.showAtLocation(menuView, Gravity.NO_GRAVITY, 0, fh - fw
						/ 8 - menuView.mtotalh + sbh);
				invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置url
	 * 
	 * @param httpurl
	 */
	public void setUrl(String httpurl) {
		// Null or empty input is ignored. setFocus runs before loading so the address field loses
		// focus and stops being treated as under edit.
		try {
			if (httpurl != null && httpurl.length() > 0) {
				setFocus();
				webview.loadUrl(httpurl);
				progress = 0;
			}
		} catch (Exception e1) {
			Logger.e("setUrl()" + e1.toString());
		}
	}

	/**
	 * 返回
	 */
	public boolean goBack() {
		// Returns whether a navigation was started. It clears the cached favicon so the next
		// page's icon replaces it.
		boolean goBack = false;
		if (webview.canGoBack()) {
			webview.goBack();
			icon = null;
			goBack = true;
		}
		return goBack;
	}

	/**
	 * 前进
	 */
	public boolean goForward() {
		boolean goForward = false;
		if (webview.canGoForward()) {
			webview.goForward();
			icon = null;
			goForward = true;
		}
		return goForward;
	}

	public void destroy() {
	}

	/**
	 * 跳转到主页
	 */
	public void goHome() {
		// When external storage is not mounted the bundled start page is used. Once homeUrl has
		// been nulled it stays on the bundled page for later calls. The field is cleared and the
		// button shows search.
		try {
			icon = null;
			if (!"mounted".equals(android.os.Environment
					.getExternalStorageState())) {
				homeUrl = null;
			}
			if (homeUrl == null) {
				homeUrl = "file:///android_asset/start.html";
			}
			webview.loadUrl(homeUrl);
			autoEdit.setText("");
			btnType = 4;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置焦点
	 */
	public void setFocus() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Focus moves away from the address field, so its listener clears bEditFocus.
		webview.requestFocusFromTouch();
		webview.requestFocus(View.FOCUS_DOWN);
		this.requestFocus();
	}

	/**
	 * Positions children directly and ignores the given bounds. The address field spans fw/12 to
	 * 5fw/6 in the top bar, and the web view fills tth to fh - fw/8. With fw=720 and fh=1280 the
	 * web view gets y 106 to 1190.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (autoEdit != null) {
			autoEdit.layout(fw / 12, 0, fw * 5 / 6, tth);
		}
		if (webview != null) {
			webview.layout(0, tth, fw, fh - fw / 8);
		}
	}

	@Override
	public void onEditorAction() {
		if (autoEdit != null) {
			openUrl();
		}
	}

	private void openUrl() {
		try {
			String httpurl = autoEdit.getText().toString();
			if (httpurl != null && httpurl.length() > 0) {
				if (btnType != 4) {
					if (!httpurl.startsWith("http://")
							&& !httpurl.startsWith("https://")
							&& !httpurl.contains("file:///")) {
						httpurl = "http://" + httpurl;
					}
				} else {
					httpurl = String
							.format("http://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word=%s",
									URLEncoder.encode(httpurl, "UTF-8"));

				}
				setUrl(httpurl);
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates and configures a new web view. Marker files under set/ flip two settings:
	 * .bshowpictrue present blocks network images, and .busejavascript present turns JavaScript
	 * off. The view ends by loading the home page, so every new window starts there.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public MWebView getWebView() {
		MWebView webview = new MWebView(at, fw, fh);
		if (FileUtil.isExists(dataRootPath + "set/" + ".bshowpictrue") == null) {
			webview.getSettings().setBlockNetworkImage(false);
		} else {
			webview.getSettings().setBlockNetworkImage(true);
		}
		if (FileUtil.isExists(dataRootPath + "set/" + ".busejavascript") == null) {
			webview.getSettings().setJavaScriptEnabled(true);
		} else {
			webview.getSettings().setJavaScriptEnabled(false);
		}
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		
		
		// Pinch zoom stays on while the on-screen zoom buttons are hidden: through
		// setDisplayZoomControls from API 11, and on older devices by hiding a
		// ZoomButtonsController's controls.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
		    webview.getSettings().setDisplayZoomControls(false);
		} else {
		    ZoomButtonsController zbc = new ZoomButtonsController(webview);
		    zbc.getZoomControls().setVisibility(View.GONE);
		}

		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setPluginState(PluginState.ON);
		// The user agent comes from the default shared preferences key BrowserUserAgent, with
		// DR.USER_AGENT_DEFAULT when it is unset.
		webview.getSettings().setUserAgentString(PreferenceManager.getDefaultSharedPreferences(at)
				.getString("BrowserUserAgent", DR.USER_AGENT_DEFAULT));
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);

		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link navigation inside this web view.
				return false;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				if (view.getTitle() != null) {
					((MWebView) view).pageTitle = view.getTitle();
				}
				// Only the current window changes shared button state; background windows only
				// refresh their pageTitle. It switches to stop while in search mode, or in open
				// mode with text while a page load is running.
				if (view == DWV.this.webview
						&& (btnType == 4 || (btnType == 1
								&& !"".equals(autoEdit.getText().toString()) && bTest))) {
					btnType = 2;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url,
					android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				DWV.this.webview.bShow = false;
				if (view == DWV.this.webview) {
					bTest = true;
					if (!BrowserUtil.isHomePage(view)) {
						btnType = 2;
					}
				}
				if (view.getTitle() != null) {
					((MWebView) view).pageTitle = view.getTitle();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MWebView webview = DWV.this.webview;
				try {
					if (view == webview) {
						bTest = false;
						progress = 0;
						if (!isHomePage(view)) {
							btnType = 3;
						} else {
							autoEdit.setText("");
							btnType = 4;
						}
						if (view.getTitle() != null) {
							((MWebView) view).pageTitle = view.getTitle();
						}
						// The window list is open when bShowNewWindow is false, so it is redrawn
						// to show the new title.
						if (!bShowNewWindow) {
							nwview.postInvalidate();
						}
						postInvalidate();
						if (view.getTitle() != null
								&& !"".equals(view.getTitle().trim())) {
							saveHosInfos(view);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A failed load on the current window leaves the refresh button so the user can
				// retry.
				if (view == DWV.this.webview) {
					btnType = 3;
				}
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				Logger.i("onReceivedHttpAuthRequest()");
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			// newProgress 45 becomes progress 0.45. At 100 the page takes focus unless the address
			// field is being edited.
			public void onProgressChanged(WebView view, int newProgress) {
				if (view == DWV.this.webview) {
					if (newProgress == 100 && !bEditFocus) {
						view.requestFocus();
					}
					progress = (float) (newProgress / 100.0);
					String title = view.getTitle();
					// While the address field is being edited, its text and focus stay with the
					// user.
					if (title != null && !bEditFocus) {
						if (!isHomePage(view)) {
							autoEdit.setText(title);
						}
					}
					postInvalidate();

				}
			}

			@Override
			public void onReceivedIcon(WebView view,
					android.graphics.Bitmap icon) {
				// Keeps the icon for drawing and writes it to iconPath under a name derived from
				// the URL with a .ddg suffix. An open window list is redrawn to pick it up.
				super.onReceivedIcon(view, icon);
				try {
					DWV.this.icon = null;
					DWV.this.icon = icon;
					BrowserUtil.saveBitmap(
							icon,
							iconPath
									+ BrowserUtil.getIconName(view.getUrl())
									+ ".ddg");
					if (!bShowNewWindow) {
						if (nwview != null) {
							nwview.postInvalidate();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * 进入全屏的时候
			 */
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				if (mCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}
				Activity decorview = (Activity) at;
				decorview.getWindow().getDecorView();
				FrameLayout decor = (FrameLayout) decorview.getWindow()
						.getDecorView();
				mFullscreenContainer = new FullscreenHolder(at);
				mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
				decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
				mCustomView = view;
				setStatusBarVisibility(false);
				mCustomViewCallback = callback;
			}

			/**
			 * 退出全屏的时候
			 */
			@Override
			public void onHideCustomView() {
				// Reverses onShowCustomView in the opposite order and then tells the web view
				// through the saved callback that the custom view is gone.
				if (mCustomView == null) {
					return;
				} else {
					setStatusBarVisibility(true);
					Activity decorview = (Activity) at;
					FrameLayout decor = (FrameLayout) decorview.getWindow()
							.getDecorView();
					decor.removeView(mFullscreenContainer);
					mFullscreenContainer = null;
					mCustomView = null;
					mCustomViewCallback.onCustomViewHidden();
				}
			}

		});
		webview.setDownloadListener(new DownloadListener() {

			// The file name is the text after the last '/', so ".../a/b.apk?x=1" gives
			// "b.apk?x=1". getExtraName checks it against the download folder before it is shown
			// in the prompt with the formatted size.
			public void onDownloadStart(final String url, String userAgent,
					String contentDisposition, String mimetype,
					final long contentLength) {
				String fileName = url.substring(url.lastIndexOf("/") + 1);
				String downRootPath = SDCard.getSDCardRootPath(at)
						+ "/dodo/browser/" + "download/";
				final String extraName = BrowserUtil.getExtraName(at,
						downRootPath, fileName);
				final String[] infos = new String[] { 
						fileName, 
						StrUtil.formatSize(contentLength),
						extraName };
				at.bDataMng.curShowDialog = 7;
				VDownloadPrompt dpv = new VDownloadPrompt(at, fw, fh,
						infos, new VDownloadPrompt.DCallback() {
							@Override
							public void onOk() {
								// Confirming appends an "extraName,@,url@,@" record to
								// cache/.downurl, then broadcasts the URL, size and name with the
								// browser permission.
								downloadDialog.dismiss();
								fileUtil.writeAppend( 
										extraName + ",@," + url + "@,@",
										dataRootPath + "cache/" + ".downurl");
								Intent intent = new Intent(
										"com.lantatix.browser.downstart");
								intent.putExtra("downloadurl", url);
								intent.putExtra("downloadsize", contentLength);
								intent.putExtra("downloadextraname", extraName);
								at.sendBroadcast(intent, BDataMng.browser_permission);
							}

							@Override
							public void onCancel() {
								downloadDialog.dismiss();
							}
						});
				// Any download prompt still open is dismissed so only the newest one is shown.
				if (downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.dismiss();
				}
				downloadDialog = new Dialog(at, R.style.NormalDialogStyle);
				downloadDialog.setContentView(dpv,
						new RelativeLayout.LayoutParams(
								LayoutParams.FILL_PARENT, dpv.dtotalh));
				downloadDialog.setCancelable(true);
				downloadDialog.setCanceledOnTouchOutside(false);
				downloadDialog.show();
				WindowManager.LayoutParams lp = downloadDialog.getWindow()
						.getAttributes();
				lp.width = fw;
				downloadDialog.getWindow().setAttributes(lp);
				
				Logger.d("onDownloadStart()"
						+ " url:" + url
						+ ", userAgent:" + userAgent 
						+ ", contentDisposition:" + contentDisposition
						+ ", mimetype:" + mimetype
						+ ", contentLength:" + contentLength
						);
			}
		});
		webview.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			// 菜单项响应函数
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				Logger.d("onCreateContextMenu()");
				HitTestResult result = ((WebView) v).getHitTestResult();
				if (null == result)
					return;
				// The hit-test extra, such as the link or image URL, is kept in targetUrl for the
				// menu item handlers. Images get group 5 items (save, share) and links get group 7
				// items (open in new window, share, refresh).
				targetUrl = result.getExtra();
				int type = result.getType();
				switch (type) {
				case HitTestResult.IMAGE_TYPE:
				case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
					menu.add(5, 1, 0, "保存图片");
					menu.add(5, 2, 0, "分享图片");
					break;
				case HitTestResult.SRC_ANCHOR_TYPE:
					menu.add(7, 1, 0, "新窗口打开");
					menu.add(7, 3, 0, "分享网页");
					menu.add(7, 4, 0, "刷新");
					break;
				default:
					break;
				}
			}
		});
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			webview.setOnDragListener(new OnDragListener() {

				@Override
				public boolean onDrag(View v, DragEvent event) {
					Logger.d("onDrag() onDrag():");
					return false;
				}
			});
		}
		if (!"mounted".equals(android.os.Environment.getExternalStorageState())) {
			homeUrl = null;
		}
		if (homeUrl == null) {
			homeUrl = "file:///android_asset/start.html";
		}
		webview.loadUrl(homeUrl);
		// Returns false so the web view still handles every touch itself. A down also closes the
		// window list and re-arms the menu toggle.
		webview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (vt == null) {
					vt = VelocityTracker.obtain();
				}
				vt.addMovement(event);
				// 监听触屏事件
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					webtdx = (int) (event.getX());
					exit = false;
					removeAllAddView();
					bShowMenuView = true;
					break;
				}
				case MotionEvent.ACTION_MOVE: {

					break;
				}
				case MotionEvent.ACTION_UP: {
					// Velocity is measured per 200 ms. A release that started in the rightmost
					// tenth of the width (x > 648 when fw=720) and moves left faster than 500
					// returns to the launcher screen.
					vt.computeCurrentVelocity(200);
					webVelocityX = (int) vt.getXVelocity();
					if (vt != null) {
						vt.recycle();
						vt = null;
					}
					// 从右边缘快速左滑时返回桌面
					if (webtdx > fw * 9 / 10 && webVelocityX < -500) {
						at.screenByHomeFromWeb();
					}
					break;
				}
				default:
					break;
				}
				return false;
			}
		});

		return webview;
	}

	/**
	 * Reapplies the window list's height rule from showNewWindowView, for example after the window
	 * count changes.
	 */
	public void layoutChanged() {
		try {
			if (nwview != null) {
				if (webviews.size() == 10) {
					nwview.layout(0, 0, fw, fh - fw / 8);
				} else {
					nwview.layout(0, fh
							- fw
							/ 8
							- (webviews.size() * nwview.unith + nwview.bottomh),
							fw, fh - fw / 8);
				}
				nwview.requestLayout();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除之前添加的view（新窗口）
	 */
	public void removeAllAddView() {
		// Works only while the list is showing. It removes the background view and the list and
		// re-arms bShowNewWindow.
		try {
			if (nwview != null && !bShowNewWindow) {
				removeView(bgView);
				nwview.setAnimation(AnimationUtils.loadAnimation(at,
						R.anim.menu_down));
				removeView(nwview);
				bShowNewWindow = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 是否是主页
	public boolean isHomePage(WebView mWebView) {
		try {
			if (mWebView.getUrl() != null
					&& mWebView.getUrl().contains("file:///")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 设置编辑的内容
	 */
	private void setAutoEditContent() {
		try {
			new AsyncTask<Void, Void, List<String>>() {

				@Override
				protected List<String> doInBackground(Void... arg0) {
					List<String[]> infos = BrowserUtil.readHistory(hosPath + "."
							+ calendar.get(Calendar.YEAR)
							+ calendar.get(Calendar.MONTH)
							+ calendar.get(Calendar.DAY_OF_MONTH));
					if (infos == null) {
						infos = new ArrayList<String[]>();
					}
					List<String[]> labelInfos = BrowserUtil.readHistory(cachePath
							+ ".label");
					if (labelInfos != null && labelInfos.size() > 0) {
						infos.addAll(labelInfos);
					}
					List<String> contents = null;
					if (infos != null) {
						contents = new ArrayList<String>();
						for (int i = 0; i < infos.size(); i++) {
							try {

								String partContent = infos.get(i)[1];
								int hostStart = partContent.indexOf("://") + 3;
								if (partContent.indexOf("/", hostStart) == -1) {
									partContent = partContent
											.substring(hostStart);
								} else {
									partContent = partContent
											.substring(
													hostStart,
													partContent.indexOf("/",
															hostStart));
								}
								if (!contents.contains(partContent)) {
									contents.add(partContent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return contents;
					}
					return contents;
				}

				@Override
				protected void onPostExecute(List<String> contents) {
					super.onPostExecute(contents);
					if (contents != null) {
						MArrayAdapter<String> adapter = new MArrayAdapter<String>(
								at,
								com.lantatix.launcher.R.layout.simple_dropdown_item_1line,
								contents);
						((AutoCompleteTextView) autoEdit).setAdapter(adapter);
					}
				}
				
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存打开页面的页面
	 */
	private void saveHosInfos(WebView view) {
		if (bPrivate || view == null) {
			return;
		}
		try {
			if (view != null && view.getUrl() != null
					&& !view.getUrl().contains("file:///")) {
				List<String[]> infos = BrowserUtil.readHistory(hosPath + "."
						+ calendar.get(Calendar.YEAR)
						+ calendar.get(Calendar.MONTH)
						+ calendar.get(Calendar.DAY_OF_MONTH));
				String infoStr = view.getTitle() + "\n" + view.getUrl() + "\n"
						+ System.currentTimeMillis() + "\n";
				infoStr = infoStr + BrowserUtil.getIconName(view.getUrl()) + "\n";
				if (infos != null && infos.size() > 0) {
					for (int i = 0; i < infos.size(); i++) {
						if (view.getUrl().equals(infos.get(i)[1])) {
							infos.remove(i);
							BrowserUtil.saveHosInfos(at, hosPath + "."
									+ calendar.get(Calendar.YEAR)
									+ calendar.get(Calendar.MONTH)
									+ calendar.get(Calendar.DAY_OF_MONTH), infos);
							break;
						}
					}
				}
				// calendar is refreshed only here, so the append goes to the current day's file
				// even though the read used the older value.
				calendar = Calendar.getInstance();
				fileUtil.writeAppend(infoStr, hosPath + "."
						+ calendar.get(Calendar.YEAR)
						+ calendar.get(Calendar.MONTH)
						+ calendar.get(Calendar.DAY_OF_MONTH));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * popupDismissListener
	 */
	OnDismissListener onDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss() {
			if (bgView != null) {
				removeView(bgView);
			}
		}
	};
	
	private void setStatusBarVisibility(boolean visible) {
		// setFlags with FLAG_FULLSCREEN as the mask sets or clears only that flag and leaves the
		// other window flags unchanged.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		at.getWindow().setFlags( flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	/**
	 * A black container for fullscreen video that consumes every touch, so touches never reach the
	 * browser beneath.
	 */
	static class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(
					android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}

	/**
	 * Required by DEdit.Callback; button touches need no handling here.
	 */
	@Override
	public void onTouchBtn(boolean leftUp, boolean longTouch) {

	}

}
