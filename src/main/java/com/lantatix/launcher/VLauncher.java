/*
 * Hosts the launcher's root layout: a home view sized fw by fh, an optional web layer at child
 * index 1, and overlays (a text edit box, a pull-down media panel, and settings, about, feedback
 * and function pages), each tracked by a boolean "added" flag. onLayout places whichever overlays
 * are flagged and slides the web layer by the home view's horizontal offset dx. A daemon timer
 * ticks the home view, and the pull view while it is attached, on the timer's own thread. Layout
 * requests and pull-view detaching go through a Handler created in the constructor. Back and home
 * keys close overlays in a fixed priority before falling through to the home view.
 */
package com.lantatix.launcher;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lantatix.launcher.mediacenter.PullView;
import com.lantatix.launcher.setting.AboutView;
import com.lantatix.launcher.setting.VFeedback;
import com.lantatix.launcher.setting.VFunction;
import com.lantatix.launcher.setting.VSetting;

import hz.dodo.DEdit;
import hz.dodo.FileUtil;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.StrUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VLauncher extends RelativeLayout implements DEdit.Callback, Handler.Callback
{
	public VHome2 vhome2;
	public RelativeLayout webLayout;
	
	/**
	 * Mirrors the absence of the mediaSwitch private file; pv is only created while this is true,
	 * and switching off sets pv back to null.
	 */
	public boolean mediaSwitch;
	PullView pv;
	
	/**
	 * The repeating tick task and its timer; cancelTT clears both so startTick can reschedule from
	 * scratch.
	 */
	TimerTask tt;
	Timer timer;
	LauncherAt at;
	
	DEdit edit;
	RelativeLayout.LayoutParams lp;
	/**
	 * True while the edit box is a child; addEdit and removeEdit check it, so repeated calls do
	 * nothing.
	 */
	public boolean editadded;
	int editw, edith;
	
	Handler handler;
	
	public boolean pulladded; // 下拉框是否添加
	public boolean setadded; // 设置界面是否添加
	public boolean aboutadded; // 关于界面是否添加
	public boolean vfbadded; // 意见反馈界面是否添加
	public boolean vfcadded; // 高级功能界面是否添加
	
	/**
	 * Frame size; every full-screen overlay is laid out fw by fh, shifted down by at.offsbarh.
	 */
	int fh, fw;
	
	VSetting vSetting;
	AboutView aboutView;
	VFeedback vFeedback;
	VFunction vFunction;
	
	/***
	 * 构造函数
	 * 
	 * @param at
	 * @param fw
	 * @param fh
	 */
	public VLauncher(LauncherAt at, int fw, int fh)
	{
		super(at);
		setDrawingCacheEnabled(true);
		
		this.at = at;
		this.fw = fw;
		this.fh = fh;
		vhome2 = new VHome2(at, fw, fh);
		ViewGroup.LayoutParams _lp = new RelativeLayout.LayoutParams(fw, fh);
		addView(vhome2, _lp);
		// Placed at once with the same at.offsbarh shift that onLayout applies to the overlays.
		vhome2.layout(0, at.offsbarh, fw, at.offsbarh + fh);
		editw = vhome2.editw;
		edith = vhome2.edith;
		
		// Inserted at index 1, directly above vhome2 at index 0, so overlays added later with
		// addView stack above both.
		if (DR.HOME_INDEX == 1)
		{
			webLayout = new RelativeLayout(at);
			if (at.bDataMng.web != null)
				webLayout.addView(at.bDataMng.web);
			addView(webLayout, 1);
		}
		
		/* 媒体中心开关初始化 */
		// The media center is on while the private file "mediaSwitch" is absent. Writing it, even
		// empty, turns the center off.
		mediaSwitch = new FileUtil().readPrivate(at, DR.mediaSwitch) == null;
		if (mediaSwitch)
		{
			Logger.i("媒体中心开关是开");
		}else{
			Logger.i("媒体中心开关是关");
		}
		
		handler = new Handler(this);
		if (mediaSwitch) pv = new PullView(at, fw, fh);
		startTick();
	}
	
	/**
	 * 媒体中心开关切换
	 * @param on
	 */
	public synchronized void chgMediaSwitch(boolean on)
	{
		mediaSwitch = on;
		if (on)
		{
			// Each switch-on builds a new pull view, its slots filled from the saved pins; switching
			// off takes it off and destroys it.
			pv = new PullView(at, fw, fh);
			// The new view's slots are filled here; this relies on pv having just been assigned.
			pv.loadAppSuccess();
			FileUtil.deletePrivate(at, DR.mediaSwitch);
		}else
		{
			if (pv != null)
			{
				// removePullView only posts message 1, and pv is nulled before that message runs,
				// so the removeView below is what actually detaches it.
				removePullView();
				removeView(pv);
				pv.destroy();
				pv = null;
			}
			FileUtil fu = new FileUtil();
			fu.writePrivate(at, DR.mediaSwitch, "");
		}
		// Re-reads the file to log the state that was actually persisted.
		FileUtil fu = new FileUtil();
		if (fu.readPrivate(at, DR.mediaSwitch) == null) Logger.i("文件被删除,媒体中心已打开");
		else Logger.i("文件被创建,媒体中心已关闭");
		if (on) Logger.i("媒体中心已打开");
		else Logger.i("媒体中心已关闭");
	}
	
	/**
	 * 浏览器开关切换
	 */
	public synchronized void chgWebSwitch(boolean on)
	{
		if (on)
		{
			// Acts only on a real change; adding webLayout while it already has a parent would
			// make addView throw IllegalStateException.
			if (DR.HOME_INDEX == 0)
			{
				DR.HOME_INDEX = 1;
				// DATA_BEGIN follows HOME_INDEX (both 1 with the web on, both 0 with it off), and
				// webOn and onLayout read it. As with the media switch, a missing webSwitch file
				// means on and an empty one means off.
				DR.DATA_BEGIN = 1;
				FileUtil.deletePrivate(at, DR.webSwitch);
				if (webLayout == null)
				{
					webLayout = new RelativeLayout(at);
					if (at.bDataMng.web != null)
						webLayout.addView(at.bDataMng.web);
				}
				addView(webLayout, 1);
			}
		}else{
			if (DR.HOME_INDEX == 1)
			{
				DR.HOME_INDEX = 0;
				DR.DATA_BEGIN = 0;
				FileUtil fu = new FileUtil();
				fu.writePrivate(at, DR.webSwitch, "");
				if (webLayout != null)
					removeView(webLayout);
			}
		}
		if (DR.HOME_INDEX == 1)
			Logger.i("浏览器已打开");
		else
			Logger.i("浏览器已关闭");
		// vhome2 is told even when the state did not change.
		vhome2.chgWebSwitch(on);
		
	}
	
	public void destroy()
	{
		destroyDrawingCache();
		
		vhome2.destroy();
		if (pv != null)
			pv.destroy();
		// Stops the timer so no more ticks reach the destroyed views.
		cancelTT();
	}
	
	// -----------------------------------------------------------
	
	void addEdit()
	{
		if (editadded) return;
		
		// The edit box and its layout params are built once and reused on every later show.
		if (edit == null)
		{
			edit = new DEdit(at, this, 6, editw, edith);
			edit.setGravity(Gravity.CENTER);
			edit.setHint("");
			edit.setTextColor(Color.WHITE);
			edit.setBackgroundColor(Color.TRANSPARENT);
			edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaintUtil.fontS_1);
		}
		
		if (lp == null)
		{
			lp = new RelativeLayout.LayoutParams(editw, edith);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		
		Logger.i("show Input");
		// Cleared on each show so text from the last entry is not kept.
		edit.setText("");
		edit.setFocus();
		edit.showInput();
		addView(edit, lp);
		editadded = true;
		vhome2.newInfo = true;
	}
	
	void removeEdit()
	{
		if (!editadded) return;
		
		String txt;
		
		// A blank entry only shows a tip; the stripped text, even empty or null, is still passed
		// to vhome2.onEditContent after the keyboard is dismissed and the box removed.
		txt = edit.getText().toString();
		if (txt != null)
		{
			txt = StrUtil.replaceBlank(txt); 
			if (txt.isEmpty())
				at.showTip("无效字符");
		}
		else
			at.showTip("未获取到任何数据");
		edit.dismissInput();
		editadded = false;
		removeView(edit);
		vhome2.onEditContent(txt);
		vhome2.newInfo = true;
	}
	// ---------------------------------------------------------------------
	
	void addPullView()
	{
		try
		{
			// Attaches only if not already attached, the media switch is on and pv exists; errors
			// are logged, not thrown.
			if (!pulladded && mediaSwitch && pv != null)
			{
				addView(pv);
				pulladded = true;
				pv.updateFocus(true);
			}
		}catch (Exception e)
		{
			Logger.e("addPullView() " + e.toString());
		}
	}
	
	public void removePullView()
	{
		if (!pulladded) return;
		
		pulladded = false;
		// topy = fh gives the panel zero height in onLayout; the detach itself is deferred to
		// handler message 1.
		if (pv != null)
			pv.topy = fh;
		handler.sendEmptyMessage(1);
	}
	
	public void addVSetting()
	{
		try
		{
			if (!setadded)
			{
				// Created lazily once; later calls re-add the same instance.
				if (vSetting == null)
					vSetting = new VSetting(at, fw, fh);
				addView(vSetting);
				setadded = true;
				vSetting.updateFocus(true);
			}
		}catch (Exception e)
		{
			Logger.e("addVSetting() " + e.toString());
		}
	}
	
	public void removeVSetting()
	{
		try
		{
			if (setadded)
			{
				removeView(vSetting);
				setadded = false;
				vSetting.updateFocus(false);
			}
		}catch (Exception e)
		{
			Logger.e("removeVSetting() " + e.toString());
		}
	}
	
	public void addAboutView()
	{
		if (!aboutadded)
		{
			// Its item callback moves on to the function page and its back callback returns to
			// settings.
			if (aboutView == null)
				aboutView = new AboutView(at, fw, fh, at.getString(R.string.app_name), "产品制作：张明 李华 示例开发团队", R.drawable.fanhuidianji, R.drawable.fanhui, R.drawable.refresh, R.drawable.enter, new AboutView.Callback()
				{
					@Override
					public void onClickItem()
					{
						removeAboutView();
						addVFunction();
					}
					
					@Override
					public void onClickBack()
					{
						removeAboutView();
						addVSetting();
					}
				});
			aboutadded = true;
			addView(aboutView);
			aboutView.updateFocus(true);
		}
	}
	
	public void removeAboutView()
	{
		try
		{
			if (aboutadded)
			{
				removeView(aboutView);
				aboutadded = false;
				aboutView.updateFocus(false);
			}
		}catch (Exception e)
		{
			Logger.e("removeAboutView() " + e.toString());
		}
	}
	
	public void addVFeedback()
	{
		try
		{
			if (!vfbadded)
			{
				if (vFeedback == null)
					vFeedback = new VFeedback(at, fw, fh, R.drawable.fanhui, R.drawable.fanhuidianji, R.drawable.send_n, R.drawable.send_s, new VFeedback.Callback()
					{
						@Override
						public void onClickBack()
						{
							addVSetting();
							removeVFeedback();
						}
					});
				addView(vFeedback);
				vfbadded = true;
				vFeedback.updateFocus(true);
			}
		}catch (Exception e)
		{
			Logger.e("addVFeedback() " + e.toString());
		}
	}
	
	public void removeVFeedback()
	{
		try
		{
			if (vfbadded)
			{
				removeView(vFeedback);
				vfbadded = false;
				vFeedback.updateFocus(false);
			}
		}catch (Exception e)
		{
			Logger.e("removeVFeedback() " + e.toString());
		}
	}
	
	public void addVFunction()
	{
		try
		{
			if (!vfcadded)
			{
				if (vFunction == null)
					vFunction = new VFunction(at, fw, fh);
				addView(vFunction);
				vfcadded = true;
				vFunction.updateFocus(true);
			}
		}catch (Exception e)
		{
			Logger.e("addVFunction() " + e.toString());
		}
	}
	
	public void removeVFunction()
	{
		try
		{
			if (vfcadded)
			{
				removeView(vFunction);
				vfcadded = false;
				vFunction.updateFocus(false);
			}
		}catch (Exception e)
		{
			Logger.e("removeVFunction() " + e.toString());
		}
	}
	
	public void changePvTop(int top)
	{
		if (pv != null)
		{
			// Moves only while topy lies in 0..fh, and clamps the result to that range: with fh
			// 800, top -30 gives 0 and top 900 gives 800. Outside that range the panel is paused
			// instead.
			if (pv.topy >= 0 && pv.topy <= fh)
			{
				pv.topy = top;
				if (pv.topy < 0)
					pv.topy = 0;
				else if (pv.topy > fh)
					pv.topy = fh;
				handler.sendEmptyMessage(0);
			}
			else
				pv.pause = true;
		}
	}
	
	void startMove(int dir)
	{
		// Ignored unless the pull view is attached.
		if (!pulladded || pv == null)
			return;
		pv.startMove(dir);
	}
	
	public boolean webOn()
	{
		// True when the web layer is enabled and sits unshifted at x 0.
		return DR.DATA_BEGIN != 0 && webLayout != null && webLayout.getX() == 0;
	}
	
	void layout()
	{
		// Goes through the handler so requestLayout runs on the handler's thread even when called
		// from the timer thread.
		handler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if (editadded)
		{
			// Centers the box horizontally at vhome2.editcentery: with fw 720 and editw 600 it
			// spans 60 to 660.
			edit.layout((int) ((fw - editw) * 0.5f), (int) (vhome2.editcentery - edith * 0.5f + at.offsbarh), (int) (fw - (fw - editw) * 0.5f), (int) (vhome2.editcentery + edith * 0.5f + at.offsbarh));
		}
		if (pulladded && pv != null)
		{
			// The top follows topy: 0 covers the frame, fh leaves zero height.
			pv.layout(0, pv.topy + at.offsbarh, fw, fh + at.offsbarh);
		}
		
		// Only one page is laid out, in the same priority that onHomePressed uses to close them.
		if (setadded)
		{
			vSetting.layout(0, at.offsbarh, fw, fh + at.offsbarh);
		}else if (aboutadded)
		{
			aboutView.layout(0, at.offsbarh, fw, fh + at.offsbarh);
		}else if (vfbadded)
		{
			vFeedback.layout(0, at.offsbarh, fw, fh + at.offsbarh);
		}else if (vfcadded)
		{
			vFunction.layout(0, at.offsbarh, fw, fh + at.offsbarh);
		}
		
		// The web layer is moved only while the web is on and dx is at most 2*fw. A positive dx
		// slides it left, e.g. dx 200 with fw 720 spans -200 to 520; at dx 0 or less it rests at 0
		// and the home data is checked for updates.
		if (vhome2.dx > fw * 2 || DR.DATA_BEGIN != 1 || webLayout == null) return;
		if (vhome2.dx > 0)
			webLayout.layout(-vhome2.dx, at.offsbarh, -vhome2.dx + fw, fh + at.offsbarh);
		else
		{
			webLayout.layout(0, at.offsbarh, fw, fh + at.offsbarh);
			at.bDataMng.checkUpdateHome();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		Logger.i("onSizeChanged()");
		vhome2.newInfo = true;
	}
	
	@Override
	public void onEditorAction()
	{
		removeEdit();
	}
	
	@Override
	public void onTouchBtn(boolean hasEditContent, boolean hasWebContent)
	{
		
	}
	
	// --------------------------------------------------------------
	
	void startTick()
	{
		// Cancelling first keeps two timers from running; a cancelled Timer cannot take new tasks,
		// so a fresh one is created below.
		cancelTT();
		
		tt = new TimerTask()
		{
			@Override
			public void run()
			{
				if (vhome2 != null)
					vhome2.run();
				if (pulladded && pv != null)
					pv.run();
			}
		};
		
		Logger.i("启动timer");
		
		if (timer == null)
			timer = new Timer(true);
		// Ticks run on the timer thread, so view changes are routed through the handler.
		timer.schedule(tt, 0, DHSfView.TICK_UNIT);
	}
	
	void cancelTT()
	{
		if (tt != null)
		{
			tt.cancel();
			tt = null;
		}
		
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		// 0 relayouts and 1 detaches the pull view; every message is reported as handled.
		switch (msg.what)
		{
		case 0:
			requestLayout();
			break;
		
		case 1:
			if (pv != null)
			{
				removeView(pv);
				pv.updateFocus(false);
			}
			
			break;
		
		}
		return true;
	}
	
	/**
	 * Sets up only the base view: vhome2, the handler and the timer stay null.
	 */
	protected VLauncher(Context context)
	{
		super(context);
	}
	
	void loadAppSuccess()
	{
		if (pv != null)
			pv.loadAppSuccess();
	}
	
	public void onHomePressed()
	{
		// Closes only the topmost page; the home view acts only when none is shown.
		if(setadded)
		{
			removeVSetting();
		}
		
		else if(aboutadded)
		{
			removeAboutView();
		}
		
		else if(vfbadded)
		{
			removeVFeedback();
		}
		
		else if(vfcadded)
		{
			removeVFunction();
		}
		
		else
		{
			vhome2.onHomePressed();
		}
	}
	
	/**
	 * Back closes the pull view first. Feedback and about return to settings, the function page to
	 * about. The key is always reported as handled.
	 */
	public boolean onPressBack()
	{		
		if(pulladded)
		{
			// The pull view is moved with direction 1 rather than removed at once.
			startMove(1);
		}
		
		else if(vfbadded)
		{
			removeVFeedback();
			addVSetting();
		}
		
		else if(aboutadded)
		{
			removeAboutView();
			addVSetting();
		}
		
		else if(vfcadded)
		{
			removeVFunction();
			addAboutView();
		}
		
		else if(setadded)
		{
			removeVSetting();
		}
		
		else
		{
			vhome2.onPressBack();
		}
		return true;
	}
	
	/**
	 * Each remove checks its own flag, so calling all four is harmless when some pages are not
	 * shown.
	 */
	void removeAllSetting()
	{
		removeVSetting();
		removeAboutView();
		removeVFeedback();
		removeVFunction();
	}
}
