// Stand-in for the hz.dodo library's SystemUtil: a package's version name.
package hz.dodo;

import android.content.Context;

public class SystemUtil
{
	public static String getVName(Context ctx, String pkgname)
	{
		try
		{
			return ctx.getPackageManager().getPackageInfo(pkgname, 0).versionName;
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
