/*
 * Draws the bookmark and browsing-history page and handles touches on it, with each entry stored
 * as a string array read through BrowserUtil from files under the SD card's .dodo/browser/cache
 * folder. onDraw paints the active page first, then the scroller, title bar and tab strip on top,
 * all with the shared paint of at.bDataMng. onTouchEvent maps down and up positions to title
 * buttons, tabs, group headers or rows, changes bShowLabelView, bPushManage, curTitle and the
 * selection arrays, and then invalidates. History is split into today, yesterday and earlier
 * groups, and at most one group, chosen by curTitle, is expanded. totalh is recomputed whenever
 * the visible row count changes so that scrolling and the scroller match. In manage mode rows show
 * checkboxes backed by int arrays parallel to the lists, and deleting goes through a confirmation
 * dialog that removes the flagged entries and writes the lists back.
 */
package com.lantatix.launcher.web;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;

import hz.dodo.DSView;
import hz.dodo.HZDodo;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.SDCard;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Extends DSView and uses its topy, totalh, tth, vh and touch coordinates throughout; rows are
 * drawn in content coordinates, while the bars are drawn at topy.
 */
public class VLabelHos extends DSView {
	LauncherAt at;
	int fh;
	int fw;
	Rect rect;
	RectF rectf;
	ImgMng im;
	/**
	 * Vertical drawing cursor; it starts at topy for centred empty-page text, and the page drawers
	 * reset it to tth+tabh before laying out rows.
	 */
	int dy;
	/**
	 * Row height, fh/10, used both to draw rows and to turn a touch offset into a row index.
	 */
	int unith;
	int unithw;
	/**
	 * Half the side of a row icon; icons are centred at fw/12, so they are 2*margin wide.
	 */
	int margin;
	int padding;
	/**
	 * Height of one history group header band (fw/8).
	 */
	int stth;
	int tabh;
	boolean bShowLabelView = true;
	/**
	 * -1 means nothing is pressed; -2 to -5 mark the title-bar zones from left to right; zero or
	 * more is the pressed row, highlighted only outside manage mode.
	 */
	int selIndex = -1;
	Bitmap back;
	Bitmap icon;
	Bitmap editLabel;
	Bitmap cb;
	Bitmap selAll;
	Bitmap delSel;
	boolean isAllSel;
	String labelTitleStr;
	String labelContStr;
	String hosTitleStr;
	String hosContStr;
	/**
	 * Manage mode: rows show checkboxes (and edit icons for bookmarks), and the title bar swaps
	 * its add and manage buttons for select-all and delete.
	 */
	boolean bPushManage = false;
	/**
	 * On the bookmark page, whether every row is flagged; on the history page it is derived from
	 * the three group flags in clickSelAll.
	 */
	boolean bPushAllSel = false;
	/**
	 * Which history group is expanded: 1 today, 2 yesterday, 3 earlier, -1 none.
	 */
	int curTitle = -1;
	/**
	 * Entry last returned by a deletion iterator; the earlier-history branch reads its [1] and [2]
	 * after removing it.
	 */
	String[] nexts;
	Calendar cal;
	List<String[]> readHistory;
	List<String[]> todayHos;
	List<String[]> yesterdayHos;
	List<String[]> earlierHos;
	/**
	 * Top of the first row of the expanded group, set by drawItem from curTitle.
	 */
	int curItemTop;
	int curTitleTop;
	/**
	 * 0/1 flags aligned by index with todayHos, yesterdayHos and earlierHos; each is reallocated,
	 * and so cleared, whenever its list is reloaded or rows are deleted.
	 */
	int[] todayHosSels;
	int[] yesterdayHosSels;
	int[] earlierHosSels;
	/**
	 * Group-level all-selected flags, shown in the header checkboxes and flipped by
	 * clickItemSelAll.
	 */
	boolean bTodayAllSel;
	boolean bYesAllSel;
	boolean bEarAllSel;
	/**
	 * Builds the view without sizes, paths or data; every field below keeps its default value.
	 */
	protected VLabelHos(Context context) {
		super(context);
	}
	Bitmap titleBg;
	Calendar calendar;
	String iconName;
	String iconPath;
	File[] iconFiles;
	String labelPath;
	/**
	 * Bookmarks: [0] is the title, [1] the URL loaded on tap, [3] the icon file name.
	 */
	List<String[]> labelInfos;
	int[] labelInfosSels;
	String hosPath;
	Bitmap add;
	Bitmap manage;
	Bitmap tab;
	/**
	 * The delete-confirmation dialog; showDelPrompt replaces it each time it opens one.
	 */
	Dialog delDialog;
	boolean bLabelHasCheck = false;
	boolean bHosHasCheck = false;
	/**
	 * Derives all layout sizes from the view size, resolves the cache folders and loads the
	 * bookmark file before the first draw.
	 */
	public VLabelHos(Context context, int vw, int vh) {
		super(context, vw, vh);
		at = (LauncherAt)context;
		fh = vh;
		fw = vw;
		rect = new Rect();
		rectf =new RectF();
		im = ImgMng.getInstance(at);
		// For example, fw=720 and fh=1280 give unith 128, margin 20, padding 10 and stth 90.
		unith = fh / 10;
		unithw = fw * 3 / 16;
		margin = fw / 36;
		padding = fh / 120;
		stth = fw / 8;
		titleBg = im.getBmId(R.drawable.title_bg);
		calendar = Calendar.getInstance();
		String sdcardPath = SDCard.getSDCardRootPath(at);
		String dataRootPath = sdcardPath+"/.dodo/browser/";
		iconPath = dataRootPath+"cache/"+"icon/";
		hosPath = dataRootPath+"cache/"+"hostory/";
		File dir = new File(iconPath);
		// The icon folder is listed only here; drawLabelPage searches this array when no exact
		// icon loads, so icons cached later are not found by that search.
		iconFiles = dir.listFiles();
		try {
			labelPath = dataRootPath+"cache/"+".label";
			// A null result leaves labelInfosSels null and sets the scroll height to one screen;
			// drawLabelPage then shows its empty-page text.
			labelInfos = BrowserUtil.readHistory(labelPath);
			if (labelInfos != null) {
				labelInfosSels = new int[labelInfos.size()];
				// Scroll height is the bars plus one row per bookmark; five bookmarks with unith
				// 128 add 640.
				totalh = tth+tabh+labelInfos.size() * unith;
			}else{
				totalh = fh;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The history tab opens with the today group expanded.
		curTitle = 1;
		// bShowLabelView starts true, so this clears the bookmark flags and leaves bPushAllSel
		// false.
		resetSel();
	}
	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		c.setDrawFilter(PaintUtil.pfd);
		at.bDataMng.paint.setColor(-1775381);
		// The background is offset by topy so it fills the visible window at the current scroll.
		rect.set(0, topy, fw, fh+topy);
		c.drawRect(rect, at.bDataMng.paint);
		dy = 0;
		dy += topy;
		try {
			if (bShowLabelView) {
				drawLabelPage(c);
			}else {
				drawHosPageExtra(c);
			}
			at.bDataMng.paint.setColor(-12303292);
			draw_scroller(c, at.bDataMng.paint);
			//标题栏
			drawTitleBar(c);
			//选项卡
			drawTab(c);
		} catch (Exception e) {
			e.printStackTrace();
			BrowserUtil.writeLog(at,"LabelHosView_onDraw"+e.toString(),at.bDataMng.isDebug);
		}
	}
	/**
	 * Row i spans tth+tabh+i*unith to one unith lower, in content coordinates that the view's
	 * scroll moves.
	 */
	public void drawLabelPage(Canvas c){
		at.bDataMng.paint.setColor(-16777216);
		if (labelInfos == null || labelInfos.size() == 0) {
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			c.drawText("\u5f53\u524d\u65e0\u4e66\u7b7e\u8bb0\u5f55", fw/2-((at.bDataMng.paint.measureText("\u5f53\u524d\u65e0\u4e66\u7b7e\u8bb0\u5f55"))/2), dy+fh/2+PaintUtil.fontHH_3, at.bDataMng.paint);
		}else {
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);
			// Reset because row positions are absolute content positions, not offsets from topy.
			dy = 0;
			dy += tth+tabh;
			for (int i = 0; i < labelInfos.size(); i++) {
				at.bDataMng.paint.setColor(-1);
				rect.set(0, dy+unith * i, fw, dy+unith * (i+1));
				c.drawRect(rect, at.bDataMng.paint);
				at.bDataMng.paint.setColor(340018244);
				// The separator sits one pixel above the row's bottom so it stays inside that
				// row's rectangle.
				c.drawLine(0, dy+unith * (i+1)-1, fw, dy+unith * (i+1)-1, at.bDataMng.paint);
				if (selIndex == i && !bPushManage) {
					at.bDataMng.paint.setColor(DR.clr_item_8);
					rect.set(0, dy+unith * i, fw, dy+unith * (i+1));
					c.drawRect(rect, at.bDataMng.paint);
				}
				at.bDataMng.paint.setColor(-1);
				iconName = labelInfos.get(i)[3];
				// Icon lookup order: the exact file name plus .ddg; then the first cached file
				// whose name contains the trimmed label name; then the default icon.
				icon = im.getBmPath(iconPath+iconName+".ddg");
				if (icon != null) {
					rect.set(fw/12-margin, dy+unith * i + unith/2-margin, fw/12 + margin, dy+unith * i + unith/2 + margin);
					c.drawBitmap(icon, null, rect, at.bDataMng.paint);
				}else if (iconFiles != null && iconFiles.length > 0) {
					for (int ii = 0; ii < iconFiles.length; ii++) {
						try {
							if (iconFiles[ii].getName().contains(getPartNameOfLabel(iconName))) {
								icon = im.getBmPath(iconPath+iconFiles[ii].getName());
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (icon == null) {
						icon = im.getBmId(R.drawable.default_icon);
					}
					rect.set(fw/12-margin, dy+unith * i + unith/2-margin, fw/12 + margin, dy+unith * i + unith/2 + margin);
					c.drawBitmap(icon, null, rect, at.bDataMng.paint);
				}else {
					icon = im.getBmId(R.drawable.default_icon);
					rect.set(fw/12-margin, dy+unith * i + unith/2-margin, fw/12 + margin, dy+unith * i + unith/2 + margin);
					c.drawBitmap(icon, null, rect, at.bDataMng.paint);
				}
				at.bDataMng.paint.setColor(-13487566);
				at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
				labelTitleStr = labelInfos.get(i)[0];
				// Manage mode trims titles to 10 characters and URLs to 20, instead of 15 and 35,
				// to leave room for the edit and checkbox icons at 8/10 and 9/10 of the width.
				if (bPushManage) {
					labelTitleStr = mSubstring(labelTitleStr, 10);
				}else {
					labelTitleStr = mSubstring(labelTitleStr, 15);
				}
				c.drawText(labelTitleStr, fw/6, dy+unith * i + unith/3 + PaintUtil.fontHH_3, at.bDataMng.paint);
				at.bDataMng.paint.setColor(DR.clr_item_3);
				at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);
				labelContStr = labelInfos.get(i)[1];
				if (bPushManage) {
					labelContStr = mSubstring(labelContStr, 20);
				}else {
					labelContStr = mSubstring(labelContStr, 35);
				}
				c.drawText(labelContStr, fw/6, dy+unith * i + unith * 2/3 + PaintUtil.fontHH_4, at.bDataMng.paint);
				if (bPushManage) {
					// The pressed row's edit icon switches to its pressed image, because in manage
					// mode selIndex is set only from the edit column.
					if (selIndex == i) {
						editLabel = im.getBmId(R.drawable.edit_label_s);
					}else {
						editLabel = im.getBmId(R.drawable.edit_label_n);
					}
					rect.set(fw * 8/10, dy+unith * i + unith/2-fw/36, fw * 8/10 + fw/18, dy+unith * i + unith/2 + fw/36);
					c.drawBitmap(editLabel, null, rect, at.bDataMng.paint);
					
					// The null check covers a failed bookmark load, which leaves the flags array
					// unset.
					if (labelInfosSels != null && labelInfosSels[i] == 1) {
						cb = im.getBmId(R.drawable.cb_s);
					}else{
						cb = im.getBmId(R.drawable.cb_n);
					}
					rect.set(fw * 9/10, dy+unith * i + unith/2-fw/36, fw * 9/10 + fw/18, dy+unith * i + unith/2 + fw/36);
					c.drawBitmap(cb, null, rect, at.bDataMng.paint);
				}
			}
			
		}
	}
	/**
	 * Today's header is always first; the expanded group's rows follow its own header, and the
	 * remaining headers stack below those rows.
	 */
	public void drawHosPageExtra(Canvas c){
		at.bDataMng.paint.setColor(-16777216);
		// The three lists exist here because bShowLabelView becomes false only after the history
		// tab switch creates them.
		if (todayHos.size() == 0 && yesterdayHos.size() == 0 && earlierHos.size() == 0) {
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			c.drawText("\u5f53\u524d\u6ca1\u6709\u5386\u53f2\u8bb0\u5f55", fw/2-((at.bDataMng.paint.measureText("\u5f53\u524d\u6ca1\u6709\u5386\u53f2\u8bb0\u5f55"))/2), dy+fh/2+PaintUtil.fontHH_3, at.bDataMng.paint);
		}else {
			dy = 0;
			dy += tth+tabh;
			at.bDataMng.paint.setColor(-1775381);
			rect.set(0, dy, fw, dy+stth);
			c.drawRect(rect, at.bDataMng.paint);
			at.bDataMng.paint.setColor(340018244);
			c.drawLine(0, dy, fw, dy, at.bDataMng.paint);
			c.drawLine(0, dy+stth, fw, dy+stth, at.bDataMng.paint);
			at.bDataMng.paint.setColor(-13487566);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			c.drawText("\u4eca\u5929", margin, dy+stth/2 + PaintUtil.fontHH_3, at.bDataMng.paint);
			if (bPushManage) {
				if (bTodayAllSel) {
					cb = im.getBmId(R.drawable.cb_s);
				}else{
					cb = im.getBmId(R.drawable.cb_n);
				}
				rect.set(fw * 9/10, dy+stth/2-fw/36, fw * 9/10 + fw/18, dy+stth/2 + fw/36);
				c.drawBitmap(cb, null, rect, at.bDataMng.paint);
			}
			if (curTitle == 1) {
				drawItem(c,todayHos);
				// An empty today group still gets one placeholder row from drawItem, so the
				// headers below move down by one unith.
				if (todayHos.size() == 0) {
					drawItemTitle(c,dy+unith+stth, "\u6628\u5929", bYesAllSel);
					drawItemTitle(c,dy+unith+stth * 2, "\u66f4\u65e9",bEarAllSel);
				}else {
					drawItemTitle(c,dy+todayHos.size()*unith+stth, "\u6628\u5929", bYesAllSel);
					drawItemTitle(c,dy+todayHos.size()*unith+stth * 2, "\u66f4\u65e9",bEarAllSel);
				}
			}else if (curTitle == 2) {
				drawItem(c,yesterdayHos);
				drawItemTitle(c,dy+stth, "\u6628\u5929", bYesAllSel);
				if (yesterdayHos.size() == 0) {
					drawItemTitle(c,dy+unith+stth * 2, "\u66f4\u65e9",bEarAllSel);
				}else {
					drawItemTitle(c,dy+yesterdayHos.size()*unith+stth * 2, "\u66f4\u65e9",bEarAllSel);
				}
			}else if (curTitle == 3) {
				// Earlier expanded: all three headers come first, and drawItem starts the rows
				// below the third.
				drawItem(c,earlierHos);
				drawItemTitle(c,dy+stth, "\u6628\u5929", bYesAllSel);
				drawItemTitle(c,dy+stth * 2, "\u66f4\u65e9",bEarAllSel);
			}else {
				drawItemTitle(c,dy+stth, "\u6628\u5929", bYesAllSel);
				drawItemTitle(c,dy+stth * 2, "\u66f4\u65e9",bEarAllSel);
			}
		}
	}
	/**
	 * Draws one header band stth high at startTop; in manage mode its checkbox at 9/10 of the
	 * width shows bSel.
	 */
	private void drawItemTitle(Canvas c, int startTop,String content,boolean bSel){
		at.bDataMng.paint.setColor(-1775381);
		rect.set(0, startTop, fw, startTop + stth);
		c.drawRect(rect, at.bDataMng.paint);
		at.bDataMng.paint.setColor(340018244);
		c.drawLine(0, startTop, fw, startTop, at.bDataMng.paint);
		c.drawLine(0, startTop+stth, fw, startTop+stth, at.bDataMng.paint);
		at.bDataMng.paint.setColor(-13487566);
		at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
		c.drawText(content, margin, startTop + stth/2 + PaintUtil.fontHH_3, at.bDataMng.paint);
		if (bPushManage) {
			if (bSel) {
				cb = im.getBmId(R.drawable.cb_s);
			}else{
				cb = im.getBmId(R.drawable.cb_n);
			}
			rect.set(fw * 9/10, startTop + stth/2-fw/36, fw * 9/10 + fw/18, startTop + stth/2 + fw/36);
			c.drawBitmap(cb, null, rect, at.bDataMng.paint);
		}
	}
	/**
	 * curItemTop skips the headers above the expanded group: one for today, two for yesterday,
	 * three for earlier.
	 */
	private void drawItem(Canvas c,List<String[]> infos){
		if (curTitle == 1) {
			curItemTop = tth+tabh + stth;
		}else if (curTitle == 2) {
			curItemTop = tth+tabh + stth*2;
		}else if (curTitle == 3) {
			curItemTop = tth+tabh + stth*3;
		}
		at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);
		// An empty group gets a single placeholder row with fixed text, matching the unith offset
		// used by the header layout and hit tests.
		if (infos.size() == 0) {
			at.bDataMng.paint.setColor(-1);
			c.drawRect(0, curItemTop , fw, curItemTop +unith, at.bDataMng.paint);
			at.bDataMng.paint.setColor(-13487566);
			c.drawText("\u5f53\u524d\u6ca1\u6709\u5386\u53f2\u8bb0\u5f55", fw/2-(at.bDataMng.paint.measureText("\u5f53\u524d\u6ca1\u6709\u5386\u53f2\u8bb0\u5f55"))/2, curItemTop+unith/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			at.bDataMng.paint.setColor(340018244);
			c.drawLine(0, curItemTop+unith, fw, curItemTop+unith, at.bDataMng.paint);
		}else {
			for (int i = 0; i < infos.size(); i++) {
				at.bDataMng.paint.setColor(-1);
				rect.set(0, curItemTop+unith * i, fw, curItemTop+unith * (i+1));
				c.drawRect(rect, at.bDataMng.paint);
				at.bDataMng.paint.setColor(340018244);
				c.drawLine(0, curItemTop+unith * (i+1)-1, fw, curItemTop+unith * (i+1)-1, at.bDataMng.paint);
				if (selIndex == i && !bPushManage) {
					at.bDataMng.paint.setColor(DR.clr_item_8);
					rect.set(0, curItemTop+unith * i, fw, curItemTop+unith * (i+1));
					c.drawRect(rect, at.bDataMng.paint);
				}
				at.bDataMng.paint.setColor(-1);
				// History icons are looked up only by exact name; unlike bookmarks, there is no
				// scan of the cached icon list.
				icon = im.getBmPath(iconPath+infos.get(i)[3]+".ddg");
				if (icon == null) {
					icon = im.getBmId(R.drawable.default_icon);
				}
				rect.set(fw/12-margin, curItemTop+unith * i + unith/2-margin, fw/12 + margin, curItemTop+unith * i + unith/2 + margin);
				c.drawBitmap(icon, null, rect, at.bDataMng.paint);
				at.bDataMng.paint.setColor(-13487566);
				at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
				hosTitleStr = infos.get(i)[0];
				if (bPushManage) {
					hosTitleStr = mSubstring(hosTitleStr, 10);
				}else {
					hosTitleStr = mSubstring(hosTitleStr, 15);
				}
				c.drawText(hosTitleStr, fw/6, curItemTop+unith * i + unith/3 + PaintUtil.fontHH_3, at.bDataMng.paint);
				at.bDataMng.paint.setColor(DR.clr_item_3);
				at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);
				hosContStr = infos.get(i)[1];
				if (bPushManage) {
					// Manage mode trims history URLs to 25 characters here, against 20 on the
					// bookmark page.
					hosContStr = mSubstring(hosContStr, 25);
				}else {
					hosContStr = mSubstring(hosContStr, 35);
				}
				c.drawText(hosContStr, fw/6, curItemTop+unith * i + unith * 2/3 + PaintUtil.fontHH_4, at.bDataMng.paint);
				if (bPushManage) {
					if (curTitle == 1) {
						if (todayHosSels[i] == 1) {
							cb = im.getBmId(R.drawable.cb_s);
						}else{
							cb = im.getBmId(R.drawable.cb_n);
						}
					}else if (curTitle == 2) {
						if (yesterdayHosSels[i] == 1) {
							cb = im.getBmId(R.drawable.cb_s);
						}else{
							cb = im.getBmId(R.drawable.cb_n);
						}
					}else if (curTitle == 3) {
						if (earlierHosSels[i] == 1) {
							cb = im.getBmId(R.drawable.cb_s);
						}else{
							cb = im.getBmId(R.drawable.cb_n);
						}
					}
					rect.set(fw * 9/10, curItemTop+unith * i + unith/2-fw/36, fw * 9/10 + fw/18, curItemTop+unith * i + unith/2 + fw/36);
					c.drawBitmap(cb, null, rect, at.bDataMng.paint);
				}
			}
		}
		
	}
	@Override
	protected void draw_scroller(Canvas c, Paint paint) {
		try {
			// The thumb is drawn only when the content is taller than the view.
			if (totalh > 0 &&  totalh > vh) {
				sl_unith = vh * vh * 1.0f / totalh;
				sl_dy = topy * vh * 1.0f / totalh;
				rectf.set(vw-sl_w-1, topy+tth+tabh+sl_dy, vw-1, topy+sl_dy+sl_unith);
				c.drawRoundRect(rectf, sl_radius, sl_radius, at.bDataMng.paint);
			}
		} catch (Exception e) {
			Logger.e("DSView draw scroller = "+e.toString());
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.touch_event(event);
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Down only sets selIndex for the pressed highlight; every action happens on up.
				if (tdy < tth) {//标题栏区域
					if (tdx < fw/5) {
						selIndex = -2;
					}else if (tdx > fw*7/10 && tdx < fw*8/10) {
						selIndex = -3;
					}else if (tdx > fw*8/10 && tdx < fw*9/10) {
						selIndex = -4;
					}else if (tdx > fw*9/10) {
						selIndex = -5;
					}
				}else if (tdy > tth+tabh) {//内容区域
					if (bShowLabelView) {
						if (bPushManage) {
							if (tdx > fw*8/10 && tdx < fw*9/10) {// 编辑标签
								// In manage mode a bookmark row is pressed only from its edit
								// column.
								selIndex = (topy+tdy-tth-tabh)/unith;
							}   
						}else{
							selIndex = (topy+tdy-tth-tabh)/unith;
						}
					}else{
						if (curTitle == 1) {
							int indexE = -1;
							if (tdy < tth+tabh + stth) {//今天
								indexE = -1;
							}else {
								// Offsets past the last row add the number of header heights
								// crossed, so header presses give indexes beyond the rows and
								// highlight none.
								indexE = (topy+tdy-tth-tabh-stth)/unith;
								if (indexE > todayHos.size()-1) {
									indexE += (topy+tdy-tth-tabh-stth-todayHos.size()*unith)/stth;
								}
							}
							selIndex = indexE;
						}else if (curTitle == 2) {
							int indexE = -1;
							if (tdy < tth+tabh + stth * 2) {//昨天
								indexE = -1;
							}else {
								indexE = (topy+tdy-tth-tabh-stth*2)/unith;
								if (indexE > yesterdayHos.size()-1) {
									indexE += (topy+tdy-tth-tabh-stth*2-yesterdayHos.size()*unith)/stth;
								}
							}
							selIndex = indexE;
						}else if (curTitle == 3) {
							int indexE = -1;
							if (tdy < tth+tabh + stth * 3) {//更早
								indexE = -1;
							}else {
								indexE = (topy+tdy-tth-tabh-stth*3)/unith;
							}
							selIndex = indexE;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// The highlight is cleared first, and a tap acts only when bmoved is false, so
				// drags trigger nothing.
				selIndex = -1;
				if (!bmoved) {
					if (tuy < tth) {//标题栏区域
						// Back leaves manage mode and clears the flags; outside manage mode it
						// calls at.bDataMng.changView(1).
						if (tux < fw/5) {
							if (bPushManage) {
								bPushManage = false;
								resetSel();
							}else{
								at.bDataMng.changView(1);
							}
						}else if (tux > fw*8/10 && tux < fw*9/10) {
							if (bPushManage) {// 全选编辑项目
								clickSelAll();
							}
							else if(bShowLabelView){// 新增标签
								at.bDataMng.web.showLabelView(null,-1);
							}
						}else if (tux > fw*9/10) { // 删除操作
							if (bPushManage) {
								if (bShowLabelView) {
									clickDelLabelSelItem();
								}else{
									clickDelHosSelItem();
								}
								
							}else{
								bPushManage = true;
							}
						}
						
						// The tabs share the title bar's y-range; x between fw/4 and fw/2 picks
						// bookmarks, and between fw/2 and 3fw/4 history; either choice resets
						// scroll, manage mode and flags.
						if (tux > fw/4 && tux < fw/2) {//书签选项卡
							bShowLabelView = true;
							if (labelInfos != null) {
								totalh = tth+tabh+labelInfos.size() * unith;
							}
							scrollTo(0, 0);
							bPushManage = false;
							resetSel();
						}else if (tux > fw/2 && tux < fw*3/4) {//历史选项卡
							// getAllHistoryInfos refills earlierHos and reads the sizes of
							// these lists, so all three must exist before it runs.
							if (todayHos == null) {
								todayHos = new ArrayList<String[]>();
							}
							if (yesterdayHos == null) {
								yesterdayHos = new ArrayList<String[]>();
							}
							if (earlierHos == null) {
								earlierHos = new ArrayList<String[]>();
							}
							// The history files are reread each time the history tab is chosen,
							// and all selection arrays are rebuilt.
							getAllHistoryInfos(hosPath);
							bShowLabelView = false;
							bPushManage = false;
							if (todayHos != null && curTitle == 1) {
								// The height is three headers plus the expanded group's rows; with
								// none expanded it is one screen.
								totalh = tth+tabh+stth*3+todayHos.size() * unith;
							}else if (curTitle == 2) {
								totalh = tth+tabh+stth*3+yesterdayHos.size() * unith;
							}else if (curTitle == 3) {
								totalh = tth+tabh+stth*3+earlierHos.size() * unith;
							}else{
								totalh = fh;
							}
							scrollTo(0, 0);
							resetSel();
						}
					}else if (tuy > tth+tabh) {//内容区域
						// For example, topy 0, tuy 500, tth+tabh 200 and unith 128 give
						// (500-200)/128 = row 2.
						int index = (topy+tuy-tth-tabh)/unith;
						if (bPushManage) {
							if (bShowLabelView) {
								// Taps below the last row give indexes past the list and are
								// ignored.
								if (index < labelInfos.size()) {
									if (tux > fw*8/10 && tux < fw*9/10) {// 编辑标签
										at.bDataMng.web.showLabelView(new String[]{labelInfos.get(index)[0],
												labelInfos.get(index)[1]},index);
									}else if (tux > fw*9/10) {//复选标签
										// After a toggle, bPushAllSel records whether every
										// checkbox is now set, so the next select-all press clears
										// them.
										clickCheckbox(labelInfosSels, index);
										if (!isSelAll(labelInfosSels)) {
											bPushAllSel = false;
										}else{
											bPushAllSel = true;
										}
									}
								}
							}else {
								int indexE = -1;
								if (curTitle == 1) {
									if (topy+tuy < tth+tabh + stth) {//今天
										indexE = -1;
									}else {
										if (todayHos.size() == 0) {
											// With no rows today, the header bands are tested
											// directly one unith lower because of the placeholder
											// row; size stands for the yesterday header and size+2
											// for the earlier header, as the branches below
											// expect.
											if (tuy > tth+tabh + stth+unith && tuy < tth+tabh + stth*2+unith) {
												indexE = todayHos.size();
											}else if (tuy > tth+tabh + stth*2+unith && tuy < tth+tabh + stth*3+unith) {
												indexE = todayHos.size()+2;
											}
										}else {
											// For example, with two rows, unith 128, stth 90 and
											// an offset of 376 below tth+tabh: (376-90)/128 = 2 is
											// past the rows, and adding (376-90-256)/90 = 0 leaves
											// 2, which equals the size, so the yesterday header
											// was hit.
											indexE = (topy+tuy-tth-tabh-stth)/unith;
											if (indexE >= todayHos.size()) {
												indexE += (topy+tuy-tth-tabh-stth-todayHos.size()*unith)/stth;
											}
										}
									}
									if (indexE == -1) {
										// On a header, the right sixth of the width toggles the
										// group checkbox; elsewhere, tapping today's own header
										// collapses it to one screen.
										if (tux > fw*5/6) {
											bTodayAllSel = clickItemSelAll(bTodayAllSel,todayHosSels);
										}else{
											curTitle = -1;
											totalh = fh;
										}
									}else if (indexE < todayHos.size()) {
										clickCheckbox(todayHosSels, indexE);
										if (!isSelAll(todayHosSels)) {
											bTodayAllSel = false;
										}else{
											bTodayAllSel = true;
										}
									}else if (indexE == todayHos.size()) {//昨天
										if (tux > fw*5/6) {
											bYesAllSel = clickItemSelAll(bYesAllSel,yesterdayHosSels);
										}else{
											curTitle = 2;
											totalh = tth+tabh+stth*3+yesterdayHos.size() * unith;
											scrollTo(0, 0);
										}
									}else if (indexE == todayHos.size()+2) {//更早
										if (tux > fw*5/6) {
											bEarAllSel = clickItemSelAll(bEarAllSel,earlierHosSels);
										}else{
											curTitle = 3;
											totalh = tth+tabh+stth*3+earlierHos.size() * unith;
											scrollTo(0, 0);
										}
									}
								}else if (curTitle == 2) {
									// Yesterday expanded: -1 codes the today header above and -2
									// yesterday's own header.
									if (topy+tuy < tth+tabh + stth*2) {//昨天
										if (topy+tuy < tth+tabh + stth) {
											indexE = -1;
										}else{
											indexE = -2;
										}
									}else {
										if (yesterdayHos.size() == 0) {
											if (tuy > tth+tabh + stth*2+unith && tuy < tth+tabh + stth*3+unith) {
												indexE = yesterdayHos.size();
											}
										}else{
											indexE = (topy+tuy-tth-tabh-stth*2)/unith;
											if (indexE > yesterdayHos.size()-1) {
												indexE += (topy+tdy-tth-tabh-stth*2-yesterdayHos.size()*unith)/stth;
											}
										}
									}
									if (indexE == -1){//今天
										if (tux > fw*5/6) {
											bTodayAllSel = clickItemSelAll(bTodayAllSel,todayHosSels);
										}else{
											curTitle = 1;
											totalh = tth+tabh+stth*3+todayHos.size() * unith;
											scrollTo(0, 0);
										}
									}else if (indexE == -2){//昨天
										if (tux > fw*5/6) {
											bYesAllSel = clickItemSelAll(bYesAllSel,yesterdayHosSels);
										}else{
											curTitle = -1;
											totalh = fh;
										}
									}else if (indexE < yesterdayHos.size()) {//昨天
										clickCheckbox(yesterdayHosSels, indexE);
										if (!isSelAll(yesterdayHosSels)) {
											bYesAllSel = false;
										}else{
											bYesAllSel = true;
										}
									}else if (indexE == yesterdayHos.size()){//更早
										if (tux > fw*5/6) {
											bEarAllSel = clickItemSelAll(bEarAllSel,earlierHosSels);
										}else{
											curTitle = 3;
											totalh = tth+tabh+stth*3+earlierHos.size() * unith;
										}
									}
								}else if (curTitle == 3) {
									// Earlier expanded: -1, -2 and -3 code the three headers
									// stacked above the rows.
									if (topy+tuy < tth+tabh + stth*3) {//更早
										if (topy+tuy < tth+tabh + stth) {
											indexE = -1;
										}else if (topy+tuy < tth+tabh + stth*2){
											indexE = -2;
										}else {
											indexE = -3;
										}
									}else {
										indexE = (topy+tuy-tth-tabh-stth*3)/unith;
									}
									if (indexE == -1) {
										if (tux > fw*5/6) {
											bTodayAllSel = clickItemSelAll(bTodayAllSel,todayHosSels);
										}else{
											curTitle = 1;
											totalh = tth+tabh+stth*3+todayHos.size() * unith;
											scrollTo(0, 0);
										}
									}else if (indexE == -2) {
										if (tux > fw*5/6) {
											bYesAllSel = clickItemSelAll(bYesAllSel,yesterdayHosSels);
										}else{
											curTitle = 2;
											totalh = tth+tabh+stth*3+yesterdayHos.size() * unith;
											scrollTo(0, 0);
										}
									}else if (indexE == -3) {
										if (tux > fw*5/6) {
											bEarAllSel = clickItemSelAll(bEarAllSel,earlierHosSels);
										}else{
											curTitle = -1;
											totalh = fh;
										}
									}else if (indexE < earlierHos.size()) {
										clickCheckbox(earlierHosSels, indexE);
										if (!isSelAll(earlierHosSels)) {
											bEarAllSel = false;
										}else{
											bEarAllSel = true;
										}
									}
								}else{
									// Nothing expanded: the headers sit at fixed bands, and here
									// the group checkbox zone is the right quarter, not the right
									// sixth.
									if (tuy > tth+tabh && tuy < tth+tabh+stth) {//今天
										if (tux < fw*3/4) {
											curTitle = 1;
											totalh = tth+tabh+stth*3+todayHos.size() * unith;
											scrollTo(0, 0);
										}else{//复选今天 
											bTodayAllSel = clickItemSelAll(bTodayAllSel,todayHosSels);
										}
									}else if (tuy > tth+tabh+stth && tuy < tth+tabh+stth*2) {//昨天
										if (tux < fw*3/4) {
											curTitle = 2;
											totalh = tth+tabh+stth*3+yesterdayHos.size() * unith;
											scrollTo(0, 0);
										}else{
											bYesAllSel = clickItemSelAll(bYesAllSel,yesterdayHosSels);
										}
									}else if (tuy > tth+tabh+stth*2 && tuy < tth+tabh+stth*3) {
										if (tux < fw*3/4) {//更早
											curTitle = 3;
											totalh = tth+tabh+stth*3+earlierHos.size() * unith;
											scrollTo(0, 0);
										}else {
											bEarAllSel = clickItemSelAll(bEarAllSel,earlierHosSels);
										}
									}
								}
							}
						}else{
							// Outside manage mode, a bookmark tap loads its URL [1] in
							// at.bDataMng.web.webview and switches views.
							if (bShowLabelView) {
								if (index < labelInfos.size()) {
									at.bDataMng.web.webview.loadUrl(labelInfos.get(index)[1]);
									at.bDataMng.changView(1);
								}
							}else {
								int indexE = -1;
								if (curTitle == 1) {
									if (topy+tuy < tth+tabh + stth) {//今天
										indexE = -1;
									}else{
										if (todayHos.size() == 0) {
											if (tuy > tth+tabh + stth+unith && tuy < tth+tabh + stth*2+unith) {
												indexE = todayHos.size();
											}else if (tuy > tth+tabh + stth*2+unith && tuy < tth+tabh + stth*3+unith) {
												indexE = todayHos.size()+2;
											}
										}else{
											indexE = (topy+tuy-tth-tabh-stth)/unith;
											if (indexE >= todayHos.size()) {
												indexE += (topy+tuy-tth-tabh-stth-todayHos.size()*unith)/stth;
											}
										}
									}
									// Tapping the expanded group's own header collapses every
									// group and sets the scroll height to one screen.
									if (indexE == -1){
										curTitle = -1;
										totalh = fh;
									}else if (indexE < todayHos.size()) {
										at.bDataMng.web.webview.loadUrl(todayHos.get(indexE)[1]);
										at.bDataMng.changView(1);
									}else if (indexE == todayHos.size()) {//昨天
										curTitle = 2;
										totalh = tth+tabh+stth*3+yesterdayHos.size() * unith;
										scrollTo(0, 0);
									}else if (indexE == todayHos.size()+2) {//更早
										curTitle = 3;
										totalh = tth+tabh+stth*3+earlierHos.size() * unith;
										scrollTo(0, 0);
									}
								}else if (curTitle == 2) {
									if (topy+tuy < tth+tabh + stth*2) {//昨天
										if (topy+tuy < tth+tabh + stth) {
											indexE = -1;
										}else{
											indexE = -2;
										}
									}else {
										if (yesterdayHos.size() == 0) {
											if (tuy > tth+tabh + stth*2+unith && tuy < tth+tabh + stth*3+unith) {
												indexE =yesterdayHos.size();
											}
										}else{
											indexE = (topy+tuy-tth-tabh-stth*2)/unith;
											if (indexE > yesterdayHos.size()-1) {
												indexE += (topy+tdy-tth-tabh-stth*2-yesterdayHos.size()*unith)/stth;
											}
										}
									}
									if (indexE == -1){//今天
										curTitle = 1;
										totalh = tth+tabh+stth*3+todayHos.size() * unith;
										scrollTo(0, 0);
									}else if (indexE == -2){//昨天
										curTitle = -1;
										totalh = fh;
									}else if (indexE < yesterdayHos.size()) {//昨天
										at.bDataMng.web.webview.loadUrl(yesterdayHos.get(indexE)[1]);
										at.bDataMng.changView(1);
									}else if (indexE == yesterdayHos.size()){//更早
										curTitle = 3;
										totalh = tth+tabh+stth*3+earlierHos.size() * unith;
										scrollTo(0, 0);
									}
								}else if (curTitle == 3) {
									if (topy+tuy < tth+tabh + stth*3) {//更早
										if (topy+tuy < tth+tabh + stth) {
											indexE = -1;
										}else if (topy+tuy < tth+tabh + stth*2){
											indexE = -2;
										}else {
											indexE = -3;
										}
									}else {
										indexE = (topy+tuy-tth-tabh-stth*3)/unith;
									}
									if (indexE == -1) {
										curTitle = 1;
										totalh = tth+tabh+stth*3+todayHos.size() * unith;
										scrollTo(0, 0);
									}else if (indexE == -2) {
										curTitle = 2;
										totalh = tth+tabh+stth*3+yesterdayHos.size() * unith;
										scrollTo(0, 0);
									}else if (indexE == -3) {
										curTitle = -1;
										totalh = fh;
									}else if (indexE < earlierHos.size()) {
										at.bDataMng.web.webview.loadUrl(earlierHos.get(indexE)[1]);
										at.bDataMng.changView(1);
									}
								}else{
									if (tuy > tth+tabh && tuy < tth+tabh+stth) {//今天
										curTitle = 1;
										totalh = tth+tabh+stth*3+todayHos.size() * unith;
										scrollTo(0, 0);
									}else if (tuy > tth+tabh+stth && tuy < tth+tabh+stth*2) {//昨天
										curTitle = 2;
										totalh = tth+tabh+stth*3+yesterdayHos.size() * unith;
										scrollTo(0, 0);
									}else if (tuy > tth+tabh+stth*2 && tuy < tth+tabh+stth*3) {
										curTitle = 3;
										totalh = tth+tabh+stth*3+earlierHos.size() * unith;
										scrollTo(0, 0);
									}
								}
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Once the finger moves more than HZDodo.sill, the pressed highlight is dropped.
				if (movedy > HZDodo.sill) {
					selIndex = -1;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			BrowserUtil.writeLog(at,"LabelHosView_onTouchEvent()"+e.toString(),at.bDataMng.isDebug);
		}
		invalidate();
		return true;
	}
	/**
	 * Scans the three flag arrays in turn and stops at the first set flag; the prompt opens only
	 * if one is found, otherwise a tip is shown.
	 */
	private void clickDelHosSelItem() {
		bHosHasCheck = false;
		for (int i = 0; todayHosSels != null && todayHosSels.length > 0 && i < todayHosSels.length; i++) {
			if (todayHosSels[i] == 1) {
				bHosHasCheck = true;
				break;
			}
		}
		if (!bHosHasCheck) {
			for (int i = 0; yesterdayHosSels != null && yesterdayHosSels.length > 0 && i < yesterdayHosSels.length; i++) {
				if (yesterdayHosSels[i] == 1) {
					bHosHasCheck = true;
					break;
				}
			}
		}
		if (!bHosHasCheck) {
			for (int i = 0; earlierHosSels != null && earlierHosSels.length > 0 && i < earlierHosSels.length; i++) {
				if (earlierHosSels[i] == 1) {
					bHosHasCheck = true;
					break;
				}
			}
		}
		if (bHosHasCheck) {
			showDelPrompt("\u5220\u9664\u9009\u4e2d\u8bb0\u5f55", new String[]{"\u5220\u9664\u9009\u4e2d\u8bb0\u5f55\uff0c\u8bf7\u786e\u8ba4\u7ee7\u7eed\u5220\u9664\uff1f"});
		}else {
			at.showTip("\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u4e2a\u6761\u76ee");
		}
	}
	/**
	 * Same check for bookmarks: the confirmation opens only when at least one flag is set.
	 */
	private void clickDelLabelSelItem() {
		bLabelHasCheck = false;
		for (int i = 0; labelInfosSels != null && labelInfosSels.length > 0 && i < labelInfosSels.length; i++) {
			if (labelInfosSels[i] == 1) {
				bLabelHasCheck = true;
				break;
			}
		}
		if (bLabelHasCheck) {
			showDelPrompt("\u5220\u9664\u9009\u4e2d\u4e66\u7b7e", new String[]{"\u5220\u9664\u9009\u4e2d\u4e66\u7b7e\uff0c\u8bf7\u786e\u8ba4\u7ee7\u7eed\u5220\u9664\uff1f"});
		}else {
			at.showTip("\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u4e2a\u6761\u76ee");
		}
	}
	/**
	 * Marks at.bDataMng.curShowDialog as 5 and builds a new dialog only when none is showing, so
	 * repeated taps open a single prompt.
	 */
	private void showDelPrompt(String title,String[] contents) {
		at.bDataMng.curShowDialog = 5;
		if (delDialog == null || !delDialog.isShowing()) {
			VTextPrompt pv = new VTextPrompt(at, fw, fh, title, contents,
				new VTextPrompt.DCallback() {
				
					@Override
					public void onOk() {
						delDialog.dismiss();
						if (bShowLabelView) {
							delLabelSelItem();
							if (labelInfos.size() == 0) {
								bPushManage = false;
							}
						}else{
							delHosSelItem();
							if (todayHos.size() == 0 && yesterdayHos.size() == 0 && earlierHos.size() == 0) {
								bPushManage = false;
							}
						}
						postInvalidate();
					}
					
					@Override
					public void onCancel() {
						delDialog.dismiss();
					}
				}
			);
			if(delDialog!=null&&delDialog.isShowing()){
				delDialog.dismiss();
			}
			// The content height comes from the prompt view's ttotalh, and the width is forced to
			// fw through the window attributes after show.
			delDialog = new Dialog(at,R.style.NormalDialogStyle);
			delDialog.setContentView(pv,new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,pv.ttotalh));
			delDialog.setCancelable(true);
			delDialog.setCanceledOnTouchOutside(false);
			delDialog.show();
			WindowManager.LayoutParams lp = delDialog.getWindow().getAttributes();
			lp.width = fw;
			delDialog.getWindow().setAttributes(lp);
		}
	}
	/**
	 * Rereads bookmarks only while the bookmark page is shown; the new flags array drops any
	 * selection.
	 */
	public void update(){
		try {
			if (bShowLabelView) {
				labelInfos = BrowserUtil.readHistory(labelPath);
				if (labelInfos != null) {
					labelInfosSels = new int[labelInfos.size()];
					// Here the bars are counted as unith*2, as in delLabelSelItem.
					totalh = unith * 2 + labelInfos.size() * unith;
				}else{
					totalh = fh;
				}
			}
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
			BrowserUtil.writeLog(at,"LabelHosView_update()"+e.toString(),at.bDataMng.isDebug);
		}
	}
	private void getAllHistoryInfos(String path){
		try {
			// calendar is refreshed here, so the today and yesterday file names match this read,
			// and delHosSelItem later saves back to the same names.
			calendar = Calendar.getInstance();
			earlierHos.clear();
			File dir = new File(path);
			File[] lists = dir.listFiles();
			if (lists != null) {
				// A file named for today or yesterday replaces that list. Every other readable
				// file is appended to earlierHos, emptied above, which must already be non-null. Each sels array
				// is reallocated, which drops any selection.
				for (File file : dir.listFiles()) {
					// Directories and unreadable files are skipped.
					if(!file.isDirectory() && file.exists() && file.canRead()){
						if (file.getName().equals(getTodayFileName())) {//今天
							todayHos = BrowserUtil.readHistory(path+getTodayFileName());
							todayHosSels = new int[todayHos.size()];
						}else if (file.getName().equals(getYesterdayFileName())) {//昨天
							yesterdayHos = BrowserUtil.readHistory(path+getYesterdayFileName());
							yesterdayHosSels = new int[yesterdayHos.size()];
						}else{//更早
							earlierHos.addAll(BrowserUtil.readHistory(path+file.getName()));
							earlierHosSels = new int[earlierHos.size()];
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private String getTodayFileName(){
		// The name is a dot, the year, Calendar.MONTH (zero-based) and the day, joined without
		// padding. For example, month index 0 and day 7 give the suffix 07. It reads the calendar
		// taken when the history was last read.
		return "."+calendar.get(Calendar.YEAR)+calendar.get(Calendar.MONTH)+calendar.get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * Going through milliseconds lets Calendar handle month and year boundaries; on the first of a
	 * month the name is built from the last day of the previous month.
	 */
	private String getYesterdayFileName(){
		Calendar oldCal = Calendar.getInstance();
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day before the history was last read.
		oldCal.setTimeInMillis(calendar.getTimeInMillis() - 24 * 60 * 60 * 1000);
		return "."+oldCal.get(Calendar.YEAR)+oldCal.get(Calendar.MONTH)+oldCal.get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * i moves in step with the iterator, so each flag is read at the entry's original position
	 * even as earlier entries are removed.
	 */
	private void delLabelSelItem(){
		if (labelInfos != null && labelInfos.size() > 0) {
			Iterator<String[]> iterator = labelInfos.iterator();
			int i = 0;
			while(iterator.hasNext()){
				nexts = iterator.next();
				if(labelInfosSels[i] == 1){
					iterator.remove();
				}
				i++;
			}
			totalh = unith*2+labelInfos.size() * unith;
			// The remaining list is written back to the bookmark file, and the flags are
			// reallocated to the new length.
			BrowserUtil.saveHosInfos(at,labelPath, labelInfos);
			labelInfosSels = new int[labelInfos.size()];
		}
	}
	private void delHosSelItem(){
		// The group flags are cleared because every remaining checkbox is unset after deletion.
		bTodayAllSel = false;
		bYesAllSel = false;
		bEarAllSel = false;
		int i = 0;
		Iterator<String[]> iterator;
		if (todayHos != null && todayHos.size() > 0) {
			iterator = todayHos.iterator();
			i = 0;
			while(iterator.hasNext()){
				nexts = iterator.next();
				if(todayHosSels[i] == 1){
					iterator.remove();
				}
				i++;
			}
			// Only the expanded group's row count changes the scroll height.
			if (curTitle == 1) totalh = tth+tabh+stth*3+todayHos.size() * unith;
			// Today's and yesterday's lists are each saved whole to their own day files.
			BrowserUtil.saveHosInfos(at, hosPath+getTodayFileName(), todayHos);
			todayHosSels = new int[todayHos.size()];
		}
		if (yesterdayHos != null && yesterdayHos.size() > 0) {
			iterator = yesterdayHos.iterator();
			i = 0;
			while(iterator.hasNext()){
				nexts = iterator.next();
				if(yesterdayHosSels[i] == 1){
					iterator.remove();
				}
				i++;
			}
			if (curTitle == 2) totalh = tth+tabh+stth*3+yesterdayHos.size() * unith;
			BrowserUtil.saveHosInfos(at, hosPath+getYesterdayFileName(), yesterdayHos);
			yesterdayHosSels = new int[yesterdayHos.size()];
		}
		if (earlierHos != null && earlierHos.size() > 0) {
			iterator = earlierHos.iterator();
			i = 0;
			while(iterator.hasNext()){
				nexts = iterator.next();
				// earlierHos merges many day files, so each removed entry is also removed from its
				// source file, named from its [2] time in milliseconds by the same scheme as
				// getTodayFileName; only the first entry with an equal [1] is removed there.
				if(earlierHosSels[i] == 1){
					iterator.remove();
					cal = Calendar.getInstance();
					cal.setTimeInMillis(Long.parseLong(nexts[2]));
					readHistory = BrowserUtil.readHistory(hosPath+"."+cal.get(Calendar.YEAR)+cal.get(Calendar.MONTH)+cal.get(Calendar.DAY_OF_MONTH));
					for (int ii = 0; ii < readHistory.size(); ii++) {
						if (readHistory.get(ii)[1].equals(nexts[1])) {
							readHistory.remove(ii);
							BrowserUtil.saveHosInfos(at, hosPath+"."+cal.get(Calendar.YEAR)+cal.get(Calendar.MONTH)+cal.get(Calendar.DAY_OF_MONTH), readHistory);
							break;
						}
					}
				}
				i++;
			}
			if (curTitle == 3) totalh = tth+tabh+stth*3+earlierHos.size() * unith;
			// earlierHos itself is never saved as one file; only the source day files are
			// rewritten.
			earlierHosSels = new int[earlierHos.size()];
		}
	}
	/**
	 * Drawn at topy so it stays at the top of the visible area; buttons are fw*2/29 squares, and
	 * the back, 8/10 and 9/10 buttons switch to pressed images for selIndex -2, -4 and -5.
	 */
	private void drawTitleBar(Canvas c){
		at.bDataMng.paint.setColor(-12303292);
		rect.set(0, topy, fw, topy + tth);
		c.drawBitmap(titleBg, null, rect, at.bDataMng.paint);
		if (selIndex == -2) {
			back = im.getBmId(R.drawable.tback_s);
		}else{
			back = im.getBmId(R.drawable.tback_n);
		}
		rect.set(fw/10-fw*2/29, topy + tth/2-fw/29, fw/10, topy + tth/2+fw/29);
		c.drawBitmap(back, null, rect, at.bDataMng.paint);
		if (bPushManage) {
			if (selIndex == -4) {
				selAll = im.getBmId(R.drawable.sel_all_s);
			}else{
				selAll = im.getBmId(R.drawable.sel_all_n);
			}
			rect.set(fw*8/10, topy + tth/2-fw/29, fw*8/10+fw*2/29, topy + tth/2+fw/29);
			c.drawBitmap(selAll, null, rect, at.bDataMng.paint);
			if (selIndex == -5) {
				delSel = im.getBmId(R.drawable.del_s);
			}else{
				delSel = im.getBmId(R.drawable.del_n);
			}
			rect.set(fw*9/10, topy + tth/2-fw/29, fw*9/10+fw*2/29, topy + tth/2+fw/29);
			c.drawBitmap(delSel, null, rect, at.bDataMng.paint);
		}else{
			if (bShowLabelView) {
				if (selIndex == -4) {
					add = im.getBmId(R.drawable.add_label_s);
				}else{
					add = im.getBmId(R.drawable.add_label_n);
				}
				rect.set(fw*8/10, topy + tth/2-fw/29, fw*8/10+fw*2/29, topy + tth/2+fw/29);
				c.drawBitmap(add, null, rect, at.bDataMng.paint);
			}
			if (selIndex == -5) {
				manage = im.getBmId(R.drawable.manage_s);
			}else{
				manage = im.getBmId(R.drawable.manage_n);
			}
			rect.set(fw*9/10, topy + tth/2-fw/29, fw*9/10+fw*2/29, topy + tth/2+fw/29);
			c.drawBitmap(manage, null, rect, at.bDataMng.paint);
		}
	}
	/**
	 * One tab image is centred, fw*175/360 wide; each label is centred a quarter of that width
	 * left or right of centre, and the active label uses fontS_2 instead of fontS_3.
	 */
	private void drawTab(Canvas c){
		if (bShowLabelView) {
			tab = im.getBmId(R.drawable.tab_label_s);
		}else{
			tab = im.getBmId(R.drawable.tab_hos_s);
		}
		rect.set(fw/2-fw*175/720, topy + tth/2+tabh/2-fw/18, fw/2+fw*175/720, topy + tth/2+tabh/2+fw/18);
		c.drawBitmap(tab, null, rect, at.bDataMng.paint);
		if (bShowLabelView) {//页面为标签
			at.bDataMng.paint.setColor(-1);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_2);
			c.drawText("\u4e66\u7b7e", fw/2-fw*175/1440-((at.bDataMng.paint.measureText("\u4e66\u7b7e"))/2), topy + tth/2+tabh/2+PaintUtil.fontHH_2, at.bDataMng.paint);
			at.bDataMng.paint.setColor(-15044374);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			c.drawText("\u5386\u53f2", fw/2+fw*175/1440-((at.bDataMng.paint.measureText("\u5386\u53f2"))/2), topy + tth/2+tabh/2+PaintUtil.fontHH_3, at.bDataMng.paint);
		} else {//页面为历史
			at.bDataMng.paint.setColor(-15044374);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			c.drawText("\u4e66\u7b7e", fw/2-fw*175/1440-((at.bDataMng.paint.measureText("\u4e66\u7b7e"))/2), topy + tth/2+tabh/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			at.bDataMng.paint.setColor(-1);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_2);
			c.drawText("\u5386\u53f2", fw/2+fw*175/1440-((at.bDataMng.paint.measureText("\u5386\u53f2"))/2), topy + tth/2+tabh/2+PaintUtil.fontHH_2, at.bDataMng.paint);
		}
	}
	/**
	 * Select-all acts as a toggle: on bookmarks it flips every flag according to bPushAllSel and
	 * then inverts it.
	 */
	public void clickSelAll(){
		if (bShowLabelView) {
			clickItemSelAll(bPushAllSel, labelInfosSels);
			if (bPushAllSel) {
				bPushAllSel = false;
			}else{
				bPushAllSel = true;
			}
		}else {
			// On history, if all three groups are flagged everything is cleared, otherwise
			// everything is set, and all four flags follow.
			if (bTodayAllSel && bYesAllSel && bEarAllSel) {
				bPushAllSel = true;
			}else {
				bPushAllSel = false;
			}
			clickItemSelAll(bPushAllSel, todayHosSels);
			clickItemSelAll(bPushAllSel, yesterdayHosSels);
			clickItemSelAll(bPushAllSel, earlierHosSels);
			if (bPushAllSel) {
				bPushAllSel = false;
				bTodayAllSel = false;
				bYesAllSel = false;
				bEarAllSel = false;
			}else {
				bPushAllSel = true;
				bTodayAllSel = true;
				bYesAllSel = true;
				bEarAllSel = true;
			}
		}
	}
	/**
	 * Clears every flag on the current page by passing true to clickItemSelAll, which clears and
	 * returns false.
	 */
	public void resetSel(){
		if (bShowLabelView) {
			bPushAllSel = true;
			bPushAllSel = clickItemSelAll(bPushAllSel, labelInfosSels);
		}else {
			bPushAllSel = false;
			bTodayAllSel = true;
			bYesAllSel = true;
			bEarAllSel = true;
			bTodayAllSel = clickItemSelAll(bTodayAllSel, todayHosSels);
			bYesAllSel = clickItemSelAll(bYesAllSel, yesterdayHosSels);
			bEarAllSel = clickItemSelAll(bEarAllSel, earlierHosSels);
		}
	}

	/**
	 * Toggle helper: given true it clears every flag and returns false; given false it sets every
	 * flag and returns true; a null array is skipped but the returned value still flips.
	 */
	private boolean clickItemSelAll(boolean bSel,int[] sels){
		if (bSel) {
			for (int i = 0; sels != null && i < sels.length; i++) {
				sels[i] = 0;
			}
			return false;
		} else {
			for (int i = 0; sels != null && i < sels.length; i++) {
				sels[i] = 1;
			}
			return true;
		}
	}
	/**
	 * Flips one 0/1 flag; index must lie within target.
	 */
	private void clickCheckbox(int[] target,int index){
		if (target[index] == 1) {
			target[index] = 0;
		}else{
			target[index] = 1;
		}
	}
	private String getPartNameOfLabel(String labelName){
		if (labelName.contains("www.")) {
			labelName = labelName.replace("www.", "");
		}
		if (labelName.contains(".")) {
			labelName = labelName.substring(0, labelName.lastIndexOf("."));
		}
		return labelName;
	}
	/**
	 * A string longer than length keeps its first length characters plus "..."; for example, 12
	 * characters with length 10 become 10 characters and the ellipsis.
	 */
	private String mSubstring(String str,int length){
		if(str == null)	return str;
		if(str.length() > length){
			str =str.substring(0, length)+"...";
        }
        return str;
	}
	/**
	 * An empty array counts as all selected, since no zero is found.
	 */
	private boolean isSelAll(int[] sels){
		isAllSel = true;
		for (int i = 0; i < sels.length; i++) {
			if (sels[i] == 0) {
				isAllSel = false;
			}
		}
		return isAllSel;
	}
}
