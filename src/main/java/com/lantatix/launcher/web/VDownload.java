/*
 * Draws and handles touches for a scrollable download manager screen. Rows for active downloads
 * come first, read from the shared at.bDataMng.mDownloaders list. Each shows an icon, a shortened
 * name, the size, the URL, a progress bar and a pause, continue or delete action. Finished files
 * listed from the SD card download folder follow, with open actions or, in manage mode
 * (bPushManage), checkboxes. setSize rebuilds loadFiles, downh, totalh and delSels, and runs again
 * whenever the list or folder changes. onDraw and onTouchEvent map rows with the same tth/unith
 * geometry, so both must change together.
 */
package com.lantatix.launcher.web;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lantatix.launcher.DataMng;
import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;

import hz.dodo.DSView;
import hz.dodo.FileUtil;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.SDCard;
import hz.dodo.StrUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

public class VDownload extends DSView {
	LauncherAt at;
	int fh, fw;
	ImgMng im;
	Bitmap titleBg, delItem, icon, itemBg, progressBg;
	/**
	 * tth is the title bar height, unith one row height and downh the summed height of all
	 * active-download rows, set in setSize.
	 */
	int tth, unith, downh, margin;
	int padding, r;
	Rect rect;
	RectF rectf;
	int unitw, dy;
	Dialog delDialog;
	VTextPrompt pv;

	protected VDownload(Context context) {
		super(context);
	}

	/**
	 * All sizes come from the frame. For example, fw=720 and fh=1280 give tth=106, unith=170,
	 * unitw=135, margin=20, padding=10 and r=8. setSize runs last because it needs unith.
	 */
	public VDownload(Context context, int fw, int fh) {
		super(context, fw, fh);
		at = (LauncherAt) context;
		this.fh = fh;
		this.fw = fw;
		rect = new Rect();
		rectf = new RectF();
		im = ImgMng.getInstance(at);
		titleBg = im.getBmId(R.drawable.title_bg);
		progressBg = im.getBmId(R.drawable.progress_bg);
		itemBg = im.getBmId(R.drawable.item_bg);
		tth = fh / 12;
		unith = fh * 2 / 15;
		unitw = fw * 3 / 16;

		margin = fw / 36;
		padding = fh / 120;
		r = fw * 8 / 720;
		setSize();
	}

	/**
	 * Finished files in the reverse of listFiles order; null when the folder cannot be listed.
	 */
	File[] loadFiles;

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(PaintUtil.pfd);

		at.bDataMng.paint.setColor(Color.WHITE);
		// The background rectangle starts at topy, the content offset that the touch code also
		// adds to touch y, so the fill follows scrolling.
		rect.set(0, topy, fw, topy + fh);
		canvas.drawRect(rect, at.bDataMng.paint);

