// Stand-in for the hz.dodo library's StrUtil: text fitting, blank removal and formatting.
package hz.dodo;

import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StrUtil
{
	/** text cut to fit width, ending in "..." when cut. */
	public static String breakText(String text, float width, Paint paint)
	{
		if (text == null) return "";
		if (paint.measureText(text) <= width) return text;
		int n = paint.breakText(text, true, Math.max(0, width - paint.measureText("...")), null);
		return text.substring(0, n) + "...";
	}

	/** text wrapped into lines of at most width. */
	public static String[] getDesArray(String text, int width, Paint paint)
	{
		if (text == null) return null;
		List<String> lines = new ArrayList<String>();
		int start = 0;
		while (start < text.length())
		{
			int n = Math.max(1, paint.breakText(text, start, text.length(), true, width, null));
			lines.add(text.substring(start, start + n));
			start += n;
		}
		return lines.toArray(new String[0]);
	}

	/** With oneLine, a single line that ends in "..." when the text is longer. */
	public static String[] getDesArray(String text, int width, Paint paint, boolean oneLine)
	{
		if (!oneLine) return getDesArray(text, width, paint);
		return text == null ? null : new String[] { breakText(text, width, paint) };
	}

	public static String replaceBlank(String text)
	{
		return text == null ? null : text.replaceAll("\\s", "");
	}

	public static String formatSize(long bytes)
	{
		if (bytes < 1024) return bytes + "B";
		if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1fKB", bytes / 1024f);
		if (bytes < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fMB", bytes / 1048576f);
		return String.format(Locale.US, "%.1fGB", bytes / 1073741824f);
	}

	public static String formatTimer3(long millis)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
	}
}
