// Stand-in for the hz.dodo library's TstUtil: one reused Toast.
package hz.dodo;

import android.content.Context;
import android.widget.Toast;

public class TstUtil
{
	Context ctx;
	int duration;
	Toast toast;

	public TstUtil(Context ctx, int duration)
	{
		this.ctx = ctx;
		this.duration = duration;
	}

	public void showTst(String text)
	{
		if (toast != null) toast.cancel();
		toast = Toast.makeText(ctx, text, duration);
		toast.show();
	}
}
