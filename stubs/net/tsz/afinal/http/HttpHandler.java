// Stand-in for the afinal library's HttpHandler: a running download on its own thread, fetched to a
// file, resuming from the bytes already there with a Range header when asked.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable
{
	final String url, target;
	final boolean resume;
	final AjaxCallBack<File> cb;
	final Handler main = new Handler(Looper.getMainLooper());
	volatile boolean stopped;
	final Thread thread = new Thread(this);

	public HttpHandler(String url, String target, boolean resume, AjaxCallBack<File> cb)
	{
		this.url = url;
		this.target = target;
		this.resume = resume;
		this.cb = cb;
		thread.start();
	}

	/** Stops the download; the part already fetched stays in the file. */
	public void stop()
	{
		stopped = true;
		thread.interrupt();
	}

	@Override
	public void run()
	{
		HttpURLConnection con = null;
		try
		{
			File f = new File(target);
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			long have = resume && f.exists() ? f.length() : 0;
			con = (HttpURLConnection) new URL(url).openConnection();
			if (have > 0) con.setRequestProperty("Range", "bytes=" + have + "-");
			int code = con.getResponseCode();
			// Here a 416 on a resumed download ends in onSuccess; afinal's HttpHandler sends it to
			// onFailure.
			if (code == 416)
			{
				post(() -> cb.onSuccess(f));
				return;
			}
			if (code / 100 != 2) throw new Exception("http " + code);
			// A server that ignores the Range header sends the whole file again.
			if (code != HttpURLConnection.HTTP_PARTIAL) have = 0;
			final long total = have + con.getContentLengthLong();
			long done = have;
			try (InputStream in = con.getInputStream(); FileOutputStream out = new FileOutputStream(f, have > 0))
			{
				byte[] buf = new byte[8192];
				int n;
				while (!stopped && (n = in.read(buf)) > 0)
				{
					out.write(buf, 0, n);
					done += n;
					final long d = done;
					// This posts onLoading after every buffer, while afinal throttles it to the
					// callback's rate, one second by default.
					if (total > 0 && cb != null) post(() -> cb.onLoading(total, d));
				}
			}
			if (!stopped && cb != null) post(() -> cb.onSuccess(f));
		}
		catch (final Exception e)
		{
			if (!stopped && cb != null) post(() -> cb.onFailure(e, e.toString()));
		}
		finally
		{
			if (con != null) con.disconnect();
		}
	}

	void post(Runnable r)
	{
		main.post(r);
	}
}
