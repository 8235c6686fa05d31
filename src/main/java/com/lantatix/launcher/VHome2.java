/*
 * Draws and edits the home from DataMng's pages, folders and hotseat. DataMng loads apps and
 * reports back through loadedAllApps, which installs lt_ws and arrHot; until then most methods
 * return early on a null lt_ws. Touches are handled in priority order: an open folder first, then
 * a dragged item, then the upward pull of the media panel, then DHSfView's paging. A long press
 * starts edit mode and picks up an item, and drop() settles it. Every change to the arrangement
 * ends in changed(), which recounts pages and writes the layout.
 */
package com.lantatix.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import hz.dodo.HZDodo;
import hz.dodo.Logger;
import hz.dodo.PaintUtil;
import hz.dodo.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home: pages of 5 rows by 4 columns, folders, the hotseat and a page indicator, drawn from
 * DataMng's data. VLauncher ticks run() every 50 ms off the UI thread; changes to the data are
 * made under this object's lock, which reDraw() holds too.
 */
public class VHome2 extends DHSfView implements DataMng.Callback {

	LauncherAt at;
	DataMng dm;
	/**
	 * The pages DataMng handed to loadedAllApps. While DR.DATA_BEGIN is 1, index 0 is the
	 * browser's empty page.
	 */
	List<List<DOB>> lt_ws;
	/**
	 * Hotseat slots by position; a null entry is an empty slot.
	 */
	DOB[] arrHot;
	/** Neighbours that the hotseat is moving aside. */
	List<DOB> lt_tp = new CopyOnWriteArrayList<DOB>();
	/**
	 * Any thread may set this to ask the next tick for a redraw; run() clears it before drawing.
	 */
	public boolean newInfo;
	int editw, edith, editcentery;
	/**
	 * topm is the strip above the rows, indh the page-indicator strip below them, and hottop the y
	 * where the hotseat begins.
	 */
	int topm, indh, hottop, unitw, unith;
	/**
	 * web mirrors whether page 0 is the browser's. pulling is true while an upward drag moves the
	 * media panel.
	 */
	boolean web, pulling;
	/**
	 * While openFolder is set, its overlay takes every touch. dragDob belongs to no page while it
	 * is held, so drop() must put it back.
	 */
	DOB openFolder, dragDob;
	int dragx, dragy;
	Paint p;
	/**
	 * The icon's area inside its cell bitmap, used as the source rectangle when folder children
	 * are drawn small.
	 */
	Rect src;
	RectF dst;

	public VHome2(LauncherAt at, int fw, int fh) {
		super(at, fw, fh);
		this.at = at;
		unitw = at.unitw;
		unith = at.unith;
		topm = fh / 40;
		indh = fh / 40;
		hottop = fh - at.hoth;
		editw = fw * 5 / 6;
		edith = unith / 2;
		editcentery = fh / 2;
		web = DR.DATA_BEGIN == 1;
		p = new Paint(Paint.ANTI_ALIAS_FLAG);
		dst = new RectF();
		dm = new DataMng(at, this, fw, fh);
		src = new Rect();
		dm.rectf.round(src);
		// The outcome arrives through loadedAllApps, or through error with this text shown as a
		// tip.
		dm.loadAllApps("加载程序出错");
	}

	// ---------------------------------------------------------------- data

