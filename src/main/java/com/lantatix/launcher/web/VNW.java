/*
 * Draws and handles a panel that lists the open browser windows, with an icon, a numbered title
 * and a delete mark on each row and a bottom bar with a new-window button and a delete-all button.
 * Drawing and touch handling both read the shared window list in launcher.bDataMng.web.webviews,
 * the current window in web.webview and the parallel clickTimes list, which are kept in the same
 * order. A touch-down records the pressed row or bottom button in selIndex for highlighting. On
 * touch-up the action runs, and most actions remove this panel and bgView from the web container.
 * Each event ends with a redraw.
 */
package com.lantatix.launcher.web;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;

import hz.dodo.DSView;
import hz.dodo.ImgMng;
import hz.dodo.PaintUtil;
import hz.dodo.SDCard;

/**
 * 多窗口视图
 */
public class VNW extends DSView {
  LauncherAt launcher;
  Rect rect;
  RectF rectf;
  /**
   * Horizontal inset derived from the width; the panel's outer edges sit at margin / 2 from each
   * side.
   */
  int margin;// 间隔
  int padding;// 间隔
  /**
   * Row height as a twelfth of the view height, e.g. 106 px for a 1280 px tall view; touch rows
   * are found by dividing y by this value.
   */
  int unith;// 各窗口项目的高度
  int bottomh;// 底面板的高度
  int btnh;// 按钮高度
  int drawY;// 绘图Y坐标
  /**
   * -1 means nothing is pressed, 0 to size-1 a window row, size the bottom-left button and size+1
   * the bottom-right button, where size is the window count.
   */
  int selIndex = -1;// 当前选中的项
  int viewHeight, viewWidth;
  int cornerRadius;// 圆角半径

  Bitmap arrow;
  Bitmap icon, delWin;
  ImgMng imgMng;

  /**
   * Scratch values reused for each row in onDraw.
   */
  String titleStr, iconName;

  public VNW(Context context) {
    super(context);
  }

