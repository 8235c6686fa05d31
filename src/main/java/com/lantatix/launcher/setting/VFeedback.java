/*
 * Draws a feedback screen with a hand-painted title bar, a multi-line suggestion box and a
 * one-line contact box, and sends their text as a form post. The constructor prefills both boxes
 * from files under the SD card root. Text watchers copy each edit into contentStr, telStr and
 * textLength. onDraw paints divider lines, a character counter and the title bar around the two
 * DEdit children that onLayout places. onTouchEvent tracks presses on the title-bar ends through
 * selIndex: the left end calls the Callback, and the right end posts through PostLog, with a
 * ten-second timeout tip that sendSuccess or sendFail cancels.
 */
package com.lantatix.launcher.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatix.launcher.DR;
import com.lantatix.launcher.LauncherAt;

import hz.dodo.DEdit;
import hz.dodo.FileUtil;
import hz.dodo.ImgMng;
import hz.dodo.Logger;
import hz.dodo.NetStatus;
import hz.dodo.PaintUtil;
import hz.dodo.PostLog;
import hz.dodo.SDCard;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>描述：问题反馈控件</p>
 */
public class VFeedback extends RelativeLayout implements PostLog.Callback {
	/**
	 * Which title-bar button is drawn pressed: 1 for back, 2 for send, any other value for
	 * neither; set on touch down and reset to -1 when the finger leaves the button or lifts.
	 */
	int selIndex;
	int fh, fw;
	int tth;
	int send_u, send_d;
	int back_u, back_d;
	int parth_2;// 第二部分建议框部分高度
	int parth_3;// 第三部分电话/邮箱框部分高度
	/**
	 * Total finger travel in pixels above which a release counts as a drag, so no button fires.
	 */
	int sill;
	int textLength;
	int msg_delay_ten_second = 1;

	/**
	 * Time of the last accepted send; postFeedbackInfo compares against it to drop sends within
	 * five seconds.
	 */
	long lastClickTime;
	long nowClickTime;

	final String path_dodo = "/dodo/";
	/**
	 * Files whose text prefills the two boxes during construction.
	 */
	String contentPath;
	String telPath;
	/**
	 * Live copies of the box texts, kept by the watchers and used for the blank check and the post
	 * body.
	 */
	String contentStr;
	String telStr;
	final int clr_line = Color.rgb(200, 200, 200);
	final int clr_body_bg = Color.rgb(255, 255, 255);
	final int clr_tit_bg = Color.rgb(247, 247, 247);
	final int clr_text_32 = Color.rgb(50, 50, 50);

	Bitmap back, send;

	LauncherAt at;
	ImgMng im;
	Paint paint;
	Rect rect;
	RectF rectf;
	FileUtil fu;

	Intent intent;
	public Callback cb;
	Timer timer;
	TimerTask tt;

	DEdit contentEdit, telEdit;

	float tdx, tdy, tmx, tmy, tux, tuy, tlx, tly;
	float movedx, movedy;

	private VFeedback(Context context) {
		super(context);
	}

