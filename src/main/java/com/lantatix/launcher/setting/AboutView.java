/*
 * Draws a full-screen About page on a custom View: a title bar with a back arrow, a logo and
 * version line, "check update" and "feature intro" rows, five contact lines and a footer, all
 * sized from fractions of the screen height passed in. Touch handling tests y coordinates against
 * the same bands that drawing uses, keeps the pressed row in selIndex for highlighting, and on
 * release calls the Callback, starts an update check or opens the website. A broadcast receiver
 * registered in the constructor starts and stops a timer-driven spin of the refresh icon, shows
 * toasts and can finish the activity. The fields dy, i and paint are shared and rewritten across
 * the drawing methods.
 */
package com.lantatix.launcher.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lantatix.launcher.DR;
import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;

import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.SystemUtil;
import hz.dodo.TstUtil;
import hz.dodo.UpdateVersion;

import java.util.Timer;
import java.util.TimerTask;

public class AboutView extends View {
	/**
	 * Leaves every layout field at zero and the bitmaps null; only the public constructor sets up
	 * layout, paint and the receiver.
	 */
	private AboutView(Context context) {
		super(context);
	}

	ImgMng im;
	Bitmap back, logo, refresh, enter;// 后退按钮, logo, 刷新, 进入按钮
	Rect rect;// 画选中背景需要
	RectF rectf;
	int fw, fh;// 屏幕尺寸
	String managername;

	Paint paint;
	public static interface Callback {
		void onClickBack();

		void onClickItem();// 功能介绍
	}

	Callback cb;
	LauncherAt at;
	/**
	 * -1 means nothing pressed, 1 the back arrow, 2 the check-update row, 3 the feature-intro row;
	 * drawing reads it to choose highlights.
	 */
	int selIndex = -1;

	int tth; // 标题高度
	/**
	 * Running y cursor for one draw pass; drawAboutPage advances it and also resets it partway
	 * through.
	 */
	int dy;

	/**
	 * Total finger travel in pixels beyond which a release is treated as a drag and triggers
	 * nothing.
	 */
	float sill;// 运动的极限

	/**
	 * Drawable ids for the pressed and normal back arrow, looked up through ImgMng on every title
	 * bar draw.
	 */
	int back_s, back_n;

	int unith; // 普通一项高度
	String versionName; // 版本信息
	int parth_a2;// 关于信息一份高度
	int parth_a3;// 检查更新和功能介绍高度
	int divide_30;

	int sunith;// 联系我们一项高度

	int parth_a4, parth_a5, margin, padding;

	int ii;
	Handler handler;
	Intent intent;
	// 颜色定义
	final int clr_line = Color.rgb(200, 200, 200);
	final int clr_tit_bg = Color.rgb(247, 247, 247);
	final int clr_text_32 = Color.rgb(50, 50, 50);
	final int clr_text_A8 = Color.rgb(168, 168, 168);
	final int clr_text_app_made = Color.rgb(37, 139, 204);
	final int clr_text_www = Color.rgb(0, 153, 255);
	final int clr_body_bg = Color.rgb(255, 255, 255);
	Timer timer;
	TimerTask task;
	Matrix rotateMatrix;
	/**
	 * Cancels any running task first so two tasks never turn the same matrix; the Timer object is
	 * reused. setTranslate resets the matrix, so each start begins upright at the icon's resting
	 * spot. At 30 degrees per 100 ms tick, one full turn takes 12 ticks, 1.2 s.
	 */
	private void startAnimate() {
		try {
			stopAnimate();
			if (timer==null)
				timer = new Timer();
			if (rotateMatrix==null)
				rotateMatrix = new Matrix();
			// 把刷新图标移到检查更新一行的右侧
			rotateMatrix.setTranslate(fw*23/24-refresh.getWidth(), tth+parth_a2+unith/2-refresh.getHeight()/2);
			// Runs on the timer thread, so it must use postInvalidate rather than invalidate. The
			// pivot is the icon centre: with fh=1200, y = 102+430+46 = 578.
			task = new TimerTask() {
				@Override
				public void run() {
					// 每次绕图标中心旋转30度
					rotateMatrix.postRotate(30,
							fw*23/24-refresh.getWidth() / 2,
							tth+parth_a2+unith/2);
					postInvalidate();
				}
			};
			// 立即开始，每100毫秒执行一次
			timer.schedule(task, 0L, 100L);
		} catch (Exception e) {
			Logger.e("about startAnimate " + e.toString());
		}
	}

