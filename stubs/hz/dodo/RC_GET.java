// Stand-in for the hz.dodo library's RC_GET: an HTTP GET on its own thread, answered through a callback.
package hz.dodo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RC_GET
{
	public interface NetGetCallBack
	{
		void recGetRes(InputStream is, int responseCode, String responseMessage, String errormsg);

		void recGetErr(String responseCode, String responseMessage, String errormsg);
	}

	/** Starts the GET of url, with params as its query when not empty and cookie as its Cookie header. */
	public RC_GET(final NetGetCallBack cb, final String url, final String params, final String cookie)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				HttpURLConnection con = null;
				try
				{
					String u = params == null || params.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + params;
					con = (HttpURLConnection) new URL(u).openConnection();
					con.setConnectTimeout(10000);
					con.setReadTimeout(10000);
					if (cookie != null && !cookie.isEmpty()) con.setRequestProperty("Cookie", cookie);
					int code = con.getResponseCode();
					if (code / 100 != 2)
					{
						cb.recGetErr("" + code, con.getResponseMessage(), "http " + code);
						return;
					}
					cb.recGetRes(con.getInputStream(), code, con.getResponseMessage(), null);
				}
				catch (Exception e)
				{
					cb.recGetErr("-1", null, e.toString());
				}
				finally
				{
					if (con != null) con.disconnect();
				}
			}
		}.start();
	}
}