	/**
	 * Sizes derive from the height fh; e.g. with fh 1200, tth is 102, parth_2 380 and parth_3 92.
	 * The four int arguments are image ids for the back and send buttons in their up and down
	 * states. Any exception during setup is only logged, which leaves the view partly built.
	 */
	public VFeedback(LauncherAt at, int fw, int fh, int back_u, int back_d, int send_u, int send_d, Callback cb) {
		super(at);
		setWillNotDraw(false);
		try {
			setDrawingCacheEnabled(true);
			setFocusable(true);
			setFocusableInTouchMode(true);
			requestFocus();
			this.at = at;
			this.fh = fh;
			this.fw = fw;
			this.back_u = back_u;
			this.back_d = back_d;
			this.send_d = send_d;
			this.send_u = send_u;
			this.cb = cb;
			timer = new Timer();
			im = ImgMng.getInstance(at);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setSubpixelText(true);
			paint.setDither(true);
			rect = new Rect();
			rectf = new RectF();

			fu = new FileUtil();
			tth = (int) (fh * 0.085F);
			parth_2 = fh * 380 / 1200;
			parth_3 = fh * 92 / 1200;
			sill = 30;
			contentPath = SDCard.getSDCardRootPath(at) + path_dodo + ".feed_back_content";
			telPath = SDCard.getSDCardRootPath(at) + path_dodo + ".feed_back_tel";

			contentStr = fu.read(contentPath);
			telStr = fu.read(telPath);

			contentEdit = new DEdit(at, null, 1, fw, fh);
			contentEdit.setBackgroundColor(0);
			contentEdit.setHint("请输入您宝贵的建议、意见，或是您发现的产品缺陷，我们将为您不断改进。");
			// Prefilled text is trimmed and textLength seeded so the counter is right at once; a
			// blank or missing file leaves the hint showing.
			if (contentStr != null && !"".equals(contentStr.trim())) {
				contentEdit.setText(contentStr.trim());
				textLength = contentStr.trim().length();
			}
			contentEdit.setSingleLine(false);
			contentEdit.setGravity(Gravity.LEFT | Gravity.TOP);
			// The watcher is added after setText, so contentStr keeps the untrimmed file text
			// until the first edit.
			contentEdit.addTextChangedListener(contentWatcher);
			// The 400 limit matches the "/400" counter drawn in onDraw.
			contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(400) });
			contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The hint is cleared while the box has focus and restored on blur; gaining
					// focus also opens the soft keyboard.
					if (hasFocus) {
						contentEdit.setHint("");
						contentEdit.showInput();
					} else {
						contentEdit.setHint("请输入您宝贵的建议、意见，或是您发现的产品缺陷，我们将为您不断改进。");
					}
				}
			});
			// Any editor action, such as the keyboard's done key, only hides the keyboard and
			// consumes the event.
			contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					contentEdit.dismissInput();
					return true;
				}
			});
			addView(contentEdit);

			telEdit = new DEdit(at, null, 1, fw, fh);
			telEdit.setBackgroundColor(0);
			telEdit.setHint("请输入您的联系方式，如QQ或邮箱等。");
			if (telStr != null && !"".equals(telStr.trim())) {
				telEdit.setText(telStr.trim());
			}
			telEdit.setGravity(Gravity.CENTER_VERTICAL);
			telEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			telEdit.addTextChangedListener(telWatcher);
			telEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						telEdit.setHint("");
						telEdit.showInput();
					} else {
						telEdit.setHint("请输入您的联系方式，如QQ或邮箱等。");
					}
				}
			});
			telEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					telEdit.dismissInput();
					return true;
				}
			});
			// The contact box is given an explicit size of fw by parth_3, but onLayout repositions
			// both boxes anyway.
			addView(telEdit, new LayoutParams(fw, parth_3));
		} catch (Exception e) {
			Logger.e("VFeedback VFeedback " + e.toString());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		canvas.drawColor(clr_body_bg);
		try {
			paint.setColor(clr_line);
			// Lines at the top and bottom of the contact box, at y = tth+parth_2 and y =
			// tth+parth_2+parth_3.
			canvas.drawLine(0, tth + parth_2, fw, tth + parth_2, paint);
			canvas.drawLine(0, tth + parth_2 + parth_3, fw, tth + parth_2 + parth_3, paint);

			paint.setColor(clr_line);
			paint.setTextSize(PaintUtil.fontS_5);
			// Counter such as "37/400", drawn at five sixths of the width and one third of tth
			// above the contact box's top line.
			canvas.drawText(textLength + "/400", fw * 5 / 6, tth + parth_2 - tth / 3 + PaintUtil.fontHH_5, paint);
			// The title bar is painted last so it sits over anything drawn above tth.
			drawTitleBar(canvas);
		} catch (Exception e) {
			Logger.e("VFeedback onDraw " + e.toString());
		}
	}

	private void drawTitleBar(Canvas canvas) {
		try {
			paint.setColor(clr_line);
			canvas.drawLine(0, tth, fw, tth, paint);

			paint.setColor(clr_tit_bg);
			canvas.drawRect(0, 0, fw, tth, paint);

			paint.setColor(clr_text_32);
			paint.setTextSize(PaintUtil.fontS_2);
			canvas.drawText("问题反馈", fw / 2 - paint.measureText("问题反馈") / 2, tth / 2 + PaintUtil.fontHH_2, paint);

			// Bitmaps are fetched on every draw; the down image replaces the up image only while
			// selIndex names that button.
			back = im.getBmId(back_u);
			if (selIndex == 1) {
				back = im.getBmId(back_d);
			}
			// The back icon is centred in the leftmost eighth of the width; the send icon is
			// centred on a point fw*82/1440 from the right edge.
			canvas.drawBitmap(back, (fw / 8 - back.getWidth()) / 2, tth / 2 - back.getHeight() / 2, paint);

			send = im.getBmId(send_u);
			if (selIndex == 2) {
				send = im.getBmId(send_d);
			}
			canvas.drawBitmap(send, fw - fw * 82 / 1440 - send.getWidth() / 2, tth / 2 - send.getHeight() / 2, paint);
		} catch (Exception e) {
			Logger.e("vfeedback drawTitleBar " + e.toString());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		try {
			// The suggestion box ends two thirds of tth above the contact box, which leaves room
			// for the counter line.
			contentEdit.layout(0, tth, fw, tth + parth_2 - tth * 2 / 3);
			telEdit.layout(0, tth + parth_2, fw, tth + parth_2 + parth_3);
		} catch (Exception e) {
			Logger.e("VFeedback onLayout " + e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tdx = event.getX();
				tdy = event.getY();
				tlx = tdx;
				tly = tdy;
				movedx = 0;
				movedy = 0;

				// A press in the title bar hides any open keyboard and, if it falls in the left or
				// right fifth, marks that button as pressed.
				if (tdy < tth) {
					if (contentEdit.isFocused()) {
						contentEdit.dismissInput();
					} else if (telEdit.isFocused()) {
						telEdit.dismissInput();
					}
					if (tdx < fw / 5) {
						selIndex = 1;
					} else if (tdx > fw * 4 / 5) {
						selIndex = 2;
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				tmx = event.getX();
				tmy = event.getY();
				// Travel is summed from absolute steps, so back-and-forth jitter still adds up
				// toward sill.
				movedx = movedx + Math.abs(tmx - tlx);
				movedy = movedy + Math.abs(tmy - tly);
				tlx = tmx;
				tly = tmy;
				// Sliding out of the bar, or past the fifth boundary of the pressed button,
				// unpresses it.
				if (tdy < tth) {
					if (tmy > tth) {
						selIndex = -1;
					} else {
						if (tdx < fw / 5) {
							if (tmx > fw / 5) {
								selIndex = -1;
							}
						} else if (tdx > fw * 4 / 5) {
							if (tmx < fw * 4 / 5) {
								selIndex = -1;
							}
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				selIndex = -1;
				tux = event.getX();
				tuy = event.getY();
				// A drag beyond sill cancels the tap; e.g. a 40 px swipe gives movedx 40 > 30, so
				// no button fires.
				if (movedx > sill || movedy > sill) {
					invalidate();
					return true;
				}

				// The button is chosen by the release position, not the press position.
				if (tuy < tth) {
					if (tux < fw / 5) {
						cb.onClickBack();
					} else if (tux > fw * 4 / 5) {
						// Send is refused when there is no network or the suggestion text is blank
						// after trimming; only otherwise is postFeedbackInfo reached.
						if (!NetStatus.getNetStatus(at)) {
							at.showTip("请检查网络");
						} else {
							if (contentStr == null || "".equals(contentStr.trim())) {
								at.showTip("请填写您的宝贵意见");
								return true;
							} else {
								postFeedbackInfo();
							}
						}
					}
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			Logger.e("vfeedback onTouchEvent " + e.toString());
		}
		// Every event is consumed and triggers a redraw, so a change in selIndex shows at once.
		invalidate();
		return true;
	}

	/**
	 * Sends at most once per five seconds: a tap 3000 ms after an accepted send only shows the
	 * wait tip. The timeout task starts before the post, and the body is URL-encoded in UTF-8 with
	 * the channel appended.
	 */
	private void postFeedbackInfo() {
		try {
			nowClickTime = System.currentTimeMillis();
			if (nowClickTime - lastClickTime > 5000) {
				startTT();
				lastClickTime = nowClickTime;
				at.showTip("正在发送");
				PostLog.getInstance(this, at).post(0, "action=feedback&content=" + URLEncoder.encode(contentStr, "UTF-8") + "&tel=" + URLEncoder.encode(String.valueOf(telStr), "UTF-8") + "&channel=" + DR.CHANNEL, "feedback");
			} else {
				at.showTip("正在发送中..请稍候再试");
			}
		} catch (Exception e) {
			Logger.e("vfeedback postFeedbackInfo " + e.toString());
		}
	}

	/** 10s提示网络链接超时 */
	private void startTT() {
		// Any pending timeout is cancelled first, so only the newest send can raise the timeout
		// tip.
		try {
			cancelTT();
			tt = new TimerTask() {
				@Override
				public void run() {
					// This runs on the Timer's own background thread, not the UI thread.
					at.showTip("网络连接超时,请稍后再试");
				}
			};
			timer.schedule(tt, 10000);
		} catch (Exception e) {
			Logger.e("startTT_" + e.toString());
		}
	}

	/**
	 * Does nothing when no timeout is pending; otherwise it cancels the task and drops the
	 * reference.
	 */
	private void cancelTT() {
		if (tt != null) {
			tt.cancel();
			tt = null;
		}
	}

	/**
	 * Cancels the pending timeout before reporting, so a late timeout tip cannot follow the
	 * result.
	 */
	public void sendSuccess() {
		cancelTT();
		at.showTip("发送成功,感谢您提出的宝贵意见");
	}

	public void sendFail() {
		cancelTT();
		at.showTip("发送失败,请稍后再试");
	}

	/**
	 * Gaining focus makes the whole view focusable and takes focus; losing focus clears it.
	 */
	public void updateFocus(boolean focus) {
		if (focus) {
			setFocusable(true);
			setFocusableInTouchMode(true);
			requestFocus();
		} else {
			clearFocus();
		}
	}

	TextWatcher contentWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Stores the untrimmed text (the blank check trims it) and calls postInvalidate so the
			// counter redraws.
			contentStr = s.toString();
			textLength = s.length();
			postInvalidate();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	TextWatcher telWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The contact text is only stored; this view neither counts nor draws it.
			telStr = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * The host implements this to close the screen when back is tapped.
	 */
	public interface Callback {
		public void onClickBack();
	}
}