		dy = 0;
		try {
			// The empty message shows only when there are no finished files and downh is 0; downh
			// is only updated by setSize, so new downloads appear after it runs.
			if ((loadFiles == null || loadFiles.length == 0) && downh == 0) {
				at.bDataMng.paint.setColor(Color.BLACK);
				at.bDataMng.paint.setTextSize(PaintUtil.fontS_2);
				canvas.drawText("下载列表为空", fw / 2 - at.bDataMng.paint.measureText("下载列表为空") / 2f, fh
						/ 2 + PaintUtil.fontHH_2, at.bDataMng.paint);
			} else {
				// 正在下载文件
				if (at.bDataMng.mDownloaders.size() != 0) {
					for (int ei = 0; ei < at.bDataMng.mDownloaders.size(); ei++) {
						at.bDataMng.paint.setColor(Color.DKGRAY);
						// Row ei spans from tth+unith*ei+padding to tth+unith*(ei+1); with tth=106
						// and unith=170, row 1 covers 286..446.
						rect.set(margin / 2, tth + (unith) * ei + padding, fw
								- margin / 2, tth + (unith) * (ei + 1));
						canvas.drawBitmap(itemBg, null, rect, at.bDataMng.paint);
						at.bDataMng.paint.setColor(0xff323232);
						at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);
						name = at.bDataMng.mDownloaders.get(ei).fileName;// 文件名
						// Names over 16 characters keep their first 12, then "....", then the
						// extension from the last dot; "my_long_video_file.mp4" becomes
						// "my_long_vide....mp4".
						if (name != null && name.length() > 16) {
							int dot = name.lastIndexOf(".");
							lastStr = dot >= 0 ? name.substring(dot) : "";
							name = name.substring(0, 12) + "...." + lastStr;
						}
						canvas.drawText(
								name,
								margin * 5 / 2 + fw / 9,
								tth + (unith) * ei + unith / 3
										+ PaintUtil.fontHH_4, at.bDataMng.paint);// 文件名称

						// The icon is chosen by suffix in a fixed order: apk, then picture, video,
						// music, else unknown. Shortening keeps the extension, so the shortened
						// name still matches.
						if (name.endsWith("apk")) {
							icon = im.getBmId(R.drawable.apk);
						} else {
							if (isPicture(name)) {
								icon = im.getBmId(R.drawable.picture);
							} else if (isVideo(name)) {
								icon = im.getBmId(R.drawable.video);
							} else if (isMusic(name)) {
								icon = im.getBmId(R.drawable.music);
							} else {
								icon = im.getBmId(R.drawable.unknown);
							}
						}
						// The icon is a square fw/9 wide (80 px at fw=720), centred on the row's
						// vertical middle.
						rect.set(margin * 3 / 2, tth + unith * ei + unith / 2
								- fw / 18,
								margin * 3 / 2 + fw / 9, tth + unith * ei
										+ unith / 2 + fw / 18);
						canvas.drawBitmap(icon, null, rect, at.bDataMng.paint);
						at.bDataMng.paint.setColor(Color.LTGRAY);
						sizeStr = StrUtil
								.formatSize(at.bDataMng.mDownloaders.get(ei).size);// 文件大小
						canvas.drawText(
								sizeStr,
								fw * 4 / 5 - margin * 2
										- at.bDataMng.paint.measureText(sizeStr),
								tth + (unith) * ei + unith / 2
										+ PaintUtil.fontHH_4, at.bDataMng.paint);

						// URLs are cut to their first 25 characters to fit beside the icon.
						urlName = at.bDataMng.mDownloaders.get(ei).url;
						if (urlName.length() > 25) {
							urlName = urlName.substring(0, 25);
						}
						canvas.drawText(
								urlName,
								margin * 5 / 2 + fw / 9,// 下载地址
								tth + (unith) * ei + unith * 2 / 3
										+ PaintUtil.fontHH_4, at.bDataMng.paint);

						// The pressed row's action text is dark grey, others blue.
						if (selIndex == ei) {
							at.bDataMng.paint.setColor(0xff323232);
						} else {
							at.bDataMng.paint.setColor(0xff1a70ea);
						}
						at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
						if (bPushManage) {
							canvas.drawText(
									"删除",
									fw
											- margin
											* 3
											/ 2
											- at.bDataMng.paint.measureText("删除"),
									tth
											+ (unith) * ei + unith / 2
											+ PaintUtil.fontHH_3,
									at.bDataMng.paint);
						}
						// State 1 means running, labelled pause (暂停); other states are labelled
						// continue (继续). The colour set afterwards is reused for the progress
						// fill: green while running, blue otherwise.
						if (at.bDataMng.mDownloaders.get(ei).state == 1) {
							if (bPushManage) {
								canvas.drawText(
										"删除",
										fw
												- margin
												* 3
												/ 2
												- at.bDataMng.paint
														.measureText("删除"),
										tth + (unith) * ei + unith / 2
												+ PaintUtil.fontHH_3,
										at.bDataMng.paint);
							} else {
								canvas.drawText(
										"暂停",
										fw
												- margin
												* 3
												/ 2
												- at.bDataMng.paint
														.measureText("暂停"),
										tth + (unith) * ei + unith / 2
												+ PaintUtil.fontHH_3,
										at.bDataMng.paint);
							}
							at.bDataMng.paint.setColor(0xff4cd964); // 绿色
						} else {
							if (bPushManage) {
								canvas.drawText(
										"删除",
										fw
												- margin
												* 3
												/ 2
												- at.bDataMng.paint
														.measureText("删除"),
										tth + (unith) * ei + unith / 2
												+ PaintUtil.fontHH_3,
										at.bDataMng.paint);
							} else {
								canvas.drawText(
										"继续",
										fw
												- margin
												* 3
												/ 2
												- at.bDataMng.paint
														.measureText("继续"),
										tth + (unith) * ei + unith / 2
												+ PaintUtil.fontHH_3,
										at.bDataMng.paint);
							}
							at.bDataMng.paint.setColor(0xff1a70ea); // 蓝色
						}
						// 进度条
						rect.set(margin * 3 / 2, tth + unith * (ei + 1) - 5
								- padding * 2, fw - margin * 3 / 2, tth
								+ unith * (ei + 1) - 5);
						canvas.drawBitmap(progressBg, null, rect,
								at.bDataMng.paint);
						// process is the 0..1 fraction written by onLoading. The fill width is (fw
						// - 3*margin)*progress; fw=720, margin=20 and progress 0.5 end the bar at
						// 30+330=360.
						progress = at.bDataMng.mDownloaders.get(ei).process;
						rectf.set(margin * 3 / 2, tth + unith * (ei + 1) - 5
								- padding * 2, (int) (margin * 3 / 2 + (fw - margin * 3)
								* progress), tth + unith * (ei + 1) - 8);
						canvas.drawRoundRect(rectf, r, r, at.bDataMng.paint);
					}
				}
				// Finished rows start below the title and all active rows.
				dy += downh + tth;
				// 下载完成文件
				for (int i = 0; i < loadFiles.length; i++) {
					at.bDataMng.paint.setColor(Color.DKGRAY);
					rect.set(margin / 2, dy + unith * i + padding, fw - margin
							/ 2, dy + unith * (i + 1));
					canvas.drawBitmap(itemBg, null, rect, at.bDataMng.paint);
					at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);
					at.bDataMng.paint.setColor(0xff323232);
					name = loadFiles[i].getName();
					if (name != null && name.length() > 16) {
						int dot = name.lastIndexOf(".");
						lastStr = dot >= 0 ? name.substring(dot) : "";
						name = name.substring(0, 12) + "...." + lastStr;
					}
					canvas.drawText(name, margin * 5 / 2 + fw / 9, dy
							+ unith * i + unith / 3, at.bDataMng.paint);

					// For APKs the icon is taken from the package file itself; any exception or a
					// null result falls back to the generic apk drawable.
					if (name.endsWith("apk")) {
						try {
							String downRootPath = SDCard
									.getSDCardRootPath(at)
									+ "/dodo/browser/"
									+ "download/";
							icon = DataMng.iconBitmap(BrowserUtil.getApkIcon(at,
									downRootPath + loadFiles[i].getName()));
						} catch (Exception e) {
							icon = null;
						}
						if (icon == null)
							icon = im.getBmId(R.drawable.apk);
					} else {
						if (isPicture(name)) {
							icon = im.getBmId(R.drawable.picture);
						} else if (isVideo(name)) {
							icon = im.getBmId(R.drawable.video);
						} else if (isMusic(name)) {
							icon = im.getBmId(R.drawable.music);
						} else {
							icon = im.getBmId(R.drawable.unknown);
						}
					}
					rect.set(margin * 3 / 2, dy + unith * i + unith / 2 - fw
							/ 18, margin * 3 / 2 + fw / 9, dy + unith * i
							+ unith / 2 + fw / 18);
					canvas.drawBitmap(icon, null, rect, at.bDataMng.paint);
					at.bDataMng.paint.setColor(Color.LTGRAY);
					sizeStr = StrUtil.formatSize(loadFiles[i].length());
					canvas.drawText(
							sizeStr,
							fw * 4 / 5 - margin
									- at.bDataMng.paint.measureText(sizeStr),
							dy + unith * i + unith / 2 + PaintUtil.fontHH_4,
							at.bDataMng.paint);
					canvas.drawText(StrUtil.formatTimer3(loadFiles[i]
							.lastModified()), margin * 5 / 2 + fw / 9, dy
							+ unith * i + unith / 2 + PaintUtil.fontHH_4,
							at.bDataMng.paint);

					// The source URL is looked up by file name in the map loaded by
					// getDownloadFileUrl; files without an entry show no URL.
					urlName = downUrl.get(loadFiles[i].getName());
					if (urlName != null) {
						if (urlName.length() > 25) {
							urlName = urlName.substring(0, 25);
						}
						canvas.drawText(
								urlName,
								margin * 5 / 2 + fw / 9,
								dy + unith * i + unith * 2 / 3
										+ PaintUtil.fontHH_4 * 2,
								at.bDataMng.paint);
					}

					at.bDataMng.paint.setColor(Color.BLACK);
					at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
					// Manage mode shows a checkbox from delSels[i]. Otherwise it shows an open
					// (打开) action whose press index counts after the active rows, matching how
					// onTouchEvent numbers rows.
					if (bPushManage) {
						if (delSels[i] == FLAG_CHECK)
							cb = im.getBmId(R.drawable.cb_s);
						else
							cb = im.getBmId(R.drawable.cb_n);
						rect.set(fw * 9 / 10, dy + unith * i + unith / 2 - fw
								/ 29, fw * 9 / 10 + fw * 2 / 29, dy + unith * i
								+ unith / 2 + fw / 29);
						canvas.drawBitmap(cb, null, rect, at.bDataMng.paint);
					} else {
						if (selIndex == at.bDataMng.mDownloaders.size() + i) {
							at.bDataMng.paint.setColor(0xff323232);
						} else {
							at.bDataMng.paint.setColor(0xff1a70ea);
						}
						at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
						canvas.drawText(
								"打开",
								fw
										- margin
										* 3
										/ 2
										- at.bDataMng.paint.measureText("打开"),
								dy + unith * i + unith / 2
										+ PaintUtil.fontHH_3, at.bDataMng.paint);
					}
				}
			}
			// The title bar is drawn after the rows and scrollbar so it covers rows scrolled
			// beneath it.
			at.bDataMng.paint.setColor(Color.DKGRAY);
			// 绘制滚动条
			draw_scroller(canvas, at.bDataMng.paint);
			drawTitleBar(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			BrowserUtil.writeLog(at, "DownloadView_onCreate():" + e.toString(),
					at.bDataMng.isDebug);
		}

	};

	Bitmap back, manage, cb, selAll, delSel;

	/**
	 * The title bar is drawn at topy so it stays fixed while content scrolls. selIndex -2, -3 and
	 * -4 select the pressed images for back, select-all and delete/manage. Select-all and delete
	 * appear only in manage mode. The manage button appears only when finished files exist.
	 */
	private void drawTitleBar(Canvas canvas) {
		at.bDataMng.paint.setColor(Color.DKGRAY);
		rect.set(0, topy, fw, topy + tth);
		canvas.drawBitmap(titleBg, null, rect, at.bDataMng.paint);
		at.bDataMng.paint.setColor(0xff323232);
		at.bDataMng.paint.setTextSize(PaintUtil.fontS_2);
		canvas.drawText("下载管理",
				fw / 2 - at.bDataMng.paint.measureText("下载管理") / 2f, topy
						+ tth / 2 + PaintUtil.fontHH_2, at.bDataMng.paint);
		if (selIndex == -2) {
			back = im.getBmId(R.drawable.tback_s); // 返回
		} else {
			back = im.getBmId(R.drawable.tback_n);
		}
		rect.set(fw / 10 - fw * 2 / 29, topy + tth / 2 - fw / 29, fw / 10, topy
				+ tth / 2 + fw / 29);
		canvas.drawBitmap(back, null, rect, at.bDataMng.paint);

		if (bPushManage) {
			if (selIndex == -3) { // 全选
				selAll = im.getBmId(R.drawable.sel_all_s);
			} else {
				selAll = im.getBmId(R.drawable.sel_all_n);
			}
			rect.set(fw * 8 / 10, topy + tth / 2 - fw / 29, fw * 8 / 10 + fw
					* 2 / 29, topy + tth / 2 + fw / 29);
			canvas.drawBitmap(selAll, null, rect, at.bDataMng.paint);
			if (selIndex == -4) { // 删除
				delSel = im.getBmId(R.drawable.del_s);
			} else {
				delSel = im.getBmId(R.drawable.del_n);
			}
			rect.set(fw * 9 / 10, topy + tth / 2 - fw / 29, fw * 9 / 10 + fw
					* 2 / 29, topy + tth / 2 + fw / 29);
			canvas.drawBitmap(delSel, null, rect, at.bDataMng.paint);
		} else {
			if (loadFiles != null && loadFiles.length > 0) {
				if (selIndex == -4) {
					manage = im.getBmId(R.drawable.manage_s);
				} else {
					manage = im.getBmId(R.drawable.manage_n);
				}
				rect.set(fw * 9 / 10, topy + tth / 2 - fw / 29, fw * 9 / 10 + fw
						* 2 / 29, topy + tth / 2 + fw / 29);
				canvas.drawBitmap(manage, null, rect, at.bDataMng.paint);
			}
		}
	}

	String name;
	float progress;

	public boolean onTouchEvent(MotionEvent event) {
		// DSView's touch_event is called first; the tdx, tdy, tux, tuy and bmoved values read
		// below are inherited fields.
		super.touch_event(event);
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Title zones by x: below fw/5 is back, fw*8/10..fw*9/10 is select-all, above
				// fw*9/10 is delete/manage. At fw=720 these are <144, 576..648 and >648.
				if (tdy < tth) { // 标题栏
					if (tdx < fw / 5) { // 返回
						selIndex = -2;
					} else if (tdx > fw * 8 / 10 && tdx < fw * 9 / 10) { // 全选
						selIndex = -3;
					} else if (tdx > fw * 9 / 10) {
						selIndex = -4;
					}
				} else { // 列表中
					if (tdx > fw * 3 / 4) { // 删除或暂停
						// Only the right quarter of a row reacts. The row index is
						// (topy+tdy-tth)/unith; topy=0 and tdy=400 give 294/170 = row 1.
						selIndex = (topy + tdy - tth) / unith;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:

				break;
			case MotionEvent.ACTION_UP:
				// Lifting always clears the highlight, and a drag cancels the action.
				selIndex = -1;
				if (bmoved)
					break;
				if (tuy < tth) { // 标题栏
					// Back first leaves manage mode and clears every check; only outside manage
					// mode does it switch views.
					if (tux < fw / 5) { // 返回
						if (bPushManage) {
							bPushManage = false;
							bSelAll = false;
							changeSelAll(FLAG_NORMAL);
						} else
							at.bDataMng.changView(1);
					} else if (tux > fw * 8 / 10 && tux < fw * 9 / 10) { // 全选
						if (bPushManage) {
							if (bSelAll) {
								bSelAll = false;
								changeSelAll(FLAG_NORMAL);
							} else {
								bSelAll = true;
								changeSelAll(FLAG_CHECK);
							}
						}
					} else if (tux > fw * 9 / 10) {
						// Delete opens the confirm dialog only when at least one finished file is
						// checked; otherwise it shows a tip.
						if (bPushManage) {
							boolean bdel = false;
							if (delSels != null && delSels.length > 0) {
								for (int i = 0; i < delSels.length; i++) {
									if (delSels[i] == FLAG_CHECK) {
										bdel = true;
										break;
									}
								}
							}
							if (bdel)
								delSelItem();
							else {
								at.showTip("请至少选择一个条目");
							}
						} else {
							// Manage mode can only be entered when there are finished files to
							// manage.
							if (loadFiles != null && loadFiles.length > 0) {
								bPushManage = true;
							}
						}
					}
				} else if (tuy > tth) {
					if (tux < fw * 3 / 4) {
						break;
					}
					int index = (int) ((topy + tuy - tth) / unith);
					if (index < loadFiles.length
							+ at.bDataMng.mDownloaders.size()) {
						// Indices at or past downh/unith are finished rows. With two active rows,
						// index 3 maps to loadFiles[1].
						if (downh == 0 || index >= downh / unith) { // 下载完成文件
							if (loadFiles == null || loadFiles.length == 0) {
								break;
							}
							if (downh != 0) {
								index = index - downh / unith;
							}
							// Toggling a checkbox recomputes bSelAll so the next select-all press
							// flips the right way.
							if (bPushManage) {
								if (!(tux > fw * 3 / 4 && tux < fw))
									break;
								if (delSels[index] == FLAG_CHECK) {
									delSels[index] = FLAG_NORMAL;
									bSelAll = isSelAll();
								} else {
									delSels[index] = FLAG_CHECK;
									bSelAll = isSelAll();
								}
							} else {
								// A finished file is opened by an Intent from
								// BrowserUtil.openFile; any failure shows a "no app to open this
								// file" tip.
								try {
									String downRootPath = SDCard
											.getSDCardRootPath(at)
											+ "/dodo/browser/"
											+ "download/";
									Intent intent = BrowserUtil
											.openFile(downRootPath
													+ loadFiles[index].getName());
									at.startActivity(intent);
								} catch (Exception e) {
									at.showTip("未找到打开此文件的软件");
								}
							}
						} else { // 正在下载
							if (at.bDataMng.mDownloaders.size() > 0) {
								String downRootPath = SDCard.getSDCardRootPath(at) + "/dodo/browser/" +
										"download/";
								MDownloader mDownloader = at.bDataMng.mDownloaders.get(index);
								if (bPushManage) {
									// In manage mode an active download is stopped, its
									// notification removed, its partial file deleted and the saved
									// list rewritten. setSize then recomputes the row layout.
									// A download restored from set/.downloadinfo has no handler or
									// notification until it is resumed.
									if (mDownloader.mHandler != null)
										mDownloader.mHandler.stop();
									if (mDownloader.mNotification != null)
										mDownloader.mNotification.cancelNotification();
									at.bDataMng.mDownloaders.remove(index);
									FileUtil.delete(new File(downRootPath
											+ mDownloader.fileName));
									at.bDataMng.saveDownloadInfo();
									setSize();
								} else {
									// State 0 means paused or not started. A download restored
									// without a callback gets one first. The download then starts
									// again into the same target path and is marked running.
									if (mDownloader.state == 0) {
										if (mDownloader.mAjaxCallBack == null) {
											createNewDownload(mDownloader);
										}
										mDownloader.mHandler = at.bDataMng.mFinalHttp
												.download(mDownloader.url, downRootPath
														+ mDownloader.fileName,
														true, mDownloader.mAjaxCallBack);
										mDownloader.state = 1;
									} else if (mDownloader.state == 1) {
										mDownloader.mHandler.stop();
										mDownloader.state = 0;
									}
								}
							}
						}
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			BrowserUtil.writeLog(at, "DownloadView_onTouchEvent():"
					+ e.toString(), at.bDataMng.isDebug);
		}
		// The view is redrawn after every event so highlights and state changes show at once.
		invalidate();
		return true;
	}

	/**
	 * Builds the notification and the callback that drives progress. onLoading stores
	 * current/count; 512 of 2048 gives process 0.25 and notification 25. onSuccess removes the
	 * entry whose name matches the finished file, saves the list and calls setSize, which moves
	 * the file into the finished section. postInvalidate is used because it can be called from any
	 * thread.
	 */
	private void createNewDownload(final MDownloader mDownloader) {
		mDownloader.mNotification = new MNotification(at, mDownloader._id,
				mDownloader.fileName);
		mDownloader.mAjaxCallBack = new AjaxCallBack<File>() {

			@Override
			public void onLoading(long count, long current) {
				mDownloader.process = (float)current/count;
				mDownloader.mNotification.setProgress((int)(current*100/count));
				postInvalidate();
			}

			@Override
			public void onSuccess(File finish) {
				for(MDownloader mDownloader : at.bDataMng.mDownloaders) {
					if(mDownloader.fileName.equals(finish.getName())) {
						at.bDataMng.mDownloaders.remove(mDownloader);
						at.bDataMng.saveDownloadInfo();
						break;
					}
				}
				setSize();
				postInvalidate();
			}
		};
	}

	/**
	 * Sets curShowDialog to 5, then shows a confirm dialog. OK deletes every file whose delSels
	 * entry is 1 (FLAG_CHECK), leaves manage mode and rebuilds the list; cancel stays in manage
	 * mode. The dialog width is set to fw after show(), once its window exists.
	 */
	private void delSelItem() {
		at.bDataMng.curShowDialog = 5;
		pv = new VTextPrompt(at, fw, fh, "删除选中文件", new String[] {
				"被删除的文件将无法恢复，",	"请确认继续删除？" }, new VTextPrompt.DCallback() {

			@Override
			public void onOk() {
				bPushManage = false;
				delDialog.dismiss();
				for (int i = 0; i < delSels.length; i++) {
					if (delSels[i] == 1) {
						FileUtil.delete(loadFiles[i]);
					}
				}
				setSize();
				invalidate();
			}

			@Override
			public void onCancel() {
				bPushManage = true;
				delDialog.dismiss();
				invalidate();
			}
		});
		delDialog = new Dialog(at, R.style.NormalDialogStyle);
		delDialog.setContentView(pv,
				new RelativeLayout.LayoutParams(-1, pv.ttotalh));
		delDialog.setCancelable(true);
		delDialog.setCanceledOnTouchOutside(false);
		delDialog.show();
		WindowManager.LayoutParams lp = delDialog.getWindow().getAttributes();
		lp.width = fw;
		delDialog.getWindow().setAttributes(lp);
	}

	/**
	 * Lists the download folder, skipping any file whose name equals an active download's
	 * fileName, so partial files never show as finished. Returns null if listing fails.
	 */
	private File[] getLoadFileInfos() {
		File[] files = null;
		try {
			String downRootPath = SDCard.getSDCardRootPath(at)
					+ "/dodo/browser/" + "download/";
			File fileRoot = new File(downRootPath);
			// 排除仍在下载中的文件
			FileFilter fileFilter = new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					boolean isNotFinish = false;
					for(MDownloader mDownloader : at.bDataMng.mDownloaders) {
						if(pathname.getName().equals(mDownloader.fileName)) {
							isNotFinish = true;
							break;
						}
					}
					return !isNotFinish;
				}
			};
			files = fileRoot.listFiles(fileFilter);
		} catch (Exception e) {
			e.printStackTrace();
			BrowserUtil.writeLog(at, "DownloadView_getLoadFileInfos():"
					+ e.toString(), at.bDataMng.isDebug);
		}
		return files;
	}

	/**
	 * Reverses the listing, e.g. [a,b,c] becomes [c,b,a]. It then recomputes downh and totalh and
	 * allocates a fresh delSels, which clears all checks. When loadFiles is null, downh and totalh
	 * keep their old values. The URL map is reloaded either way.
	 */
	public void setSize() {
		try {
			loadFiles = getLoadFileInfos();
			if (loadFiles != null) {
				File[] _loadFiles = new File[loadFiles.length];
				for(int i = 0; i < loadFiles.length; i++) {
					_loadFiles[loadFiles.length - i - 1] = loadFiles[i];
				}
				loadFiles = _loadFiles;
				downh = at.bDataMng.mDownloaders.size() * unith;
				totalh = tth + loadFiles.length * unith + downh;
				delSels = new int[loadFiles.length];
			}
			getDownloadFileUrl();
		} catch (Exception e) {
			e.printStackTrace();
			BrowserUtil.writeLog(at, "DownloadView_setSize():" + e.toString(),
					at.bDataMng.isDebug);
		}
	}

	boolean bSelAll;
	boolean bPushManage;

	FileUtil fileUtil;
	HashMap<String, String> downUrl;

	private void getDownloadFileUrl() {
		try {
			if (downUrl == null) {
				downUrl = new HashMap<String, String>();
			} else {
				downUrl.clear();
			}
			if (fileUtil == null) {
				fileUtil = new FileUtil();
			}
			String sdpath = SDCard.getSDCardRootPath(at);
			if (sdpath != null) {
				String dataRootPath = sdpath + "/.dodo/browser/";
				String json = fileUtil.read(dataRootPath
						+ "cache/" + ".downurl");
				if (json != null) {
					String[] records = json.trim().split("@,@");
					String[] record;
					if (records != null) {
						for (int i = 0; i < records.length; i++) {
							record = records[i].split(",@,");
							if (record != null) {
								downUrl.put(record[0], record[1]);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String sizeStr, urlName, lastStr;
	private static final int FLAG_CHECK = 1;
	private static final int FLAG_NORMAL = 0;

	int[] delSels;
	/**
	 * Values 0 and up are row indices: active rows first, then finished rows.
	 */
	int selIndex = -1; // -1无选 -2返回 -3全选 -4删除/管理

	public void changeSelAll(int flag) {
		for (int i = 0; delSels != null && i < delSels.length; i++) {
			delSels[i] = flag;
		}
	}

	boolean isAllSel;

	/**
	 * True only when no entry is FLAG_NORMAL, so an empty array counts as all selected.
	 */
	private boolean isSelAll() {
		isAllSel = true;
		for (int i = 0; i < delSels.length; i++) {
			if (delSels[i] == FLAG_NORMAL) {
				isAllSel = false;
			}
		}
		return isAllSel;
	}

	/**
	 * Draws nothing when content fits the view. Thumb length is vh²/totalh and its offset
	 * topy*vh/totalh; vh=1280, totalh=2560 and topy=640 give a 640 px thumb moved 320 px down.
	 */
	@Override
	protected void draw_scroller(Canvas cvs, Paint paint) {
		try {
			if (totalh <= 0 || totalh <= vh)
				return;
			sl_unith = vh * vh * 1f / (float) totalh;
			sl_dy = (float) topy * vh * 1f / (float) totalh;
			rectf.set(vw - sl_w - 1, topy + tth + sl_dy, vw - 1, topy + sl_dy
					+ sl_unith);
			cvs.drawRoundRect(rectf, sl_radius, sl_radius, at.bDataMng.paint);
		} catch (Exception e) {
			Logger.e("DSView draw scroller = " + e.toString());
		}
	}

	/**
	 * A case-sensitive suffix test with no dot, so any name ending in these letters, such as one
	 * ending in "au", counts as music.
	 */
	private boolean isMusic(String name) {
		return (name.endsWith("m4a") || name.endsWith("mp3")
				|| name.endsWith("mid") || name.endsWith("xmf")
				|| name.endsWith("ogg") || name.endsWith("wav")
				|| name.endsWith("pcm") || name.endsWith("tta")
				|| name.endsWith("flac") || name.endsWith("au")
				|| name.endsWith("ape") || name.endsWith("tak")
				|| name.endsWith("wv") || name.endsWith("aac"));
	}

	/**
	 * Matches video names by a case-sensitive suffix without the dot.
	 */
	private boolean isVideo(String name) {
		return (name.endsWith("3gp") || name.endsWith("mp4")
				|| name.endsWith("wmv") || name.endsWith("asf")
				|| name.endsWith("asx") || name.endsWith("rm")
				|| name.endsWith("rmvb") || name.endsWith("mpg")
				|| name.endsWith("mpeg") || name.endsWith("mpe")
				|| name.endsWith("3gp") || name.endsWith("mov")
				|| name.endsWith("m4v") || name.endsWith("avi")
				|| name.endsWith("dat") || name.endsWith("mkv")
				|| name.endsWith("flv") || name.endsWith("vob"));
	}

	/**
	 * Matches picture names by a case-sensitive suffix without the dot; the apk and picture tests
	 * in onDraw run before this one and the video test.
	 */
	private boolean isPicture(String name) {
		return (name.endsWith("jpg") || name.endsWith("gif")
				|| name.endsWith("png") || name.endsWith("jpeg")
				|| name.endsWith("bmp") || name.endsWith("pcx")
				|| name.endsWith("tiff") || name.endsWith("tga")
				|| name.endsWith("exif") || name.endsWith("fpx")
				|| name.endsWith("svg") || name.endsWith("psd")
				|| name.endsWith("cdr") || name.endsWith("pcd")
				|| name.endsWith("dxf") || name.endsWith("ufo")
				|| name.endsWith("eps") || name.endsWith("ai")
				|| name.endsWith("hdri") || name.endsWith("raw"));
	}
}