	@Override
	public void loadedAllApps(final List<List<DOB>> data, final DOB[] hotInfo, String tag) {
		// The swap happens under this lock, which reDraw also holds, so a frame never draws a new
		// lt_ws beside an old arrHot.
		at.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (VHome2.this) {
					lt_ws = data;
					arrHot = hotInfo;
				}
				// The page count is reset and the view opens on the home page.
				upScreen(lt_ws.size(), DR.HOME_INDEX);
				newInfo = true;
				at.vlauncher.loadAppSuccess();
			}
		});
	}

	@Override
	public void error(String tag) {
		at.showTip(tag);
	}

	/** The package's launcher activities join the last page, or a new one when it is full. */
	synchronized void addPkg(String pkgname) {
		// One package may bring several launcher activities, so a list comes back; null or empty
		// adds nothing.
		List<DOB> list = dm.createDOB(pkgname);
		if (lt_ws == null || list == null || list.isEmpty()) {
			return;
		}
		for (DOB dob : list) {
			List<DOB> last = lt_ws.get(lt_ws.size() - 1);
			// A new page starts when the last one holds iRC items or when only the browser's page
			// exists, so apps never land on page 0 while it is the browser's.
			if (last.size() >= dm.iRC || lt_ws.size() <= DR.DATA_BEGIN) {
				last = new ArrayList<DOB>();
				lt_ws.add(last);
			}
			last.add(dob);
		}
		changed();
	}

	/** The package leaves the pages, the folders, the hotseat, the icon cache and the media slots. */
	synchronized void removePkg(String pkgname) {
		if (lt_ws == null) {
			return;
		}
		for (List<DOB> page : lt_ws) {
			// The loops run backwards so that a removal does not shift the next unvisited item.
			for (int i = page.size() - 1; i >= 0; i--) {
				DOB dob = page.get(i);
				if (dob.type == DR.V_TYPE_FOLDER) {
					for (int k = dob.childSize() - 1; k >= 0; k--) {
						removeIf(dob.getChild(k), pkgname, dob, null);
					}
				} else {
					removeIf(dob, pkgname, null, page);
				}
			}
		}
		// Hotseat entries are removed separately, along with their cached cell bitmaps.
		for (DOB dob : dm.getHotSeat(pkgname)) {
			dm.delHot(dob);
			dm.remove_bm(dob.query_smap(DR.K_ATN));
		}
		// checkData drops folders and pages that the removal emptied.
		dm.checkData();
		if (at.vlauncher.pv != null) {
			at.vlauncher.pv.removePkg(pkgname);
		}
		changed();
	}

	/**
	 * Removes dob only if it belongs to pkgname: from folder when one is given, else from page.
	 * Its cached bitmap is dropped as well.
	 */
	void removeIf(DOB dob, String pkgname, DOB folder, List<DOB> page) {
		if (pkgname.equals(dob.query_smap(DR.K_PKG_NAME))) {
			if (folder != null) {
				folder.delChild(dob);
			} else {
				page.remove(dob);
			}
			dm.remove_bm(dob.query_smap(DR.K_ATN));
		}
	}

	/** After a change of the arrangement: new page count, a redraw and the saved file. */
	void changed() {
		// Keeping si leaves the user on the page they were viewing.
		upScreen(lt_ws.size(), si);
		dm.write(lt_ws, arrHot, 0);
		newInfo = true;
	}

	/** Page 0, the browser's, comes or goes; VLauncher has already set DR.HOME_INDEX and DR.DATA_BEGIN. */
	synchronized void chgWebSwitch(boolean on) {
		if (on == web) {
			return;
		}
		web = on;
		if (lt_ws == null) {
			return;
		}
		if (on) {
			// Inserting page 0 shifts si and dx by one page, so the apps on screen do not jump.
			// Turning off reverses the shift, clamped at 0.
			lt_ws.add(0, new ArrayList<DOB>());
			si++;
			dx += fw;
			// VLauncher places the new layer only within two pages of it; until then it waits off screen.
			at.vlauncher.webLayout.layout(-dx, at.offsbarh, fw - dx, fh + at.offsbarh);
		} else {
			lt_ws.remove(0);
			si = Math.max(si - 1, 0);
			dx = Math.max(dx - fw, 0);
		}
		// dxdest is realigned with si so that no leftover scroll runs after the switch.
		dxdest = si * fw;
		changed();
	}

	// ---------------------------------------------------------------- ticks

	/** One 50 ms frame: the page scroll, the hotseat's moves and the edit mode's shaking. */
	public void run() {
		try {
			// The flags are cleared up front, so a request raised during this frame is kept for
			// the next one.
			boolean draw = newInfo || reDraw;
			newInfo = false;
			reDraw = false;
			if (fling && dxframe > 0) {
				// Each frame moves an equal share of the remaining distance, so the scroll is
				// linear. For example, 0 to 700 over 3 frames goes 233, 466, 700. Setting dx to
				// dxdest at the end removes rounding.
				dx += (dxdest - dx) / dxframe;
				dxframe--;
				if (dxframe == 0) {
					dx = dxdest;
					completeScroll();
				}
				// The wallpaper offset and VLauncher's layers, such as the web layout, follow the
				// page scroll.
				chgWallPaperDx(dx);
				if (getParent() instanceof VLauncher) {
					((VLauncher) getParent()).layout();
				}
				draw = true;
			} else if (fling) {
				// A finger-down stopped the snap (DHSfView sets dxframe to 0), so the scroll has ended.
				fling = false;
			}
			// lt_tp is copy-on-write, so a finished item can be removed inside this loop. curx
			// eases toward newx like the page scroll.
			for (DOB ob : lt_tp) {
				if (ob.frame > 0) {
					ob.curx += (ob.newx - ob.curx) / ob.frame;
					ob.frame--;
				}
				if (ob.frame <= 0) {
					ob.moveing = DR.V_MOVEING_NA;
					lt_tp.remove(ob);
				}
				draw = true;
			}
			// Edit mode redraws every tick so that the icons keep shaking.
			if (editmod || draw) {
				reDraw();
			}
		} catch (Exception e) {
			Logger.e("VHome2 run() " + e.toString());
		}
	}

	// ---------------------------------------------------------------- drawing

	@Override
	protected void drawView(Canvas cvs, int ox) {
		if (lt_ws == null) {
			return;
		}
		for (int i = 0; i < lt_ws.size(); i++) {
			// Only pages that overlap the screen are drawn. With fw 720 and ox -800, page 0 at
			// -800 is skipped while page 1 at -80 and page 2 at 640 are drawn.
			int x0 = i * fw + ox;
			if (x0 <= -fw || x0 >= fw) {
				continue;
			}
			List<DOB> page = lt_ws.get(i);
			// Item j sits in column j % 4 and row j / 4, so j 5 is row 1, column 1; items past iRC
			// are not drawn.
			for (int j = 0; j < page.size() && j < dm.iRC; j++) {
				drawDob(cvs, page.get(j), x0 + (j % 4) * unitw, topm + (j / 4) * unith);
			}
		}
		// page indicator
		float r = indh / 4f;
		// Dots are 4r apart and centred: for 3 dots and r 8 they sit at centre minus 32, centre,
		// and centre plus 32.
		float cx = fw / 2f - (sc - 1) * r * 2;
		for (int i = 0; i < sc; i++) {
			p.setColor(i == si ? DR.clr_circle_select : DR.clr_circle_normal);
			cvs.drawCircle(cx + i * r * 4, topm + 5 * unith + indh / 2f, r, p);
		}
		// hotseat
		p.setColor(DR.clr_rect_hotseat);
		cvs.drawRect(0, hottop, fw, fh, p);
		for (int i = 0; i < arrHot.length; i++) {
			DOB ob = arrHot[i];
			if (ob != null && ob != dragDob) {
				// A hotseat item being moved aside is drawn at its eased curx, which is its
				// centre. The dragged item is skipped here and drawn on top afterwards.
				drawDob(cvs, ob, ob.moveing == DR.V_MOVEING_ING ? ob.curx - at.hotw_h : i * at.hotw, hottop);
			}
		}
		if (dragDob != null) {
			// The dragged item is drawn after the pages and the hotseat, so only an open folder
			// covers it.
			drawDob(cvs, dragDob, dragx - unitw / 2, dragy - at.icony);
		}
		if (openFolder != null) {
			drawFolder(cvs);
		}
	}

	void drawDob(Canvas cvs, DOB dob, int x, int y) {
		cvs.save();
		if (editmod) {
			// The shake rotates about the icon's centre, and nextAngle advances the item's own
			// swing.
			cvs.rotate(dob.nextAngle(), x + at.unitw_h, y + at.icony);
		}
		if (dob.type == DR.V_TYPE_APP) {
			Bitmap bm = dm.queryICON(dob.query_smap(DR.K_ATN));
			if (bm != null) {
				cvs.drawBitmap(bm, x, y, null);
			}
		} else {
			dst.set(dm.rectf);
			dst.offset(x, y);
			p.setColor(DR.clr_rect_folder_icon);
			cvs.drawRoundRect(dst, at.radius, at.radius, p);
			// up to 9 children in a 3 by 3 grid
			float s = dm.rectf.width() / 3;
			// Up to nine children are drawn in a 3 by 3 grid of squares a third of the icon wide,
			// each shrunk by a tenth on every side.
			for (int k = 0; k < dob.childSize() && k < 9; k++) {
				Bitmap bm = dm.queryICON(dob.getChild(k).query_smap(DR.K_ATN));
				if (bm != null) {
					RectF d = new RectF(0, 0, s, s);
					d.offset(x + dm.rectf.left + (k % 3) * s, y + dm.rectf.top + (k / 3) * s);
					d.inset(s / 10, s / 10);
					cvs.drawBitmap(bm, src, d, null);
				}
			}
			// An app's label is part of its cell bitmap, but a folder's label is drawn here.
			drawLabel(cvs, dob.query_smap(DR.K_FOLDNAME), x + at.unitw_h, y + dm.txtbtm);
		}
		cvs.restore();
	}

	void drawLabel(Canvas cvs, String text, float cx, float baseline) {
		p.setTextSize(PaintUtil.fontS_5);
		p.setColor(DR.clr_txt_white);
		p.setShadowLayer(1, 2, 2, DR.clr_txt_shadowlayer);
		// The name is shortened to fit the cell width less one font size.
		String s = StrUtil.breakText("" + text, unitw - PaintUtil.fontS_5, p);
		cvs.drawText(s, cx - p.measureText(s) / 2, baseline, p);
		p.clearShadowLayer();
	}

	/** The open folder: its name above its children, 4 a row, over a dimmed home. */
	int folderTop() {
		// Rows round up, so five children need two rows.
		int rows = (openFolder.childSize() + 3) / 4;
		// The panel, the name strip plus the rows, is centred vertically.
		return (fh - edith - rows * unith) / 2;
	}

	void drawFolder(Canvas cvs) {
		p.setColor(DR.clr_bg_black_50);
		cvs.drawRect(0, 0, fw, fh, p);
		int top = folderTop();
		int rows = (openFolder.childSize() + 3) / 4;
		p.setColor(DR.clr_rect_folder);
		cvs.drawRect(0, top, fw, top + edith + rows * unith, p);
		// Recomputed on every draw as the middle of the name strip, which the name text is drawn
		// around.
		editcentery = top + edith / 2;
		// The name is hidden while the rename field is over it.
		if (!at.vlauncher.editadded) {
			p.setTextSize(PaintUtil.fontS_3);
			p.setColor(DR.clr_txt_white);
			String name = "" + openFolder.query_smap(DR.K_FOLDNAME);
			cvs.drawText(name, (fw - p.measureText(name)) / 2, editcentery + PaintUtil.fontHH_3, p);
		}
		for (int k = 0; k < openFolder.childSize(); k++) {
			drawDob(cvs, openFolder.getChild(k), (k % 4) * unitw, top + edith + (k / 4) * unith);
		}
	}

	// ---------------------------------------------------------------- touch

	int hitHot, hitIndex;

	/** The item under (x, y) on the current page or in the hotseat, else null. */
	DOB hit(int x, int y) {
		// These are reset on every call. Callers read them afterwards to learn whether the hit was
		// a hotseat slot or a page cell.
		hitHot = -1;
		hitIndex = -1;
		if (lt_ws == null || x < 0 || x >= fw) {
			return null;
		}
		if (y >= hottop) {
			// The slot is x / hotw; with hotw 180, x 500 is slot 2.
			hitHot = x / at.hotw;
			return dm.getHot(hitHot);
		}
		int r = (y - topm) / unith;
		// Points above the rows or in the indicator strip hit nothing.
		if (y < topm || r >= dm.row || si >= lt_ws.size()) {
			return null;
		}
		// With 4 columns, cell width 180 and row height 202, a point 250 px below topm and 400 px
		// across gives index 1 * 4 + 2 = 6.
		hitIndex = r * dm.column + x / unitw;
		List<DOB> page = lt_ws.get(si);
		return hitIndex < page.size() ? page.get(hitIndex) : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();
		int act = event.getAction();
		if (openFolder != null) {
			if (act == MotionEvent.ACTION_UP) {
				tapFolder(x, y);
			}
			return true;
		}
		if (dragDob != null) {
			if (act == MotionEvent.ACTION_MOVE) {
				drag(x, y);
			} else if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
				drop();
			}
			return true;
		}
		VLauncher vl = at.vlauncher;
		// An upward drag that has not moved sideways brings in the media panel from the bottom.
		if (act == MotionEvent.ACTION_MOVE && !pulling && !editmod && movedx < HZDodo.sill && tdy - y > HZDodo.sill && vl.mediaSwitch) {
			pulling = true;
			// Cancelling keeps a pending long press from starting edit mode in the middle of the
			// pull.
			cancelDelayLongPress();
			vl.addPullView();
		}
		if (pulling) {
			if (act == MotionEvent.ACTION_MOVE) {
				vl.changePvTop(y);
			} else if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
				pulling = false;
				vl.startMove(0);
			}
			return true;
		}
		// DHSfView handles the paging and long-press timing, and sets moved and tux/tuy.
		super.onTouchEvent(event);
		// A tap is an up without movement outside edit mode. In edit mode a tap does nothing.
		if (act == MotionEvent.ACTION_UP && !moved && !editmod) {
			DOB dob = hit(tux, tuy);
			if (dob != null && dob.type == DR.V_TYPE_APP) {
				at.startApp(dob);
			} else if (dob != null) {
				openFolder = dob;
				newInfo = true;
			}
		}
		return true;
	}

	void tapFolder(int x, int y) {
		int top = folderTop();
		// k is the child under the finger, counted 4 to a row below the name strip; the strip
		// itself gives -1.
		int k = y < top + edith ? -1 : (y - top - edith) / unith * 4 + x / unitw;
		// A tap on the name strip opens the rename field, a tap on a child launches it, and
		// anywhere else closes the folder.
		if (y >= top && y < top + edith) {
			at.vlauncher.addEdit();
		} else if (k >= 0 && k < openFolder.childSize()) {
			at.startApp(openFolder.getChild(k));
		} else {
			closeFolder();
		}
		newInfo = true;
	}

	void closeFolder() {
		// The rename field belongs to the folder and goes away with it.
		if (at.vlauncher.editadded) {
			at.vlauncher.removeEdit();
		}
		openFolder = null;
		newInfo = true;
	}

	/** The text of the rename field: a folder keeps its old name for blank text. */
	void onEditContent(String txt) {
		// Empty or null text is ignored; the layout file is written only on a real rename.
		if (openFolder != null && txt != null && !txt.isEmpty()) {
			openFolder.put_smap(DR.K_FOLDNAME, txt);
			dm.write(lt_ws, arrHot, 0);
		}
		newInfo = true;
	}

	/** A long press starts edit mode and picks up the item under the finger. */
	@Override
	synchronized void onLongPress() {
		// Long presses are ignored before loading, over an open folder, and during a pull.
		if (lt_ws == null || openFolder != null || pulling) {
			return;
		}
		editmod = true;
		DOB dob = hit(tmx, tmy);
		if (dob != null) {
			// A page item leaves its page at once. A hotseat item stays in arrHot until the drag
			// goes above hottop, where drag() calls delHot.
			if (hitHot < 0) {
				lt_ws.get(si).remove(dob);
			}
			dragDob = dob;
			dragx = tmx;
			dragy = tmy;
		}
		newInfo = true;
	}

	public void startEditMod() {
		editmod = true;
		newInfo = true;
	}

	synchronized void drag(int x, int y) {
		dragx = x;
		dragy = y;
		// Only apps may enter the hotseat. startMoveHot inserts at the slot under the finger and
		// pushes neighbours into lt_tp, or refuses when all four slots are full.
		if (y >= hottop && dragDob.type == DR.V_TYPE_APP) {
			dm.startMoveHot(x, dragDob, lt_tp);
		} else if (y < hottop) {
			// The edge strips are a quarter cell wide. The fling check prevents a second turn
			// mid-scroll, and the page never turns back onto the browser's page.
			dm.delHot(dragDob);
			// Held at either edge, the pages turn.
			if (!fling && x > fw - unitw / 4 && si < sc - 1) {
				snapToScreen(si + 1);
			} else if (!fling && x < unitw / 4 && si > DR.DATA_BEGIN) {
				snapToScreen(si - 1);
			}
		}
		newInfo = true;
	}

	/** Puts the dragged item where it is over: the hotseat keeps it, else the cell of the page. */
	synchronized void drop() {
		DOB dob = dragDob;
		dragDob = null;
		// An item the hotseat did not keep goes into a page, never page 0 while that page is the
		// browser's.
		if (dm.indexOfHot(dob) < 0) {
			int page = Math.max(si, DR.DATA_BEGIN);
			while (page >= lt_ws.size()) {
				lt_ws.add(new ArrayList<DOB>());
			}
			List<DOB> lt = lt_ws.get(page);
			// The cell comes from the drop point and is clamped at 0 for drops above the rows.
			int idx = Math.max(0, (dragy - topm) / unith * dm.column + dragx / unitw);
			// A full page sends the item to the end of the next page with room, adding pages as
			// needed.
			while (lt.size() >= dm.iRC) {
				if (++page >= lt_ws.size()) {
					lt_ws.add(new ArrayList<DOB>());
				}
				lt = lt_ws.get(page);
				idx = lt.size();
			}
			// An index past the page's end appends the item.
			lt.add(Math.min(idx, lt.size()), dob);
		}
		// This drops the folder or page that the drag emptied before changed() writes the layout.
		dm.checkData();
		changed();
	}

	// ---------------------------------------------------------------- keys

	/** Closes a folder or edit mode, else goes to the home page. */
	void onHomePressed() {
		// The first Home press only closes a folder or edit mode; a later press snaps to the home
		// page.
		if (!onPressBack()) {
			snapToScreen(DR.HOME_INDEX);
		}
	}

	/** Closes a folder or edit mode; false when neither was open. */
	boolean onPressBack() {
		if (openFolder != null) {
			closeFolder();
		} else if (editmod) {
			editmod = false;
			// Leaving edit mode while holding an item drops it where it is, so it is not lost.
			if (dragDob != null) {
				drop();
			}
		} else {
			return false;
		}
		newInfo = true;
		return true;
	}

	void destroy() {
		dm.destroy();
	}
}
