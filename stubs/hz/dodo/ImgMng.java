// Stand-in for the hz.dodo library's ImgMng: decodes and caches bitmaps from resources, assets and
// files.
package hz.dodo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.InputStream;
import java.util.HashMap;

public class ImgMng
{
	static ImgMng instance;
	Context ctx;
	HashMap<Integer, Bitmap> ids = new HashMap<Integer, Bitmap>();

	ImgMng(Context ctx)
	{
		this.ctx = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
	}

	public static synchronized ImgMng getInstance(Context ctx)
	{
		if (instance == null || (instance.ctx != ctx.getApplicationContext() && ctx.getApplicationContext() != null))
			instance = new ImgMng(ctx);
		return instance;
	}

	public synchronized Bitmap getBmId(int id)
	{
		Bitmap bm = ids.get(id);
		if (bm == null || bm.isRecycled())
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inScaled = false;
			bm = BitmapFactory.decodeResource(ctx.getResources(), id, o);
			if (bm == null) return null;
			// Unscaled pixels draw at their own size, as the callers measure them.
			bm.setDensity(Bitmap.DENSITY_NONE);
			ids.put(id, bm);
		}
		return bm;
	}

	/** A bitmap from assets, null when there is no such file. */
	public Bitmap getBmAsset(String name)
	{
		try (InputStream is = ctx.getAssets().open(name))
		{
			return BitmapFactory.decodeStream(is);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** A bitmap from a file, null when it is absent or not an image. */
	public Bitmap getBmPath(String path)
	{
		return FileUtil.isExists(path) == null ? null : BitmapFactory.decodeFile(path);
	}

	/** A copy of bm with corners rounded by radius. */
	public Bitmap getRoundCornerImage(Bitmap bm, int radius)
	{
		try
		{
			Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(out);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			c.drawRoundRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), radius, radius, p);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			c.drawBitmap(bm, 0, 0, p);
			return out;
		}
		catch (Throwable e)
		{
			return null;
		}
	}
}
