/*
 * Builds the launcher's data model. It queries every launcher activity, turns each into a DOB
 * record, renders an icon-and-label cell bitmap cached by activity name, and arranges the records
 * into pages (lt_ws) plus a four-slot hotseat (arrHot). The arrangement comes either from the
 * private file "0" or from a default layout that is then written back to that file. loadAllApps
 * runs the whole query on a worker thread and hands the live lt_ws and arrHot to the Callback.
 * createCell reuses one Canvas and one Paint across calls.
 */
package com.lantatix.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import hz.dodo.FileUtil;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public class DataMng {

	LauncherAt at;
	Random rdm;
	ImgMng im;
	/**
	 * Pages of desktop items; each inner list is one page, holding app DOBs and folder DOBs.
	 */
	List<List<DOB>> lt_ws;
	/**
	 * Hotseat slots by position; a null entry is an empty slot, written as "NA" by write.
	 */
	DOB[] arrHot;
	/**
	 * Count of non-null hotseat slots, kept in step by addHot and delHot(int).
	 */
	int hotCount;
	/**
	 * Rendered cell bitmaps keyed by activity name, filled by put_bm and read by queryICON.
	 */
	Hashtable<String, Bitmap> ht_bm;
	Callback callback;

	int fw, fh;
	/**
	 * iRC is the page capacity, 5 rows times 4 columns = 20 items.
	 */
	int row, column, iRC;
	FileUtil fu;
	RectF rectf, rectf2;
	Canvas cvs;
	Bitmap bmIcon, bmbg;
	Paint paint;
	int txtbtm; // label范围

	DataMng(LauncherAt at, Callback callback, int fw, int fh) {
		this.at = at;
		this.callback = callback;
		this.fw = fw;
		this.fh = fh;

		this.rdm = new Random();
		this.im = ImgMng.getInstance(at);
		this.lt_ws = new ArrayList<List<DOB>>();
		this.arrHot = new DOB[4];
		this.hotCount = 0;
		this.ht_bm = new Hashtable<String, Bitmap>();

		row = 5;
		column = 4;
		iRC = row * column;

		// Square of side 2*iconw_h centred on (unitw_h, icony); icons and the white background are
		// scaled into it.
		rectf = new RectF(at.unitw_h - at.iconw_h, at.icony - at.iconw_h,
				at.unitw_h + at.iconw_h, at.icony + at.iconw_h);
		// The same square inset by half of at.radius on every side.
		rectf2 = new RectF(at.unitw_h - at.iconw_h + at.radius * 0.5f, at.icony
				- at.iconw_h + at.radius * 0.5f,
				at.unitw_h + at.iconw_h - at.radius * 0.5f, at.icony
						+ at.iconw_h - at.radius * 0.5f);
		cvs = new Canvas();
		// Turns on anti-aliasing and bitmap filtering for everything drawn through the shared
		// canvas.
		cvs.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setDither(true);
		paint.setTextSize(PaintUtil.fontS_5);
		// Text baseline placed so that the font's lowest descender ends at the bottom edge of the
		// unith-high cell.
		txtbtm =(int) (at.unith - paint.getFontMetrics().bottom);

		fu = new FileUtil();
	}

	void destroy() {

	}

	/**
	 * Builds an app record from one resolved activity. A failure, including a label that is not a
	 * String (so the cast throws), is logged and yields null.
	 */
	DOB createDOB(PackageManager pm, ResolveInfo reInfo) {
		DOB dob = null;
		try {
			dob = new DOB();
			// 程序名称
			dob.put_smap(DR.K_ATN, reInfo.activityInfo.name);
			// 包名
			dob.put_smap(DR.K_PKG_NAME, reInfo.activityInfo.packageName);
			// 标签
			dob.put_smap(DR.K_LABEL, (String) reInfo.loadLabel(pm));
			// 是否为系统应用
			dob.put_imap(
					DR.K_SYSTEM_APP,
					(reInfo.activityInfo.applicationInfo.flags
							& ApplicationInfo.FLAG_SYSTEM) > 0 ? DR.V_APP_SYSTEM : DR.V_APP_USER);

			dob.type = DR.V_TYPE_APP;
		} catch (Exception e) {
			Logger.e("createDOB " + e.toString());
			dob = null;
		}
		return dob;
	}

	/**
	 * Rebuilds records and cells for every launcher activity of one package. It returns an empty
	 * list when nothing matches, and null for a null or empty name or on any exception.
	 */
	List<DOB> createDOB(String pkgname) {
		List<DOB> list = null;
		try {
			if (null != pkgname && !pkgname.isEmpty()) {
				list = new ArrayList<DOB>(1);

				PackageManager pm = at.getPackageManager();
				List<ResolveInfo> resolveInfos = getResolveInfos(at, pm);
				// Sorting by display name keeps this path in the same order as queryApps2.
				Collections.sort(resolveInfos,
						new ResolveInfo.DisplayNameComparator(pm));

				int ic = resolveInfos.size();
				ResolveInfo reInfo = null;
				DOB dob = null;
				for (int i = 0; i < ic; i++) {
					reInfo = resolveInfos.get(i);
					if (null != reInfo
							&& pkgname.equals(reInfo.activityInfo.packageName)) {
						dob = createDOB(pm, reInfo);

						// 存储 Bitmap
						Logger.i("befor getOwnIcon()");
						Bitmap bmp = getOwnIcon(reInfo.activityInfo.packageName,
								reInfo.activityInfo.name,
								(String) reInfo.loadLabel(pm));
						// Only a system-provided icon gets the white background tile; the bundled
						// assets are drawn as they are.
						boolean background = false;
						if (bmp == null) {
							Drawable icon = reInfo.loadIcon(pm);
							bmp = iconBitmap(icon);
							background = true;
						}
						Logger.i("after getOwnIcon()");
						// Stored under the activity name, so a cell already cached for it is
						// replaced.
						put_bm(reInfo.activityInfo.name,
								createCell(bmp, dob.query_smap(DR.K_LABEL),
										background));

						list.add(dob);
					}
				}

			}
		} catch (Exception e) {
			Logger.e("queryApps() " + e.toString());
			list = null;
		}
		return list;
	}

	/**
	 * Picks a bundled asset. The checks run in order and the first match wins, so own packages
	 * ("com.lantatix." and one other) win over any label test. Own packages load "<pkg>.png"; the
	 * others match the label exactly or by substring. A null result tells the caller to fall back
	 * to the system icon.
	 */
	Bitmap getOwnIcon(String pkgname, String atn, String label) {
		Bitmap bmp = null;
		if (pkgname.startsWith("com.lantatix.")
				|| pkgname.equals("com.daqiu.gfan")) {
			bmp = im.getBmAsset(pkgname + ".png");
		} else if (label.equals("拨号") || label.equals("电话")) {
			bmp = im.getBmAsset("call.png");
		} else if (label.contains("信息") || label.contains("短信")) {
			bmp = im.getBmAsset("sms.png");
		} else if (label.contains("计算器")) {
			bmp = im.getBmAsset("calc.png");
		} else if (label.contains("记事本")) {
			bmp = im.getBmAsset("note.png");
		} else if (label.contains("录音")) {
			bmp = im.getBmAsset("record.png");
		} else if (label.contains("日历")) {
			bmp = im.getBmAsset("calendar.png");
		} else if (label.equals("设置")) {
			bmp = im.getBmAsset("set.png");
		} else if (label.contains("收音机")) {
			bmp = im.getBmAsset("fm.png");
		} else if (label.contains("手电筒")) {
			bmp = im.getBmAsset("flashlight.png");
		} else if (label.contains("联系人")) {
			bmp = im.getBmAsset("phonebook.png");
		} else if (label.contains("图库")) {
			bmp = im.getBmAsset("picture.png");
		} else if (label.equals("相机")) {
			bmp = im.getBmAsset("camera.png");
		} else if (label.contains("邮件")) {
			bmp = im.getBmAsset("email.png");
		} else if (label.contains("下载")) {
			bmp = im.getBmAsset("download.png");
		}

		return bmp;
	}

	/**
	 * Renders one unitw by unith cell: the icon, optionally on a background tile, with the label
	 * centred below it. It returns null if anything throws.
	 */
	Bitmap createCell(Bitmap icon, String name, boolean background) {
		Bitmap bmIcon = null;
		try {
			// 创建目标大小的ICON
			bmIcon = Bitmap.createBitmap(at.unitw, at.unith,
					Bitmap.Config.ARGB_8888);
			// Redirects the shared canvas to the new bitmap, so every draw below lands in this
			// cell.
			cvs.setBitmap(bmIcon);

			if (background) {
				// 默认背景
				Bitmap bg = im.getBmAsset("background/white.png");
				// 绘制
				if (bg != null) {
					Logger.i("#1");
					cvs.drawBitmap(bg, null, rectf, null);

					Logger.i("#2");
					// Icons wider than iconw are rounded with radius width/8 and scaled down into
					// rectf.
					if (icon.getWidth() > at.iconw) {
						Bitmap tmp = im.getRoundCornerImage(icon,
								icon.getWidth() / 8);
						if (tmp != null) {
							Logger.i("#3");
							cvs.drawBitmap(tmp, null, rectf, null);
							Logger.i("#4");
						} else {
							Logger.i("#5");
							cvs.drawBitmap(icon, null, rectf, null);
							Logger.i("#6");
						}
					} else {
						Bitmap tmp = null;
						// Smaller icons keep their own size and are centred on rectf. Those above
						// 9/10 of iconw are also rounded with radius width/4; for example, with
						// iconw 100 a 95-pixel icon gets radius 23, while an 80-pixel one is drawn
						// unrounded.
						if (icon.getWidth() > at.iconw * 9 / 10) {
							tmp = im.getRoundCornerImage(icon,
									icon.getWidth() / 4);
						}
						if (tmp == null) {
							tmp = icon;
						}
						Logger.i("#7");
						cvs.drawBitmap(tmp, rectf.centerX() - icon.getWidth()
								/ 2, at.icony - icon.getHeight() / 2, null);
						Logger.i("#8");
					}
				} else {
					Logger.i("#9");
					cvs.drawBitmap(icon, null, rectf, null);
					Logger.i("#10");
				}
			} else {
				Logger.i("#11");
				cvs.drawBitmap(icon, null, rectf, null);
				Logger.i("#12");
			}

			// 绘制名称
			paint.setColor(Color.WHITE);
			// One-pixel black shadow offset by 2,2 so white text stays readable on light
			// wallpapers.
			paint.setShadowLayer(1, 2, 2, 0xff000000);
			paint.setTextSize(PaintUtil.fontS_5);
			// Truncates the label to unitw minus one font size, then centres it by subtracting
			// half its measured width.
			String label = StrUtil.breakText(
					name, at.unitw - PaintUtil.fontS_5, paint);
			cvs.drawText("" + label, rectf.centerX()
					- paint.measureText("" + label) * 0.5f, txtbtm, paint);
			// The shadow is cleared because the same Paint is reused for later cells.
			paint.clearShadowLayer();

		} catch (Exception e) {
			Logger.e("createCell " + e.toString());
			bmIcon = null;
		}
		return bmIcon;
	}

	/**
	 * Returns every activity declaring MAIN plus LAUNCHER, or null when either argument is null.
	 */
	List<ResolveInfo> getResolveInfos(Context ctx, PackageManager pm) {
		List<ResolveInfo> list = null;
		if (null != ctx && null != pm) {
			// 找到所有标记 CATEGORY_LAUNCHER="android.intent.category.LAUNCHER"
			Intent it = new Intent(Intent.ACTION_MAIN, null);
			it.addCategory(Intent.CATEGORY_LAUNCHER);

			// 查询所有 Activity
			list = pm.queryIntentActivities(it, 0);
		}
		return list;
	}

	/**
	 * Does nothing without a callback. Both callback methods run on the worker thread, not the UI
	 * thread, and receive the caller's tag.
	 */
	public void loadAllApps(final String tag) {
		if (null != callback) {
			new Thread() {

				@Override
				public void run() {
					// 快速加载所有应用
					try {
						queryApps2();
						callback.loadedAllApps(lt_ws, arrHot, tag);
					} catch (Exception e) {
						Logger.e("loadAllApps() " + e.toString());
						callback.error(tag);
					}
				}

			}.start();
		}
	}

	/**
	 * Receives the live page list and hotseat array themselves, not copies.
	 */
	public interface Callback {

		public void loadedAllApps(List<List<DOB>> data, DOB[] hotInfo, String tag);

		public void error(String tag);

	}

	/**
	 * Returns null when no cell was cached for that activity name.
	 */
	public Bitmap queryICON(String atn) {
		return ht_bm.get(atn);
	}

	/** An app's icon as a bitmap; an adaptive or vector icon is drawn at its own size. */
	public static Bitmap iconBitmap(Drawable icon) {
		// A BitmapDrawable hands back the bitmap it already holds.
		if (icon instanceof BitmapDrawable) {
			return ((BitmapDrawable) icon).getBitmap();
		}
		// Other drawables are rasterised at their intrinsic size; a drawable reporting no size
		// (-1) makes createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
		icon.draw(new Canvas(bmp));
		return bmp;
	}

	/**
	 * Builds every record and cell, then lets initData lay them out. Failures are reported through
	 * callback.error with a message instead of the tag.
	 */
	private void queryApps2() {
		try {
			PackageManager pm = at.getPackageManager();

			// 找到所有标记 CATEGORY_LAUNCHER="android.intent.category.LAUNCHER"
			List<ResolveInfo> resolveInfos = getResolveInfos(at, pm);

			// 重新排序
			Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));

			// 填充数据
			int ic = resolveInfos.size();
			// ltAtn keeps the sorted order of the keys; htDob maps each key (package name +
			// activity name) to its record.
			List<String> ltAtn = new ArrayList<String>(ic);
			Hashtable<String, DOB> htDob = new Hashtable<String, DOB>(ic);

			ResolveInfo reInfo = null;
			DOB dob = null;
			for (int i = 0; i < ic; i++) {
				reInfo = resolveInfos.get(i);
				// Skips a package-and-activity pair already seen, so each launcher entry is built
				// once.
				if (null != reInfo
						&& !ltAtn.contains(reInfo.activityInfo.packageName
								+ reInfo.activityInfo.name)) {

					dob = createDOB(pm, reInfo);

					// 存储 Bitmap
					Bitmap bmp = getOwnIcon(reInfo.activityInfo.packageName,
							reInfo.activityInfo.name,
							(String) reInfo.loadLabel(pm));
					boolean background = false;
					if (bmp == null) {
						Drawable icon = reInfo.loadIcon(pm);
						bmp = iconBitmap(icon);
						background = true;
					}
					// The cache key is the activity name alone, so two packages with the same
					// activity class name share one entry, the later replacing the earlier.
					put_bm(reInfo.activityInfo.name,
							createCell(bmp, dob.query_smap(DR.K_LABEL), background));
					ltAtn.add(reInfo.activityInfo.packageName
							+ reInfo.activityInfo.name);
					htDob.put(reInfo.activityInfo.packageName
							+ reInfo.activityInfo.name, dob);
				}
			}

			initData(ltAtn, htDob);

		} catch (Exception e) {
			Logger.e("queryApps() " + e.toString());
			if (null != callback) {
				callback.error("获取系统程序出错");
			}
		}
	}

	/**
	 * Lays out records from the saved file or, when there is none, from the default layout. It
	 * consumes both arguments: each placed key is removed, and both are cleared at the end.
	 */
	void initData(List<String> ltkey, Hashtable<String, DOB> htv) {
		if (null != ltkey && ltkey.size() > 0) {
			lt_ws.clear();

			// 读取配置文件 #WS #HS
			lt_ws.add(new ArrayList<DOB>(1)); // 桌面一开始只有一屏
			List<DOB> ltdob = null;
			// File format: "#WS" opens a page, a bare line is a key (package name + activity
			// name), "*B<name>" ... "*E" wraps a folder, and "#HS" is followed by one line per
			// hotseat slot.
			String file = fu.readPrivate(at, "0");
			if (null != file && !file.isEmpty()) {
				// 根据配置文件排序
				String[] strs = file.trim().split("\n");
				int slot;
				for (int i = 0; i < strs.length; i++) {
					try {
						// Later plain keys and folders go to this page until the next "#WS".
						if ("#WS".equals(strs[i])) {
							ltdob = new ArrayList<DOB>();
							lt_ws.add(ltdob);
						} else if (strs[i].startsWith("*B")) {
							try {
								// 初始化文件夹
								DOB dob = new DOB();
								dob.type = DR.V_TYPE_FOLDER;
								dob.put_smap(DR.K_FOLDNAME,
										strs[i].substring("*B".length()));
								// 初始化宽度
								paint.setTextSize(PaintUtil.fontS_5);
								dob.put_smap(
										DR.K_FOLDNAME,
										StrUtil.breakText(
												"" + dob.query_smap(DR.K_FOLDNAME),
												at.unitw
														- PaintUtil.fontHH_5,
												paint));
								// Skips the "*B" line; the inner loop consumes the children up to
								// "*E", and the outer loop's i++ then steps past it.
								i++;
								for (; i < strs.length; i++) {
									try {
										if ("*E".equals(strs[i])) {
											break;
										} else {
											// 初始化文件夹中每一项
											if (ltkey.remove(strs[i])) {
												dob.addChild(htv.remove(strs[i]));
											}
										}
									} catch (Exception e) {
										Logger.e("初始化文件夹中每一项 " + e.toString());
									}
								}
								// 添加至 lt
								if (dob.childSize() > 0) {
									ltdob.add(dob);
								}
							} catch (Exception e) {
								Logger.e("初始化文件夹 " + e.toString());
							}
						} else if ("#HS".equals(strs[i])) {
							// Slot counts every line, "NA" included, so empty slots keep the saved
							// positions of the rest.
							i++;
							slot = 0;
							for (; i < strs.length; i++) {
								try {
									if ("#WS".equals(strs[i])) {
										break;
									} else if (!"NA".equals(strs[i])) {
										// 初始化文件 hotseat
										if (ltkey.remove(strs[i])) {
											addHot(slot, htv.remove(strs[i]));
										}
									}
								} catch (Exception e) {
									Logger.e("初始化文件 hotseat " + e.toString());
								}
								slot++;
							}
						} else {
							// 初始化文件多个item
							if (ltkey.remove(strs[i])) {
								if (ltdob != null) {
									ltdob.add(htv.remove(strs[i]));
								}
							}
						}
					} catch (Exception e) {
						Logger.e("加载的是文件 " + e.toString());
					}
				}

				// 配置文件中没有的依次追加到最后
				if (ltkey.size() > 0) {
					ltdob = lt_ws.get(lt_ws.size() - 1);
					for (int i = 0; i < ltkey.size(); i++) {
						if (ltdob.size() >= iRC) {
							ltdob = new ArrayList<DOB>();
							lt_ws.add(ltdob);
						}
						if (ltdob != null) {
							ltdob.add(htv.get(ltkey.get(i)));
						}
					}
				}

				// Removes the empty folders and pages the steps above may have left.
				checkData();
			} else {
				// 默认排列方式
				normalDock(ltkey, htv);
			}
			ltkey.clear();
			htv.clear();

		} else {
			if (null != callback) {
				callback.error("没有获取到系统程序");
			}
		}
	}

	// 默认排列方式
	private void normalDock(List<String> ltkey, Hashtable<String, DOB> htv) {
		// Default layout. It adds three pages after the initial one: page 1 empty, page 2 holding
		// two empty folders, page 3 empty. It then sorts each app into a page, a folder or the
		// hotseat, and saves the result.
		if (null != ltkey && !ltkey.isEmpty() && null != htv && !htv.isEmpty()) {
			lt_ws.add(new ArrayList<DOB>(4));

			List<DOB> lttmp = new ArrayList<DOB>(4);
			lt_ws.add(lttmp);
			DOB dob = new DOB();
			dob.put_smap(DR.K_FOLDNAME, "小工具");
			dob.put_smap(DR.K_FOLDNAME_DISPLAY, "小工具");
			dob.type = DR.V_TYPE_FOLDER;
			lttmp.add(dob);
			dob = new DOB();
			dob.put_smap(DR.K_FOLDNAME, "系统工具");
			dob.put_smap(DR.K_FOLDNAME_DISPLAY, "系统工具");
			dob.type = DR.V_TYPE_FOLDER;
			lttmp.add(dob);

			lt_ws.add(new ArrayList<DOB>(4));

			int ic = ltkey.size();
			DOB dob2 = null;
			String label;
			List<DOB> lttmp1;
			boolean added;
			// Walks backwards so that ltkey.remove(i) below never shifts an index still to be
			// visited.
			for (int i = ic - 1; i >= 0; i--) {
				dob2 = htv.get(ltkey.get(i));
				if (null != dob2) {
					added = false;
					label = dob2.query_smap(DR.K_LABEL);
					// Own packages except the browser fill page 1 up to iRC and then overflow to
					// page 2.
					if ((dob2.query_smap(DR.K_PKG_NAME)
							.startsWith("com.lantatix.") || dob2.query_smap(
							DR.K_PKG_NAME).equals("com.daqiu.gfan"))
							&& !dob2.query_smap(DR.K_PKG_NAME).equals(
									"com.lantatix.browser")) {
						lttmp1 = lt_ws.get(1);
						if (lttmp1.size() < iRC) {
							lttmp1.add(dob2);
							added = true;
						} else {
							lttmp1 = lt_ws.get(2);
							if (lttmp1.size() < iRC) {
								lttmp1.add(dob2);
								added = true;
							}
						}
					} else if (contain(DR.smalltool, label)) {
						lttmp1 = lt_ws.get(2);
						if (null != lttmp1) {
							DOB dobf = lttmp1.get(0);
							// Each default folder takes at most 9 children; further matches fall
							// through to the last page.
							if (null != dobf && dobf.childSize() < 9) {
								dobf.addChild(dob2);
								added = true;
							}
						}
					} else if (contain(DR.systool, label)) {
						lttmp1 = lt_ws.get(2);
						if (null != lttmp1) {
							DOB dobf = lttmp1.get(1);
							if (null != dobf && dobf.childSize() < 9) {
								dobf.addChild(dob2);
								added = true;
							}
						}
					} else if (contain(DR.designat, label)) {
						lttmp1 = lt_ws.get(2);
						if (null != lttmp1 && lttmp1.size() < iRC) {
							lttmp1.add(dob2);
							added = true;
						}
					} else {
						// Phone, camera, messages and browser claim slots 0 to 3, but only while
						// that slot is empty.
						if (label.equals("拨号") || label.equals("电话")) {
							if (null == getHot(0)) {
								addHot(0, dob2);
								added = true;
							}
						} else if (label.contains("相机")) {
							if (null == getHot(1)) {
								addHot(1, dob2);
								added = true;
							}
						} else if (label.contains("信息") || label.contains("短信")) {
							if (null == getHot(2)) {
								addHot(2, dob2);
								added = true;
							}
						} else if (label.contains("浏览器")
								|| dob2.query_smap(DR.K_PKG_NAME).equals(
										"com.lantatix.browser")) {
							if (null == getHot(3)) {
								addHot(3, dob2);
								added = true;
							} else {
								// com.lantatix.browser takes slot 3 from its occupant, which then goes
								// to the last page as dob2.
								if (dob2.query_smap(DR.K_PKG_NAME).equals(
										"com.lantatix.browser")) {
									DOB tmp = getHot(3);
									addHot(3, dob2);
									dob2 = tmp;
								}
							}
						}
					}

					// Anything not placed goes to the last page, starting a new page when it
					// already holds iRC items.
					if (!added) {
						lttmp1 = lt_ws.get(lt_ws.size() - 1);
						if (lttmp1.size() >= iRC) {
							lttmp1 = new ArrayList<DOB>();
							lt_ws.add(lttmp1);
						}
						lttmp1.add(dob2);
					}

					// remove(i) returns the key, so the same call also drops its record from htv.
					htv.remove(ltkey.remove(i));
				}
			}

			// Drops any default folder that received no children before the layout is saved.
			checkData();

			// 创建对应的文件
			write(lt_ws, arrHot, 0);
		}
	}

	// 检查文件夹是否为空 工作区是否为空
	void checkData() {
		List<DOB> ltdob;
		// Goes backwards so removals do not shift the entries still to check, and stops at
		// DR.DATA_BEGIN, leaving earlier pages untouched even when empty.
		for (int i = lt_ws.size() - 1; i >= DR.DATA_BEGIN; i--) {
			ltdob = lt_ws.get(i);
			if (null != ltdob) {
				for (int it = ltdob.size() - 1; it >= 0; it--) {
					DOB dob = ltdob.get(it);
					if (null != dob) {
						if (dob.type == DR.V_TYPE_FOLDER) {
							if (dob.childSize() <= 0) {
								ltdob.remove(dob);
							}
						}
					}
				}
				if (ltdob.size() <= 0) {
					lt_ws.remove(ltdob);
				}
			}
		}
	}

	// 写文件
	// #WS contain
	// #HS
	void write(List<List<DOB>> ltv, DOB[] hots, int type) {
		// Serialises pages and hotseat in the format initData parses and overwrites file "0".
		try {
			StringBuilder sb = new StringBuilder();
			if (null != ltv && !ltv.isEmpty()) {
				List<DOB> lttmp;
				for (int i = 0; i < ltv.size(); i++) {
					lttmp = ltv.get(i);
					if (null != lttmp) {
						// Every non-null page gets its own "#WS" header, empty pages included.
						sb.append("#WS\n");
						DOB dob;
						for (int j = 0; j < lttmp.size(); j++) {
							dob = lttmp.get(j);
							if (null != dob) {
								if (dob.type == DR.V_TYPE_APP) {
									sb.append(dob.query_smap(DR.K_PKG_NAME)
											+ dob.query_smap(DR.K_ATN) + "\n");
								} else if (DR.V_TYPE_FOLDER == dob.type) {
									// Folder names are written as stored; children go one per
									// line, followed by "*E".
									sb.append("*B" + dob.query_smap(DR.K_FOLDNAME)
											+ "\n");
									for (int k = 0; k < dob.childSize(); k++) {
										DOB dob1 = dob.getChild(k);
										if (null != dob1) {
											sb.append(dob1.query_smap(DR.K_PKG_NAME)
													+ dob1.query_smap(DR.K_ATN)
													+ "\n");
										}
									}
									sb.append("*E\n");
								}
							}
						}
					}
				}
			}
			// hotseat 不存在，则为空
			if (null != hots) {
				// Writes exactly hots.length lines, using "NA" for empty slots, so positions
				// survive a reload.
				sb.append("#HS\n");
				for (int i = 0; i < hots.length; i++) {
					if (null != hots[i]) {
						sb.append(hots[i].query_smap(DR.K_PKG_NAME)
								+ hots[i].query_smap(DR.K_ATN) + "\n");
					} else {
						sb.append("NA\n");
					}
				}
			}

			// Skips writing only when there are no pages and no hotseat, so an existing file is
			// never replaced by an empty one.
			if (sb.length() > 0) {
				fu.writePrivate(at, "0", sb.toString());
			}
		} catch (Exception e) {
			Logger.e("datamng write() " + e.toString());
		}
	}

	/**
	 * Matches when either string contains the other. For example, entry "ab" matches both "abc"
	 * and "a". Null or empty inputs never match.
	 */
	boolean contain(String[] src, String dest) {
		if (null != src && src.length > 0) {
			if (null != dest && !dest.isEmpty()) {
				for (int i = 0; i < src.length; i++) {
					if (dest.contains(src[i]) || src[i].contains(dest)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// hotseat
	DOB getHot(int index) {
		// An index past the end yields null instead of throwing.
		return index < arrHot.length ? arrHot[index] : null;
	}

	/**
	 * Returns the first slot whose activity name equals atn, or null.
	 */
	DOB getHot(String atn) {
		if (null != atn && arrHot.length > 0) {
			for (int i = 0; i < arrHot.length; i++) {
				if (null != arrHot[i]) {
					if (atn.equals(arrHot[i].query_smap(DR.K_ATN))) {
						return arrHot[i];
					}
				}
			}
		}
		return null;
	}

	/**
	 * Ignored when the index is out of range or the record already sits in any slot, since
	 * identity is by activity name. Replacing an occupant leaves hotCount unchanged.
	 */
	void addHot(int index, DOB dob) {
		if (index < arrHot.length && indexOfHot(dob) < 0) {
			if (arrHot[index] == null) {
				hotCount++;
			}
			arrHot[index] = dob;
			Logger.i("hot seat 中加入 " + dob.query_smap(DR.K_LABEL));
		}
	}

	/**
	 * Only an occupied slot is cleared, so hotCount never drops for an empty one.
	 */
	void delHot(int index) {
		if (index >= 0 && index < arrHot.length && arrHot[index] != null) {
			arrHot[index] = null;
			hotCount--;
		}
	}

	/**
	 * Returns the slot the record was removed from, or -1 if it was not in the hotseat.
	 */
	int delHot(DOB dob) {
		int index = indexOfHot(dob);
		if (index >= 0) {
			delHot(index);
		}

		return index;
	}

	/**
	 * Compares activity names as text; the "" prefix makes a null name compare as "null" instead
	 * of throwing.
	 */
	int indexOfHot(DOB dob) {
		if (null != dob) {
			DOB ob;
			for (int i = 0; i < arrHot.length; i++) {
				ob = arrHot[i];
				if (null != ob) {
					if (("" + ob.query_smap(DR.K_ATN)).equals("" + dob
							.query_smap(DR.K_ATN))) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Every slot holding an activity of this package; empty list if none, null for a null or empty
	 * name.
	 */
	List<DOB> getHotSeat(String pkgname) {
		List<DOB> lt = null;

		if (null != pkgname && !pkgname.isEmpty()) {
			lt = new ArrayList<DOB>(1);
			DOB ob;
			for (int i = 0; i < arrHot.length; i++) {
				ob = arrHot[i];
				if (null != ob) {
					if (pkgname.equals("" + ob.query_smap(DR.K_PKG_NAME))) {
						lt.add(ob);
					}
				}
			}
		}

		return lt;
	}

	boolean hasHot(int index) {
		if (index >= 0 && index < arrHot.length) {
			if (arrHot[index] != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Leftmost empty slot, or -1 when all four are taken.
	 */
	int getEmptyHot() {
		for (int i = 0; i < arrHot.length; i++) {
			if (arrHot[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Rightmost empty slot, or -1 when all four are taken.
	 */
	int getLastEmptyHot() {
		for (int i = arrHot.length - 1; i >= 0; i--) {
			if (arrHot[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Drags dob within the hotseat at finger position x. Items that shift are queued in lt_tp with
	 * animation targets, and arrHot is reordered to match. It runs only while lt_tp is empty, that
	 * is, when no earlier shift is still queued.
	 */
	void startMoveHot(int x, DOB dob, List<DOB> lt_tp) {
		if (lt_tp.size() <= 0) {
			int to = indexOfHot(dob); // dob 当前所在位置
			if (to < 0) {
				// 先检测
				if (((x % at.hotw_h) / at.hotw_h) == 0) {
					to = getLastEmptyHot();
					if (to >= 0) {
						addHot(to, dob);
					} else {
						to = getEmptyHot();
						if (to >= 0) {
							addHot(to, dob);
						}
					}
				} else {
					to = getEmptyHot();
					if (to >= 0) {
						addHot(to, dob);
					} else {
						to = getLastEmptyHot();
						if (to >= 0) {
							addHot(to, dob);
						}
					}
				}

				// 再移动ICON
			}

			if (indexOfHot(dob) >= 0) {
				// to is dob's current slot and from the slot under the finger.
				int from = x / at.hotw; // 手指所在的目标位置
				if (from != to) {
					int relax = x % at.hotw;
					// mold counts half-hotw_h steps into the slot. Moving right, the target
					// advances only at mold 3; moving left, it drops back only at mold 0, so the
					// drag must reach the slot's far edge.
					int mold = (int) (relax / (at.hotw_h * 0.5f));
					if (to > from) {
						if (mold == 3) {
							from++;
						}
					} else {
						if (mold == 0) {
							from--;
						}
					}

					if (from != to) {
						DOB ob;
						// Moving right, slots to+1..from slide one place left. For example, with
						// to=0 and from=2, arrHot[0]=arrHot[1], arrHot[1]=arrHot[2],
						// arrHot[2]=dob.
						if (from > to) {
							for (int i = to + 1; i <= from; i++) {
								ob = arrHot[i];
								if (null == ob) {
									break;
								}
								// Animation starts at x=(2i+1)*hotw_h (slot 2 starts at 5*hotw_h)
								// and ends one hotw away, over 4 frames; queuing stops at the
								// first empty slot.
								ob.curx = (i * 2 + 1) * at.hotw_h;
								ob.cury = fh - at.hoth_h;
								ob.newx = ob.curx - at.hotw;
								ob.newy = fh - at.hoth_h;
								ob.frame = 4;
								ob.moveing = DR.V_MOVEING_ING;
								lt_tp.add(ob);
							}
							// 修改 ot 数据
							for (int i = to; i < from; i++) {
								arrHot[i] = arrHot[i + 1];
							}
							arrHot[from] = dob;
						} else {
							// Moving left, slots from..to-1 slide one place right, last one first,
							// so no entry is overwritten before it is copied.
							for (int i = to - 1; i >= from; i--) {
								ob = arrHot[i];
								if (null == ob) {
									break;
								}
								ob.curx = (i * 2 + 1) * at.hotw_h;
								ob.cury = fh - at.hoth_h;
								ob.newx = ob.curx + at.hotw;
								ob.newy = fh - at.hoth_h;
								ob.frame = 4;
								ob.moveing = DR.V_MOVEING_ING;
								lt_tp.add(ob);
							}
							// 修改 ot 数据
							for (int i = to - 1; i >= from; i--) {
								arrHot[i + 1] = arrHot[i];
							}
							arrHot[from] = dob;
						}
					}
				}
			}
		}
	}

	/**
	 * Null bitmaps are not stored; an out-of-memory error while storing is logged instead of
	 * propagating.
	 */
	public void put_bm(String key, Bitmap bm) {
		try {
			if (null != bm) {
				ht_bm.put(key, bm);
			}
		} catch (OutOfMemoryError oom) {
			Logger.e("put_bm " + oom.toString());
		} catch (Exception e) {
			Logger.e("put_bm " + e.toString());
		}
	}

	/**
	 * A null key makes Hashtable throw, which is logged here.
	 */
	public void remove_bm(String key) {
		try {
			ht_bm.remove(key);
		} catch (Exception e) {
			Logger.e("remove_bm " + e.toString());
		}
	}

}
