// Stand-in for the hz.dodo library's Logger: writes to android.util.Log under one tag.
package hz.dodo;

import android.util.Log;

public class Logger
{
	static final String TAG = "dodo";

	public static void i(String msg)
	{
		Log.i(TAG, "" + msg);
	}

	public static void d(String msg)
	{
		Log.d(TAG, "" + msg);
	}

	public static void e(String msg)
	{
		Log.e(TAG, "" + msg);
	}
}
