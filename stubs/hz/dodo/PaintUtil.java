// Stand-in for the hz.dodo library's PaintUtil: a shared Paint and text sizes scaled to the screen.
package hz.dodo;

import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PaintUtil
{
	public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/** Text sizes from large (1) to small (6). */
	public static int fontS_1, fontS_2, fontS_3, fontS_4, fontS_5, fontS_6;
	/** Added to a line's centre, each gives the baseline that centres text of size fontS_n. */
	public static int fontHH_1, fontHH_2, fontHH_3, fontHH_4, fontHH_5, fontHH_6;
	static PaintUtil instance;

	public static synchronized PaintUtil getInstance(WindowManager wm)
	{
		if (instance == null)
		{
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			int w = Math.min(dm.widthPixels, dm.heightPixels);
			fontS_1 = w / 18;
			fontS_2 = w / 20;
			fontS_3 = w / 22;
			fontS_4 = w / 26;
			fontS_5 = w / 30;
			fontS_6 = w / 36;
			fontHH_1 = baseline(fontS_1);
			fontHH_2 = baseline(fontS_2);
			fontHH_3 = baseline(fontS_3);
			fontHH_4 = baseline(fontS_4);
			fontHH_5 = baseline(fontS_5);
			fontHH_6 = baseline(fontS_6);
			instance = new PaintUtil();
		}
		return instance;
	}

	static int baseline(int size)
	{
		Paint p = new Paint();
		p.setTextSize(size);
		Paint.FontMetrics fm = p.getFontMetrics();
		return (int) (-(fm.ascent + fm.descent) / 2);
	}
}
