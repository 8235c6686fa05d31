// Stand-in for the hz.dodo library's UpdateVersion: asks the update server for the newest version of
// the package on a channel, tells the result by broadcasts, and offers a newer version in a dialog
// that downloads it and hands it to the package installer.
package hz.dodo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.io.StringReader;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class UpdateVersion
{
	public static final String URL = "http://update.home.example/version.php";

	Activity at;
	String pkgname;
	boolean silent;
	int icon, pb, layout, tvName, tvSize, tvPrecent, style;
	Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Starts the check at once. With silent, a version that is already the newest is not told.
	 * The ids name the progress layout's views and the dialog's style.
	 */
	public UpdateVersion(Activity at, final String channel, boolean silent, int fw, int fh, int icon, int pb, int layout, int tvName, int tvSize,
			int tvPrecent, int style)
	{
		this.at = at;
		this.pkgname = at.getPackageName();
		this.silent = silent;
		this.icon = icon;
		this.pb = pb;
		this.layout = layout;
		this.tvName = tvName;
		this.tvSize = tvSize;
		this.tvPrecent = tvPrecent;
		this.style = style;
		at.sendBroadcast(new Intent("com.lantatix.show"));
		new Thread()
		{
			@Override
			public void run()
			{
				check(channel);
			}
		}.start();
	}

	void check(String channel)
	{
		Properties answer = null;
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(URL + "?pkg=" + pkgname + "&channel=" + channel).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			if (con.getResponseCode() == 200)
			{
				answer = new Properties();
				answer.load(new StringReader(FileUtil.readAll(con.getInputStream())));
			}
			con.disconnect();
		}
		catch (Exception e)
		{
			Logger.e("UpdateVersion " + e);
		}
		final Properties p = answer;
		main.post(() -> answer(p));
	}

	void answer(Properties p)
	{
		at.sendBroadcast(new Intent("com.lantatix.dismiss"));
		int mine;
		try
		{
			mine = at.getPackageManager().getPackageInfo(pkgname, 0).versionCode;
		}
		catch (Exception e)
		{
			mine = 0;
		}
		if (p == null || p.getProperty("versionCode") == null)
		{
			info(-1, "检查更新失败,请稍后再试");
			return;
		}
		if (Integer.parseInt(p.getProperty("versionCode").trim()) <= mine)
		{
			if (!silent) info(0, "当前已是最新版本");
			else send("up_info", 0, null);
			return;
		}
		send("up_info", 1, null);
		offer(p.getProperty("versionName", ""), p.getProperty("url"), p.getProperty("info", ""));
	}

	void info(int type, String text)
	{
		send("showtoast", type, text);
		send("up_info", type, null);
	}

	void send(String action, int type, String text)
	{
		Intent it = new Intent(action);
		it.putExtra("pkgname", pkgname);
		it.putExtra("type", type);
		if (text != null) it.putExtra("info", text);
		at.sendBroadcast(it);
	}

	void offer(String versionName, final String url, String info)
	{
		final Dialog dialog = new Dialog(at, style);
		LinearLayout box = new LinearLayout(at);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(0xffffffff);
		TextView tv = new TextView(at);
		tv.setTextColor(0xff323232);
		tv.setText("发现新版本 " + versionName + "\n" + info);
		box.addView(tv);
		Button download = new Button(at);
		download.setText("下载");
		box.addView(download);
		Button cancel = new Button(at);
		cancel.setText("取消");
		box.addView(cancel);
		cancel.setOnClickListener(v -> dialog.dismiss());
		download.setOnClickListener(v -> download(dialog, url));
		dialog.setContentView(box);
		dialog.show();
	}

	void download(final Dialog dialog, String url)
	{
		View v = View.inflate(at, layout, null);
		ImageView iv = (ImageView) v.findViewById(at.getResources().getIdentifier("icon", "id", pkgname));
		if (iv != null) iv.setImageResource(icon);
		final TextView name = (TextView) v.findViewById(tvName);
		final TextView size = (TextView) v.findViewById(tvSize);
		final TextView precent = (TextView) v.findViewById(tvPrecent);
		final ProgressBar bar = (ProgressBar) v.findViewById(pb);
		final File apk = new File(at.getExternalFilesDir(null), pkgname + ".apk");
		name.setText(apk.getName());
		dialog.setContentView(v);
		new FinalHttp().download(url, apk.getAbsolutePath(), false, new AjaxCallBack<File>()
		{
			@Override
			public void onLoading(long count, long current)
			{
				bar.setProgress((int) (current * 100 / count));
				size.setText(StrUtil.formatSize(count));
				precent.setText((current * 100 / count) + "%");
			}

			@Override
			public void onSuccess(File f)
			{
				dialog.dismiss();
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				at.startActivity(it);
			}

			@Override
			public void onFailure(Throwable t, String strMsg)
			{
				dialog.dismiss();
				info(-1, "下载失败,请稍后再试");
			}
		});
	}
}
