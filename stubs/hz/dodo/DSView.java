// Stand-in for the hz.dodo library's DSView: a View that scrolls its content vertically by drags and
// flings. topy always equals the scroll offset, which stays within 0..totalh - vh.
package hz.dodo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

public class DSView extends View
{
	protected int vw, vh;
	/** The scroll offset, the content's height and the height of a fixed title bar, h / 12 unless a view sets its own. */
	protected int topy, totalh, tth;
	protected int tdx, tdy, tmx, tmy, tux, tuy, movedx, movedy;
	/** Set once a touch has travelled past HZDodo.sill. */
	protected boolean bmoved;
	protected RectF rectf = new RectF();
	protected float sl_dy, sl_unith, sl_w, sl_radius;
	Scroller scroller;
	VelocityTracker vt;
	int lasty;

	public DSView(Context ctx)
	{
		super(ctx);
	}

	public DSView(Context ctx, int w, int h)
	{
		super(ctx);
		vw = w;
		vh = h;
		tth = h / 12;
		sl_w = w / 80f;
		sl_radius = sl_w / 2;
		scroller = new Scroller(ctx);
	}

	public void touch_event(MotionEvent event)
	{
		if (vt == null) vt = VelocityTracker.obtain();
		vt.addMovement(event);
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (scroller != null) scroller.forceFinished(true);
			tdx = tmx = (int) event.getX();
			tdy = tmy = lasty = (int) event.getY();
			movedx = movedy = 0;
			bmoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			movedx += Math.abs((int) event.getX() - tmx);
			movedy += Math.abs((int) event.getY() - tmy);
			tmx = (int) event.getX();
			tmy = (int) event.getY();
			if (movedx > HZDodo.sill || movedy > HZDodo.sill) bmoved = true;
			if (bmoved)
			{
				scrollTo(0, clamp(topy + lasty - tmy));
				lasty = tmy;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tux = (int) event.getX();
			tuy = (int) event.getY();
			vt.computeCurrentVelocity(1000);
			if (bmoved && scroller != null && maxTop() > 0)
			{
				scroller.fling(0, topy, 0, -(int) vt.getYVelocity(), 0, 0, 0, maxTop());
				postInvalidate();
			}
			vt.recycle();
			vt = null;
			break;
		}
	}

	int maxTop()
	{
		return Math.max(0, totalh - vh);
	}

	int clamp(int y)
	{
		return Math.max(0, Math.min(y, maxTop()));
	}

	@Override
	public void computeScroll()
	{
		if (scroller != null && scroller.computeScrollOffset())
		{
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public void scrollTo(int x, int y)
	{
		super.scrollTo(x, y);
		topy = y;
	}

	/** Draws the scroll thumb at the right edge while the content is taller than the view. */
	protected void draw_scroller(Canvas c, Paint p)
	{
		if (totalh <= vh) return;
		sl_unith = vh * (float) vh / totalh;
		sl_dy = topy * (float) vh / totalh;
		rectf.set(vw - sl_w, topy + sl_dy, vw, topy + sl_dy + sl_unith);
		c.drawRoundRect(rectf, sl_radius, sl_radius, p);
	}

	/** Called when the view is shown again: back to the top, with no touch pending. */
	public void update(Object obj)
	{
		if (scroller != null) scroller.forceFinished(true);
		bmoved = false;
		scrollTo(0, 0);
		postInvalidate();
	}
}