	/**
	 * Only the task is cancelled; rotateMatrix stays non-null, so the icon keeps its last angle
	 * instead of returning to the unrotated draw.
	 */
	private void stopAnimate() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}
	/**
	 * All heights derive from fh. With fh=1200: tth=102, unith=92, parth_a2=430, parth_a3=184,
	 * divide_30=30, sunith=43, parth_a4=318, parth_a5=166.
	 */
	public AboutView(LauncherAt context, int fw, int fh, String appname, String managername, int back_s, int back_n, int refresh ,int enter, Callback cb) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setDither(true);

		im = ImgMng.getInstance(context);
		rect = new Rect();
		rectf = new RectF();

		this.fh = fh;
		this.fw = fw;

		at = context;
		this.cb = cb;
		this.back_s = back_s;
		this.back_n = back_n;

		this.managername = managername;

		tth = (int) (fh * 0.085f);
		sill = 30f;

		// 版本更新布局数据
		unith = fh * 92 / 1200;
		// 关于布局数据
		parth_a2 = fh * 430 / 1200;
		logo = im.getBmId(R.drawable.qeek_logo);
		this.refresh = im.getBmId(refresh);
		this.enter = im.getBmId(enter);

		// 联系我们布局数据
		parth_a3 = unith * 2;
		divide_30 = fh * 30 / 1200;
		sunith = fh * 258 / 7200;
		// Six sunith rows plus two divide_30 gaps; with fh=1200 that is 60+258 = 318.
		parth_a4 = divide_30 * 2 + sunith * 6; // 联系我们标题和5小项

		// 版权区域高度
		parth_a5 = fh - tth - parth_a2 - parth_a3 - parth_a4;
		// 版本信息
		try {
			// If the version lookup throws, the label falls back to appname alone.
			this.versionName = appname + " V"
					+ SystemUtil.getVName(at, at.getPackageName()) + "(" + DR.CHANNEL
					+ ")";
		} catch (Exception e) {
			this.versionName = appname;
		}

		// 联系我们5项内容
		contents = new String[] { "联系邮箱:  support@launcher.example",
				"QQ 客 服:  10000001", "QQ 群 组:  10000002",
				"微信号码:  10000001", "官网地址:  www.launcher.example" };
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lantatix.show");
		filter.addAction("com.lantatix.dismiss");
		filter.addAction("showtoast");
		filter.addAction("up_info");
		// Registered here for the view's lifetime. It is released either by destroy() or by an
		// up_info broadcast of type 4. A second unregister throws, and the exception is caught and
		// logged.
		at.registerReceiver(receiver, filter);

	}

	TstUtil toast;
	/**
	 * The showtoast and up_info actions are acted on only when the pkgname extra equals this app's
	 * package; show and dismiss carry no such check.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if ("com.lantatix.show".equals(action)) {
					startAnimate();
				} else if ("com.lantatix.dismiss".equals(action)) {
					stopAnimate();
				} else if ("showtoast".equals(action)) {
					String pkgname = intent.getStringExtra("pkgname");
					if (!pkgname.equals(at.getPackageName())) {
						return;
					}
					if (toast == null) {
						toast = new TstUtil(at, Toast.LENGTH_SHORT);
					}
					toast.showTst(intent.getStringExtra("info"));
				} else if ("up_info".equals(action)) {
					if (!at.getPackageName().equals(
							intent.getStringExtra("pkgname"))) {
						return;
					}
					// A missing type extra reads as -2, which matches no case and does nothing.
					int type = intent.getIntExtra("type", -2);
					switch (type) {
					// 类型为4时注销广播并关闭页面
					case 4:
						at.unregisterReceiver(receiver);
						at.finish();
						break;
					}
				}
			} catch (Exception e) {
				Logger.e("about onReceive " + e.toString());
			}
		}
	};

	String tempStr;
	// 联系我们5项内容
	String[] contents;
	int i;

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			canvas.setDrawFilter(PaintUtil.pfd);
			canvas.drawColor(clr_body_bg);

			// 画主体
			dy = 0;
			// The title bar is drawn after the body so it covers anything reaching above tth.
			drawAboutPage(canvas);
			drawTitleBar(canvas);
		} catch (Exception e) {
			Logger.e("about onDraw " + e.toString());
		}

	}

	// 关于
	private void drawAboutPage(Canvas canvas) {
		try {

			// 条目
			paint.setColor(clr_line);

			// The four dividers sit at the top of the rows, between the two rows, below them, and
			// at the footer top; with fh=1200 these are y=532, 624, 716 and 1034.
			dy += tth + parth_a2;// 此时dy代表着标题栏以及关于区域的高度
			canvas.drawLine(fw / 24, dy, fw * 23 / 24, dy, paint);

			// 第二项
			dy += unith;
			canvas.drawLine(fw / 24, dy, fw * 23 / 24, dy, paint);

			// 第三项
			dy += unith;
			canvas.drawLine(fw / 24, dy, fw * 23 / 24, dy, paint);

			dy += parth_a4;
			canvas.drawLine(fw / 24, dy, fw * 23 / 24, dy, paint);
			
			// 画版本信息
			paint.setColor(clr_text_app_made);
			paint.setTextSize(PaintUtil.fontS_4);
			canvas.drawText(versionName,
					fw / 2 - paint.measureText(versionName) / 2,
					tth + parth_a2 * 4 / 5 + PaintUtil.fontHH_4, paint);
			// 画logo
			canvas.drawBitmap(logo, fw / 2 - logo.getWidth() / 2, tth
					+ parth_a2 / 2 - logo.getHeight() / 2, paint);

			// 检查更新
			dy = tth + parth_a2;
			if (selIndex == 2) {
				paint.setColor(clr_line);
				// One pixel taller than the row so the highlight also covers the divider below.
				rect.set(0, dy, fw, dy + unith + 1);
				canvas.drawRect(rect, paint);
			}

			paint.setColor(clr_text_32);
			paint.setTextSize(PaintUtil.fontS_3);

			canvas.drawText("检查更新", fw / 24, dy + unith / 2
					+ PaintUtil.fontHH_3, paint);

			// Non-null once the spin has been started at least once.
			if (rotateMatrix!=null) {
				canvas.drawBitmap(refresh, rotateMatrix, null);
			} else {
				canvas.drawBitmap(refresh, fw * 23 / 24 - refresh.getWidth(), dy
					+ unith / 2 - refresh.getHeight() / 2, paint);
			}
			// 画第二行
			dy += unith;
			paint.setColor(clr_line);

			if (selIndex == 3) {
				paint.setColor(clr_line);
				rect.set(0, dy, fw, dy + unith + 1);
				canvas.drawRect(rect, paint);
			}

			paint.setColor(clr_text_32);
			paint.setTextSize(PaintUtil.fontS_3);

			canvas.drawText("功能介绍", fw / 24, dy + unith / 2
					+ PaintUtil.fontHH_3, paint);
			canvas.drawBitmap(enter, fw * 23 / 24 - enter.getWidth(), dy
					+ unith / 2 - enter.getHeight() / 2, paint);

			// The contact block starts after both rows plus a divide_30 gap; the heading and five
			// lines are each sunith tall.
			dy = tth + parth_a2 + parth_a3;
			dy += divide_30;
			// 画联系我们
			paint.setColor(clr_text_32);
			paint.setTextSize(PaintUtil.fontS_3);

			canvas.drawText("联系我们", fw / 24, dy + sunith / 2
					+ PaintUtil.fontHH_3, paint);

			dy += sunith;
			// Runs five times to match the five entries in contents.
			for (i = 0; i < 5; i++) {
				// 最后一项（官网）用链接颜色
				paint.setTextSize(PaintUtil.fontS_4);

				paint.setColor(clr_text_A8);

				if (i == 4) {
					paint.setColor(clr_text_www);
				} else {
					paint.setColor(clr_text_A8);
				}

				// 画联系方式
				canvas.drawText(contents[i], fw / 24, dy + sunith / 2
						+ PaintUtil.fontHH_4, paint);

				dy += sunith;
			}

			paint.setTextSize(PaintUtil.fontS_5);
			paint.setColor(clr_text_app_made);

			canvas.drawText(managername, fw / 2
					- paint.measureText(managername) / 2, fh - parth_a5 * 3 / 8
					+ PaintUtil.fontHH_5, paint);

			// 版权
			tempStr = "示例工作室  版权所有";

			paint.setColor(clr_text_A8);
			canvas.drawText(tempStr, fw / 2 - paint.measureText(tempStr) / 2, fh
					- parth_a5 / 8 + PaintUtil.fontHH_5, paint);
		} catch (Exception e) {
			Logger.e("about drawAboutPage " + e.toString());
		}
	}

	// 画标题
	private void drawTitleBar(Canvas canvas) {
		try {
			paint.setColor(clr_line);
			canvas.drawLine(0, tth, fw, tth, paint);
			paint.setColor(clr_tit_bg);
			canvas.drawRect(0, 0, fw, tth, paint);
			paint.setColor(clr_text_32);
			paint.setTextSize(PaintUtil.fontS_2);
			canvas.drawText("关于", fw / 2 - paint.measureText("关于") / 2, tth / 2
					+ PaintUtil.fontHH_2, paint);
			if (selIndex == 1) {
				back = im.getBmId(back_s);
			} else {
				back = im.getBmId(back_n);
			}
			// 左边栏的长度是fw/5,返回字的宽度是fw/8，则插入位置=(fw/8-back.getWidth())/2
			canvas.drawBitmap(back, (fw / 8 - back.getWidth()) / 2, tth / 2
					- back.getHeight() / 2, paint);
		} catch (Exception e) {
			Logger.e("vabout drawTitleBar:" + e.toString());
		}
	}

	float tdx, tdy, tmx, tmy, tux, tuy, tlx, tly;
	float movedx, movedy;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down picks a row with strict bounds, so a touch exactly on a row edge selects nothing.
		// Move adds absolute per-axis travel, a path length rather than a displacement, so
		// wiggling back to the start still counts. Leaving the pressed band clears selIndex. On
		// Up, the release point, not the down point, decides the action.
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tdx = event.getX();
				tdy = event.getY();
				tlx = tdx;
				tly = tdy;
				movedx = 0;
				movedy = 0;
				if (tdy < tth) {
					if (tdx < fw / 5)
						selIndex = 1;
				} else if (tdy > tth + parth_a2
						&& tdy < tth + parth_a2 + unith) {
					selIndex = 2;
				} else if (tdy > tth + parth_a2 + unith
						&& tdy < tth + parth_a2 + unith * 2) {
					selIndex = 3;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				tmx = event.getX();
				tmy = event.getY();
				movedx += Math.abs(tmx - tlx);
				movedy += Math.abs(tmy - tly);
				tlx = tmx;
				tly = tmy;

				if (tdy < tth) {
					if (tmy > tth)
						selIndex = -1;
				} else if (tdy > tth + parth_a2
						&& tdy < tth + parth_a2 + unith) {
					if (tmy < tth + parth_a2 || tmy > tth + parth_a2 + unith)
						selIndex = -1;
				} else if (tdy > tth + parth_a2 + unith
						&& tdy < tth + parth_a2 + unith * 2) {
					if (tmy < tth + parth_a2 + unith
							|| tmy > tth + parth_a2 + unith * 2)
						selIndex = -1;
				}
				break;
			case MotionEvent.ACTION_UP:
				selIndex = -1;
				tux = event.getX();
				tuy = event.getY();
				// A drag only clears the highlight.
				if (movedx > sill || movedy > sill) {
					invalidate();
					return true;
				}
				if (tuy < tth) {
					if (tux < fw / 5) { // 返回箭头的点击位置
						cb.onClickBack();
					}
				} else if (tuy > tth + parth_a2
						&& tuy < tth + parth_a2 + unith) {
					// 检查更新
					try {
						// Failures are logged here so the touch handler still reaches invalidate.
						new UpdateVersion(at,// activity
								DR.CHANNEL,
								false, fw, fh, R.drawable.ic_launcher,
								R.id.pb, R.layout.progress_view,
								R.id.tv_name, R.id.tv_size, R.id.tv_precent,
								R.style.NormalDialogStyle
						);

					} catch (Exception e) {
						Logger.e("vabout UpdateVersion:" + e.toString());
					}
				} else if (tuy > tth + parth_a2 + unith
						&& tuy < tth + parth_a2 + unith * 2) {
					// 功能介绍
					cb.onClickItem();
				} else if (tuy > fh - parth_a5 - parth_a4 / 4
						&& tuy < fh - parth_a5) {
					// 点击官网地址，打开浏览器
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://www.launcher.example"));
					at.startActivity(intent);

				}

				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.e("vabout onTouchEvent:" + e.toString());
		}
		// Redraws after every event so highlight changes show; returning true keeps delivering the
		// rest of the gesture.
		invalidate();
		return true;
	}

	/**
	 * Pairs with the registration in the constructor.
	 */
	public void destroy() {
		try {
			at.unregisterReceiver(receiver);
		} catch (Exception e) {
			Logger.e("vabout destroy:" + e.toString());
		}
	}

	public void setFocus() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * Only gains focus; passing false changes nothing.
	 */
	public void updateFocus(boolean focus) {
		if (focus) {
			setFocus();
		}
	}
	
	


}