  /**
   * Derives every layout size from the given dimensions, e.g. width 720 and height 1280 give unith
   * 106, bottomh 128, margin 20, padding 10, btnh 85 and cornerRadius 8. The context must be a
   * LauncherAt, or the cast throws.
   */
  public VNW(Context context, int width, int height) {
    super(context, width, height);
    launcher = (LauncherAt) context;

    viewHeight = height;
    viewWidth = width;
    rect = new Rect();
    rectf = new RectF();
    unith = viewHeight / 12;
    bottomh = viewHeight / 10;
    margin = viewWidth / 36;
    padding = viewHeight / 120;
    btnh = viewHeight / 15;
    cornerRadius = viewWidth * 8 / 720;

    imgMng = ImgMng.getInstance(launcher);
    arrow = imgMng.getBmId(R.drawable.arrow);

    // Content height: one row per window plus one spare row plus the bottom bar, e.g. 3 windows
    // give 3*106+106+128 = 552 px.
    totalh = launcher.bDataMng.web.webviews.size() * unith + unith + bottomh;

    // Radii run clockwise from top-left in x/y pairs, so each button is rounded on its outer
    // bottom corner only.
    sdLeft = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 0, 0,
        0, 0, cornerRadius, cornerRadius }, null, null));
    sdRight = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 0, 0, cornerRadius,
        cornerRadius, 0, 0 }, null, null));
    // Root for cached site icons; onDraw appends cache/icon/<name>.ddg to it.
    dataRootPath = SDCard.getSDCardRootPath(launcher) + "/.dodo/browser/";
  }

  /**
   * Used only to highlight a pressed bottom button so the highlight follows the panel's rounded
   * bottom corners.
   */
  ShapeDrawable sdLeft, sdRight;
  VTextPrompt delPrompt;
  /**
   * At most one confirm dialog is kept; a showing one is dismissed before another is built.
   */
  Dialog delDialog;

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.setDrawFilter(PaintUtil.pfd);
    canvas.drawColor(Color.TRANSPARENT);

    try {
      // Everything panel-relative is offset by topy; the window rows below use fixed y values from
      // 0.
      drawY = 0;
      // 平移
      drawY += topy;

      // 背景面板
      launcher.bDataMng.paint.setColor(Color.WHITE);
      // With 10 windows, the limit enforced in onTouchEvent, the panel fills the whole height;
      // otherwise its top sits size*unith+bottomh above the bottom, e.g. 3 windows give
      // 1280-(318+128) = 834 when topy is 0.
      if (launcher.bDataMng.web.webviews.size() == 10)
        rectf.set(margin / 2, drawY, viewWidth - margin / 2, drawY + viewHeight
            - viewWidth / 48);
      else
        rectf
            .set(
                margin / 2,
                drawY + viewHeight
                    - (launcher.bDataMng.web.webviews.size() * unith + bottomh),
                viewWidth - margin / 2, drawY + viewHeight - viewWidth / 48);
      canvas.drawRoundRect(rectf, padding, padding, launcher.bDataMng.paint);

      // 收起按钮
      launcher.bDataMng.paint.setColor(Color.BLACK);
      // Collapse arrow centred at 70% of the width, drawn in the bottom strip of height viewWidth
      // / 48 below the panel.
      rect.set(viewWidth * 7 / 10 - viewWidth / 29, drawY + viewHeight
          - viewWidth / 48, viewWidth * 7 / 10 + viewWidth / 29, drawY
          + viewHeight);
      canvas.drawBitmap(arrow, null, rect, launcher.bDataMng.paint);

      launcher.bDataMng.paint.setStyle(Paint.Style.FILL);
      launcher.bDataMng.paint.setColor(Color.WHITE);
      launcher.bDataMng.paint.setTextSize(PaintUtil.fontS_3);

      // 画窗口列表
      for (int i = 0; i < launcher.bDataMng.web.webviews.size(); i++) {

        // 分隔线
        launcher.bDataMng.paint.setColor(DR.clr_text_gray_line);
        // Separator under row i at y = unith*(i+1).
        canvas.drawLine(margin / 2, unith * (i + 1), viewWidth - margin / 2,
            unith * (i + 1) + 1, launcher.bDataMng.paint);

        // The pressed row gets a filled highlight inset by padding / 2 top and bottom.
        if (selIndex == i) {
          launcher.bDataMng.paint.setColor(DR.clr_text_gray_line);
          rect.set(margin, unith * i + padding / 2, viewWidth - margin, unith
              * (i + 1) - padding / 2);
          canvas.drawRect(rect, launcher.bDataMng.paint);
        }

        launcher.bDataMng.paint.setStyle(Paint.Style.FILL);
        launcher.bDataMng.paint.setColor(Color.WHITE);

        // 图标
        if (BrowserUtil.isHomePage(launcher.bDataMng.web.webviews.get(i))) {
          icon = imgMng.getBmId(R.drawable.home_icon);
          rect.set(margin * 3 / 2, unith * (i + 1) - unith / 2 - margin,
              margin * 7 / 2, unith * (i + 1) - unith / 2 + margin);
          canvas.drawBitmap(icon, null, rect, launcher.bDataMng.paint);
        } else {
          // Icon loading is best effort: any exception is ignored and the default icon below is
          // used.
          try {
            icon = null;
            // 加载图标
            iconName = BrowserUtil.getIconName(launcher.bDataMng.web.webviews
                .get(i).getUrl());
            // Empty and "/" names are skipped because they give no usable cache file name.
            if (!"".equals(iconName) && !"/".equals(iconName)) {
              icon = imgMng.getBmPath(dataRootPath + "cache/" + "icon/"
                  + iconName + ".ddg");
            }

          } catch (Exception e) {
          }
          if (icon == null) {
            icon = imgMng.getBmId(R.drawable.default_icon);
          }
          rect.set(margin * 3 / 2, unith * (i + 1) - unith / 2 - margin,
              margin * 7 / 2, unith * (i + 1) - unith / 2 + margin);
          canvas.drawBitmap(icon, null, rect, launcher.bDataMng.paint);
        }

        launcher.bDataMng.paint.setColor(0xFF323232);
        // The title of the current window is drawn in the accent blue; all others are drawn dark
        // gray.
        if (launcher.bDataMng.web.webviews
            .indexOf(launcher.bDataMng.web.webview) == i) {
          launcher.bDataMng.paint.setColor(0xFF1A70EA);
        }

        titleStr = launcher.bDataMng.web.webviews.get(i).pageTitle;// 标题
        // A window with no title yet is shown as loading, with its 1-based number.
        if (titleStr == null) {
          canvas.drawText((i + 1) + ".加载中", margin * 4, unith * (i + 1)
              - unith / 2 + PaintUtil.fontHH_3, launcher.bDataMng.paint);
        } else {
          // Titles over 12 characters are cut to 12 and get "...", e.g. a 20-character title
          // becomes 15 characters on screen.
          if (titleStr.length() > 12) {
            titleStr = titleStr.substring(0, 12) + "...";
          }
          canvas.drawText((i + 1) + "." + titleStr, margin * 4, unith * (i + 1)
              - unith / 2 + PaintUtil.fontHH_3, launcher.bDataMng.paint);

        }

        // 删除图标
        if (launcher.bDataMng.web.webviews.size() != 1
            || !BrowserUtil
                .isHomePage(launcher.bDataMng.web.webview)) {
          // The delete mark is hidden only when the single remaining window shows the home page,
          // which matches the touch branch that does nothing in that case.
          rect.set(viewWidth * 11 / 12 - viewWidth / 32, unith * (i + 1)
              - unith / 2 - viewWidth / 32, viewWidth * 11 / 12 + viewWidth
              / 32, unith * (i + 1) - unith / 2 + viewWidth / 32);

          if (selIndex == i)
            delWin = imgMng.getBmId(R.drawable.del_win_s);
          else
            delWin = imgMng.getBmId(R.drawable.del_win_n);
          canvas.drawBitmap(delWin, null, rect, launcher.bDataMng.paint);
        }
      }

      // Moves drawY to the text line at the middle of the bottom bar, so both button labels sit on
      // the same baseline.
      drawY += viewHeight - viewWidth / 96 - bottomh / 2;

      launcher.bDataMng.paint.setColor(DR.clr_text_gray_line);
      // Vertical divider between the two bottom buttons, plus the horizontal line above the bar.
      canvas.drawLine(viewWidth / 2, topy + viewHeight - bottomh + 1,
          viewWidth / 2, topy + viewHeight - viewWidth / 48 - 1,
          launcher.bDataMng.paint);// 竖线
      canvas.drawLine(margin / 2, topy + viewHeight - bottomh, viewWidth
          - margin / 2, topy + viewHeight - bottomh, launcher.bDataMng.paint);// 横线

      // 底部按钮
      if (selIndex == launcher.bDataMng.web.webviews.size()) {

        // Left half of the bottom bar, drawn with its bottom-left corner rounded.
        sdLeft.setBounds(margin / 2, topy + viewHeight - bottomh, viewWidth / 2,
            topy + viewHeight - viewWidth / 48);
        sdLeft.getPaint().setColor(DR.clr_text_gray_line);
        sdLeft.draw(canvas);
      } else if (selIndex == launcher.bDataMng.web.webviews.size() + 1) {
        // The right button only highlights when there is more than one window, matching the touch
        // handling that acts only in that case.
        if (launcher.bDataMng.web.webviews.size() > 1) {
          sdRight.setBounds(viewWidth / 2, topy + viewHeight - bottomh,
              viewWidth - margin / 2, topy + viewHeight - viewWidth / 48);
          sdRight.getPaint().setColor(DR.clr_text_gray_line);
          sdRight.draw(canvas);
        }
      }

      launcher.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
      launcher.bDataMng.paint.setColor(0xFF1A70EA);
      launcher.bDataMng.paint.setFakeBoldText(true);

      // Label centred on the left quarter point by subtracting half its measured width.
      canvas
          .drawText("新建窗口", viewWidth / 4
              - launcher.bDataMng.paint.measureText("新建窗口") / 2, drawY
              + PaintUtil.fontHH_3, launcher.bDataMng.paint);
      launcher.bDataMng.paint.setColor(Color.WHITE);
      launcher.bDataMng.paint.setFakeBoldText(false);

      // The delete-all label is blue only when it can act, i.e. with more than one window, and
      // gray otherwise.
      if (launcher.bDataMng.web.webviews.size() > 1)
        launcher.bDataMng.paint.setColor(0xFF1A70EA);
      else
        launcher.bDataMng.paint.setColor(0xFF323232);

      canvas.drawText("删除全部", viewWidth * 3 / 4
          - launcher.bDataMng.paint.measureText("删除全部") / 2, drawY
          + PaintUtil.fontHH_3, launcher.bDataMng.paint);

    } catch (Exception ex) {
      ex.printStackTrace();
      // Drawing errors are logged rather than thrown, so the rest of the frame is simply skipped.
      BrowserUtil.writeLog(launcher,
          "DWV_ondraw()", launcher.bDataMng.isDebug);
    }
  }

  String dataRootPath;

  /**
   * Always consumes the event and redraws after it. Taps count only when bmoved is false, so a
   * drag never triggers an action.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // touch_event runs first; the switch then reads tdx, tdy, tux, tuy and bmoved.
    super.touch_event(event);

    try {
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:// 按下
        // Row under the finger, e.g. tdy 250 with unith 106 gives row 2; topy is not subtracted.
        selIndex = tdy / unith;// 按下项选中
        // Any row past the last window counts as the bottom bar, split at half width, e.g. with 2
        // windows row 2 maps to selIndex 2 or 3.
        if (selIndex > launcher.bDataMng.web.webviews.size() - 1)// 触摸底部
        {
          if (tdx < viewWidth / 2)// 底部左键
          {
            selIndex = launcher.bDataMng.web.webviews.size();// 底部左键
          } else// 底部右键
          {
            selIndex = launcher.bDataMng.web.webviews.size() + 1;// 底部右键
          }
        }
        break;
      case MotionEvent.ACTION_UP:// 提起
        // The press highlight is cleared on release whether or not an action runs.
        selIndex = -1;
        if (!bmoved) {
          int index = tuy / unith;// 选中的项目
          if (index > launcher.bDataMng.web.webviews.size() - 1)// 触摸底部
          {
            // The address field is cleared before a bottom-bar action; both early exits below put
            // the current title back into it.
            launcher.bDataMng.web.autoEdit.setText("");
            launcher.bDataMng.web.btnType = 4;
            if (tux < viewWidth / 2)// 底部左键
            {
              // Reaching the 10-window limit leaves the switch early. The panel stays open, the
              // title is put back and the focus update at the end is skipped.
              if (launcher.bDataMng.web.webviews.size() >= 10) {
                launcher.showTip("窗口数目已经达到上限");
                launcher.bDataMng.web.autoEdit.setText(launcher.bDataMng.web.webview.getTitle());
                break;
              } else {
                // WebView.onPause and onResume exist only from API level 11, hence the version
                // checks around each pause and resume.
                if (Build.VERSION.SDK_INT >= 11) {
                  launcher.bDataMng.web.webview.onPause();
                }
                launcher.bDataMng.web.removeView(launcher.bDataMng.web.webview);
                // The new window replaces the current one in the container and is appended, so its
                // list index is size-1 and its clickTimes entry is added at the same position.
                launcher.bDataMng.web.webview = launcher.bDataMng.web
                    .getWebView();
                if (Build.VERSION.SDK_INT >= 11) {
                  launcher.bDataMng.web.webview.onResume();
                }
                launcher.bDataMng.web.webviews
                    .add(launcher.bDataMng.web.webview);
                launcher.bDataMng.web
                    .addView(launcher.bDataMng.web.webview);

                launcher.bDataMng.web.clickTimes.add(System
                    .currentTimeMillis());
              }
            } else// 底部右键
            {
              if (launcher.bDataMng.web.webviews.size() > 1) {
                // With several windows, a confirm dialog is shown; on confirm every window except
                // the current one is dropped from the list.
                delPrompt = new VTextPrompt(launcher,
                    launcher.bDataMng.fw, launcher.bDataMng.fh, "关闭提示",
                    new String[] { "关闭所有非当前窗口" }, new VTextPrompt.DCallback() {

                      @Override
                      public void onOk() {
                        delDialog.dismiss();
                        // The list and clickTimes are rebuilt together so each still has one entry
                        // per window, now just one.
                        launcher.bDataMng.web.webviews.clear();
                        launcher.bDataMng.web.webviews
                            .add(launcher.bDataMng.web.webview);
                        launcher.bDataMng.web.layoutChanged();
                        launcher.bDataMng.web.clickTimes.clear();
                        launcher.bDataMng.web.clickTimes
                            .add(System.currentTimeMillis());
                        launcher.bDataMng.web.invalidate();
                      }

                      @Override
                      public void onCancel() {
                        delDialog.dismiss();
                      }
                    });
                if (delDialog != null && delDialog.isShowing()) {
                  delDialog.dismiss();
                }
                delDialog = new Dialog(launcher,
                    R.style.NormalDialogStyle);
                delDialog.setContentView(delPrompt,
                    new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        delPrompt.ttotalh));
                delDialog.setCancelable(true);
                delDialog.setCanceledOnTouchOutside(false);
                delDialog.show();
                // The width is set after show() because the dialog's window attributes are applied
                // to the shown window.
                WindowManager.LayoutParams lp = delDialog.getWindow().getAttributes();
                lp.width = viewWidth;
                delDialog.getWindow().setAttributes(lp);// 设置生效
              } else {
                // With a single window there is nothing to delete, so the panel stays open and
                // only the title is restored.
                launcher.bDataMng.web.autoEdit.setText(launcher.bDataMng.web.webview.getTitle());
                break;
              }
            }
            // Both bottom-bar actions that get here close the panel by removing it and its
            // background layer.
            launcher.bDataMng.web.bShowNewWindow = true;
            launcher.bDataMng.web.removeView(this);
            launcher.bDataMng.web
                .removeView(launcher.bDataMng.web.bgView);

          } else// 触摸列表
          {
            // The left three quarters of a row switch to that window; the right quarter, where the
            // delete mark is, deletes it.
            if (tux < viewWidth * 3 / 4)// 左键
            {// 点击进入窗口

              if (Build.VERSION.SDK_INT >= 11) {
                launcher.bDataMng.web.webview.onPause();
              }
              launcher.bDataMng.web.removeView(launcher.bDataMng.web.webview);
              // The chosen window becomes current, progress is reset, and its clickTimes entry is
              // stamped with the current time.
              launcher.bDataMng.web.webview = launcher.bDataMng.web.webviews
                  .get(index);
              launcher.bDataMng.web.progress = 0;
              if (Build.VERSION.SDK_INT >= 11) {
                launcher.bDataMng.web.webview.onResume();
              }
              launcher.bDataMng.web
                  .addView(launcher.bDataMng.web.webview);

              launcher.bDataMng.web.clickTimes.set(index, System
                  .currentTimeMillis());

              launcher.bDataMng.web.bShowNewWindow = true;
              launcher.bDataMng.web.removeView(this);
              launcher.bDataMng.web
                  .removeView(launcher.bDataMng.web.bgView);
            } else// 右侧
            {
              // 点击删除窗口
              if (launcher.bDataMng.web.webviews.size() > 1) {
                // Deleting the current window means choosing a new one: the entry before it, or,
                // when index 0 is deleted, the entry that moved into slot 0, e.g. deleting index 2
                // of 3 selects index 1.
                if (index == launcher.bDataMng.web.webviews
                    .indexOf(launcher.bDataMng.web.webview)) {
                  if (Build.VERSION.SDK_INT >= 11) {
                    launcher.bDataMng.web.webview.onPause();
                  }
                  launcher.bDataMng.web
                      .removeView(launcher.bDataMng.web.bgView);// 移除背景层
                  launcher.bDataMng.web.removeView(this);
                  launcher.bDataMng.web
                      .removeView(launcher.bDataMng.web.webview);
                  launcher.bDataMng.web.webviews.remove(index);
                  launcher.bDataMng.web.layoutChanged();
                  launcher.bDataMng.web.clickTimes
                      .remove(index);
                  // Removing from both lists at the same index keeps webviews and clickTimes
                  // aligned before the new current entry is stamped.
                  if (index == 0) {
                    launcher.bDataMng.web.webview = launcher.bDataMng.web.webviews
                        .get(0);
                    launcher.bDataMng.web
                        .addView(launcher.bDataMng.web.webview);
                    launcher.bDataMng.web.clickTimes.set(
                        0, System
                            .currentTimeMillis());
                  } else {
                    launcher.bDataMng.web.webview = launcher.bDataMng.web
                        .webviews
                        .get(index - 1);
                    launcher.bDataMng.web
                        .addView(launcher.bDataMng.web.webview);
                    launcher.bDataMng.web.clickTimes.set(index - 1, System
                        .currentTimeMillis());
                  }
                  launcher.bDataMng.web.bShowNewWindow = true;
                } else {
                  // Deleting a window that is not current keeps the panel open and only redraws
                  // it.
                  if (Build.VERSION.SDK_INT >= 11) {
                    launcher.bDataMng.web.webviews.get(index)
                        .onPause();
                  }
                  launcher.bDataMng.web.webviews.remove(index);
                  launcher.bDataMng.web.layoutChanged();
                  launcher.bDataMng.web.clickTimes
                      .remove(index);
                  launcher.bDataMng.web.bShowNewWindow = false;
                  launcher.bDataMng.web.postInvalidate();
                }
              } else {
                // With one window on the home page a delete does nothing; otherwise the window is
                // replaced by a fresh one and the panel closes.
                if (BrowserUtil.isHomePage(launcher.bDataMng.web.webview)) {
                  launcher.bDataMng.web.bShowNewWindow = false;
                } else {
                  launcher.bDataMng.web.bShowNewWindow = true;
                  launcher.bDataMng.web.removeView(this);
                  launcher.bDataMng.web
                      .removeView(launcher.bDataMng.web.bgView);

                  // Both lists are emptied and refilled with a single new window and timestamp,
                  // keeping them the same length.
                  launcher.bDataMng.web.webviews.clear();
                  launcher.bDataMng.web.clickTimes.clear();

                  if (Build.VERSION.SDK_INT >= 11) {
                    launcher.bDataMng.web.webview.onPause();
                  }

                  launcher.bDataMng.web
                      .removeView(launcher.bDataMng.web.webview);
                  launcher.bDataMng.web.webview = launcher.bDataMng.web
                      .getWebView();
                  launcher.bDataMng.web.webviews
                      .add(launcher.bDataMng.web.webview);
                  launcher.bDataMng.web
                      .addView(launcher.bDataMng.web.webview);

                  launcher.bDataMng.web.clickTimes.add(System
                      .currentTimeMillis());
                }
              }
            }
          }
          // After any action that reaches here, the current window takes focus, the cached icon is
          // cleared and the address field shows its title.
          launcher.bDataMng.web.webview.requestFocus();
          launcher.bDataMng.web.icon = null;
          launcher.bDataMng.web.autoEdit
              .setText(launcher.bDataMng.web.webview.getTitle());
        }
        break;
      default:
        break;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      BrowserUtil.writeLog(launcher,
          "NWV_onTouchEvent():" + ex.toString(),
          launcher.bDataMng.isDebug);
    }
    // Redraws on every event, including down and move, so the highlight follows selIndex.
    invalidate();

    return true;
  }

  /**
   * Only viewWidth and viewHeight are refreshed here; unith, margin and the other sizes keep the
   * values set in the constructor.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
      int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    viewHeight = getHeight();
    viewWidth = getWidth();
  }

}
