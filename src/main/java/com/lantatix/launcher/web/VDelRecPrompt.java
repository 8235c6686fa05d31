/*
 * Draws a dialog that picks which of four records to delete: browsing history, account passwords,
 * page cache and cookies. Its title, middle and button bands are sized from the screen size given
 * to the constructor, and the middle band holds four checkbox rows. States live in checks as
 * strings. getSel loads them from a comma-separated file under the SD card root, and saveSel
 * writes them back after each toggle. Releasing on 确定 passes checks to the callback's onOk, and
 * releasing on 取消 calls onCancel.
 */
package com.lantatix.launcher.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class VDelRecPrompt extends View {

	/**
	 * tdx/tdy is the press point, tlx/tly the last seen point, tmx/tmy the current move point and
	 * tux/tuy the release point. movedx and movedy sum the absolute travel on each axis since the
	 * press, so a touch that wanders and returns can still pass sill.
	 */
	float tdx, tdy, tux, tuy,tmx,tmy,tlx,tly,movedx,movedy;

	/**
	 * Travel limit in pixels: once either axis sum exceeds 30, the release counts as a drag and
	 * neither toggles a row nor presses a button.
	 */
	float sill = 30;

	/**
	 * RoundRectShape takes radii for top-left, top-right, bottom-right and bottom-left. sdLeft
	 * rounds only its bottom-left corner and sdRight its bottom-right, matching the dialog's
	 * rounded bottom.
	 */
	ShapeDrawable sdLeft, sdRight;

	ImgMng imgManager;

	Bitmap check;

	LauncherAt launcher;

	/**
	 * 高度
	 */
	int fh;

	/**
	 * 宽度
	 */
	int fw;

	/**
	 * 向下偏移量
	 */
	int deltaY;

	/**
	 * 单位高度
	 */
	int unith;

	/**
	 * 每项高度
	 */
	int unith_h;

	int middleh;

	int divideDistance;

	/**
	 * 文件读写
	 */
	FileUtil fileUtil;

	/**
	 * 标志0,1,2,3浏览记录 账号密码 页面缓存 Cookies
	 */
	String[] checks;

	/**
	 * 各项名称：浏览记录 账号密码 页面缓存 Cookies
	 */
	String[] itemNames;

	/**
	 * 选中的索引
	 */
	int selIndex = -1;

	/**
	 * 圆角比例
	 */
	int roundRadius;

	int roundRadius16;
	/**
	 * 圆角比例
	 */
	int roundRadius30;

	/**
	 * 左边距要求
	 */
	int margin;

	/**
	 * 标题距离顶部的距离
	 */
	int padding;

	/**
	 * 矩形对象
	 */
	Rect rect;

	/**
	 * 矩形对象
	 */
	RectF rectf;

	/**
	 * 标题栏高度
	 */
	int dialogtth;

	/**
	 * 中部高度
	 */
	int dialogmdh;

	/**
	 * 对话框宽度
	 */
	int dialogw;

	/**
	 * 中心横坐标
	 */
	int cen_w;

	/**
	 * 标题
	 */
	String titleStr;

	/**
	 * 回调
	 */
	DCallback cb;

	/**
	 * 对话框总高度
	 */
	int ttotalh;

	/**
	 * 底部按钮栏高度
	 */
	int dialogbth;

	public VDelRecPrompt(Context context) {
		super(context);
	}

	/**
	 * context must be a LauncherAt, whose shared paint all drawing uses. Any exception here is
	 * printed and leaves the remaining fields unset.
	 */
	public VDelRecPrompt(Context context, int fw, int fh, String titleStr, DCallback cb) {
		super(context);
		try {
			launcher = (LauncherAt) context;
			this.fh = fh;
			this.fw = fw;
			this.cb = cb;
			this.titleStr = titleStr;
			rect = new Rect();
			rectf = new RectF();
			imgManager = ImgMng.getInstance(launcher);
			fileUtil = new FileUtil();
			unith = fh / 10;
			margin = fw / 36;
			//标题距离顶部的距离
			padding = fh / 120;
			roundRadius30 = 30* fw / 720;
			roundRadius = 8 * fw / 720;
			middleh = unith * 4 - fw * 2 / 29 - fw / 9;
			// At fh=1230 and fw=720 the title and button bands are each 92 px, the middle band is
			// 257 and ttotalh is 441. Rows are 64 high, and the dialog is 610 wide, spanning x
			// 55–665.
			dialogtth = dialogbth = 92 * fh / 1230;
			dialogmdh = 257 * fh / 1230;
			unith_h = dialogmdh / 4;
			dialogw = 610 * fw / 720;
			//按钮圆角大小
			roundRadius16=16*fw/720;
			//中心横坐标
			cen_w = fw / 2;
			ttotalh = dialogtth + dialogbth + dialogmdh;
			itemNames = new String[] { "浏览历史", "账号密码", "页面缓存", "Cookies" };
			sdLeft = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 0, 0, 0, 0, roundRadius16,
					roundRadius16 }, null, null));
			sdRight = new ShapeDrawable(new RoundRectShape(new float[]{ 0, 0, 0, 0, roundRadius16,
					roundRadius16, 0, 0 }, null, null));
			// Must run after the sizes are set. It fills checks, which onDraw and onTouchEvent
			// index from 0 to 3.
			getSel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			canvas.setDrawFilter(PaintUtil.pfd);
			canvas.drawColor(0x0);
			//画对话框的背景
			launcher.bDataMng.paint.setColor(Color.WHITE);
			// The dialog starts at the view's own y=0, so onTouchEvent tests band limits directly
			// against event coordinates.
			rectf.set(cen_w - dialogw / 2, 0, cen_w + dialogw / 2, ttotalh);
			canvas.drawRoundRect(rectf, roundRadius16, roundRadius16, launcher.bDataMng.paint);
			// 画线
			launcher.bDataMng.paint.setColor(DR.clr_line_gray);
			canvas.drawLine(cen_w - dialogw / 2, dialogtth, cen_w + dialogw / 2, dialogtth, launcher.bDataMng.paint);
			canvas.drawLine(cen_w - dialogw / 2, dialogtth + dialogmdh, cen_w + dialogw / 2, dialogtth + dialogmdh, launcher.bDataMng.paint);
			canvas.drawLine(cen_w, ttotalh - dialogbth, cen_w, ttotalh, launcher.bDataMng.paint);

			// 画标题
			launcher.bDataMng.paint.setColor(Color.BLACK);
			launcher.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText(titleStr, cen_w  - launcher.bDataMng.paint.measureText(titleStr) / 2, dialogtth / 2 + PaintUtil.fontHH_3, launcher.bDataMng.paint);
			// 画各项
			launcher.bDataMng.paint.setColor(DR.clr_text_gray);
			launcher.bDataMng.paint.setTextSize(PaintUtil.fontS_4);

			for (int i = 0; i < 4; i++) {
				// Row i is centred in the i-th quarter of the middle band. With the sizes above,
				// the centres are y 124, 188, 252 and 316. The loop reads checks[0] to checks[3],
				// so checks needs at least four entries.
				canvas.drawText(itemNames[i], cen_w - dialogw / 2 + margin, dialogtth + dialogmdh * (2 * i + 1) / 8
						+ PaintUtil.fontHH_4, launcher.bDataMng.paint);
				if ("1".equals(checks[i])) {//选择存储的值
					check = imgManager.getBmId(R.drawable.cb_s);
				} else {
					check = imgManager.getBmId(R.drawable.cb_n);
				}
				// The checkbox is a square fw/18 wide, centred on the row and right-aligned inside
				// the margin.
				rect.set(cen_w + dialogw / 2 - margin - fw / 18, dialogtth + dialogmdh * (2 * i + 1) / 8 - fw / 36,
						cen_w + dialogw / 2 - margin, dialogtth + dialogmdh * (2 * i + 1) / 8 + fw / 36);
				canvas.drawBitmap(check, null, rect, launcher.bDataMng.paint);
			}
			if (selIndex == 1) {
				sdLeft.setBounds(cen_w - dialogw / 2, ttotalh - dialogbth, cen_w, ttotalh);
				sdLeft.getPaint().setColor(DR.clr_line_gray);
				sdLeft.draw(canvas);
			} else if (selIndex == 2) {
				sdRight.setBounds(cen_w, ttotalh - dialogbth, cen_w + dialogw / 2, ttotalh);
				sdRight.getPaint().setColor(DR.clr_line_gray);
				sdRight.draw(canvas);
			}
			//画确定和取消按钮
			launcher.bDataMng.paint.setColor(DR.clr_text_blue);
			launcher.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText("确定", cen_w - dialogw / 4 - launcher.bDataMng.paint.measureText("确定") / 2, ttotalh
					- dialogbth / 2 + PaintUtil.fontHH_3, launcher.bDataMng.paint);
			// Only 取消 is bold; the flag is reset so later text on the shared paint is not bold.
			launcher.bDataMng.paint.setFakeBoldText(true);
			canvas.drawText("取消", cen_w + dialogw / 4 - launcher.bDataMng.paint.measureText("取消") / 2, ttotalh
					- dialogbth / 2 + PaintUtil.fontHH_3, launcher.bDataMng.paint);
			launcher.bDataMng.paint.setFakeBoldText(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下，获取屏幕x，y坐标
				tdx = event.getX();
				tdy = event.getY();
				tlx=tdx;
				tly=tdy;
				movedx=0;
				movedy=0;
				// 按在底部按钮区域时记录选中的按钮
				if (tdy > ttotalh - fw / 9 && tdy < ttotalh) {
					if (tdx > cen_w - dialogw / 2 && tdx < cen_w) {
						selIndex = 1;// ok
					} else if (tdx > cen_w && tdx < cen_w + dialogw / 2) {
						selIndex = 2;// cancel
					}
				}

				break;
			case MotionEvent.ACTION_MOVE:
				tmx=event.getX();
				tmy=event.getY();
				movedx = movedx+Math.abs(tmx-tlx);
				movedy =movedy + Math.abs(tmy-tly);
				tlx=tmx;
				tly=tmy;
				break;
			case MotionEvent.ACTION_UP:
				selIndex = -1;
				tux = event.getX();
				tuy = event.getY();
				//保护措施，防止触摸事件变为滑动
				if(movedx>sill||movedy>sill){
					invalidate();
					return true;
				}
				// 切换某一项的选中状态
				if (tuy > dialogtth && tuy < dialogtth + dialogmdh) {
					if (tux > 3 * fw / 4) {
						// The row is four times the offset into the middle band over its
						// height. For example, an offset of 100 in a band of 256 gives row 1.
						// Only touches in the right quarter of the screen toggle a row, and each
						// toggle is saved immediately.
						int index=(int) ((tuy-dialogtth)*4/dialogmdh);
						// tuy lies strictly inside the band, so index is 0 to 3.
						if ("1".equals(checks[index])) {
							checks[index] = "0";
						} else {
							checks[index] = "1";
						}
						// The file already holds the new state, so a later 取消 leaves the toggle in
						// place in both storage and checks.
						saveSel();
					}
				}// 确定和取消按钮
				else if (tuy > ttotalh - dialogbth && tuy < ttotalh) {
					if (tux > cen_w - dialogw / 2 && tux < cen_w) {
						cb.onOk(checks);
					} else if (tux > cen_w && tux < cen_w + dialogw / 2) {
						cb.onCancel();
					}
				}

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		invalidate();
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only fw and fh follow the laid-out size. The band sizes, dialogw and cen_w keep the
		// constructor's values, while the checkbox size and the press strip use fw directly.
		fh = getHeight();
		fw = getWidth();
	}

	/**
	 * 存储选中的值
	 */
	private void saveSel() {
		// With no SD card path nothing is written, and toggles live only in checks.
		String sdpath = SDCard.getSDCardRootPath(launcher);
		if (sdpath != null) {
			// 缓存文件路径
			String dataRootPath = sdpath + "/.dodo/browser/";
			String saveContent = "";
			// Produces four comma-joined values such as "1,0,1,1", which are written to sdpath +
			// "/.dodo/browser/" + set_path + record_sel.
			for (int i = 0; i < 4; i++) {
				if (i == 3) {
					saveContent += checks[i];
				} else {
					saveContent += (checks[i] + ",");
				}
			}
			fileUtil.write(saveContent, dataRootPath + DR.set_path
					+ DR.record_sel);
		}
	}

	private void getSel() {
		// Without an SD card path all four items start checked, as with a missing file.
		checks = new String[] { "1", "1", "1", "1" };
		String sdpath = SDCard.getSDCardRootPath(launcher);
		if (sdpath != null) {
			// 缓存文件路径
			String dataRootPath = sdpath + "/.dodo/browser/";
			// A missing file or blank content leaves all four checked. Otherwise the split is
			// taken as is, so any entry other than "1" shows unchecked and becomes "1" on its next
			// toggle.
			if (null == FileUtil.isExists(dataRootPath + DR.set_path + DR.record_sel)) {
				checks = new String[] { "1", "1", "1", "1" };
			} else {
				String read = fileUtil.read(dataRootPath + DR.set_path + DR.record_sel);
				if (read == null || "".equals(read.trim())) {
					checks = new String[] { "1", "1", "1", "1" };
				} else {
					checks = read.trim().split(",");
				}
			}

		}
	}

	/**
	 * 确定和取消回调
	 */
	public interface DCallback {
		void onCancel();

		/**
		 * Receives checks in row order: history, passwords, cache, cookies.
		 */
		void onOk(String[] o);
	}
}
