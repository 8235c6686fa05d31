// Stand-in for the hz.dodo library's SDCard: the shared storage's root.
package hz.dodo;

import android.content.Context;
import android.os.Environment;

public class SDCard
{
	public static boolean checkSdcard()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The storage root without a trailing slash, null without storage. */
	public static String getSDCardRootPath(Context ctx)
	{
		if (!checkSdcard()) return null;
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
