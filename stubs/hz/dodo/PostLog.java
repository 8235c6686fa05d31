// Stand-in for the hz.dodo library's PostLog: posts a form to the feedback server on its own thread
// and tells the listener, on the main thread, whether the server took it.
package hz.dodo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostLog
{
	public static final String URL = "http://feedback.home.example/post.php";

	public interface Callback
	{
		void sendSuccess();

		void sendFail();
	}

	static PostLog instance;
	Callback cb;
	Context ctx;

	public static synchronized PostLog getInstance(Callback cb, Context ctx)
	{
		if (instance == null) instance = new PostLog();
		instance.cb = cb;
		instance.ctx = ctx;
		return instance;
	}

	/** Sends params (key=value pairs) with type and tag; the server answers "success" when it stored them. */
	public void post(final int type, final String params, final String tag)
	{
		final Callback c = cb;
		new Thread()
		{
			@Override
			public void run()
			{
				boolean ok = false;
				try
				{
					HttpURLConnection con = (HttpURLConnection) new URL(URL).openConnection();
					con.setConnectTimeout(10000);
					con.setReadTimeout(10000);
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream os = con.getOutputStream())
					{
						os.write((params + "&type=" + type + "&tag=" + tag).getBytes("UTF-8"));
					}
					ok = con.getResponseCode() == 200 && FileUtil.readAll(con.getInputStream()).trim().equals("success");
					con.disconnect();
				}
				catch (Exception e)
				{
					Logger.e("PostLog " + e);
				}
				if (c == null) return;
				final boolean sent = ok;
				new Handler(Looper.getMainLooper()).post(() -> {
					if (sent) c.sendSuccess();
					else c.sendFail();
				});
			}
		}.start();
	}
}
