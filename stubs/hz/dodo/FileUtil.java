// Stand-in for the hz.dodo library's FileUtil: plain files on storage and the app's private files.
package hz.dodo;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil
{
	/** The file at path, or null when there is none. */
	public static File isExists(String path)
	{
		if (path == null) return null;
		File f = new File(path);
		return f.exists() ? f : null;
	}

	/** Deletes a file or a folder with all it holds; null is ignored. */
	public static void delete(File f)
	{
		if (f == null || !f.exists()) return;
		File[] children = f.listFiles();
		if (children != null) for (File c : children)
			delete(c);
		f.delete();
	}

	/** Last modification in millis, 0 when the file is absent. */
	public static long fileLastModify(String path)
	{
		File f = isExists(path);
		return f == null ? 0 : f.lastModified();
	}

	public static void deletePrivate(Context ctx, String name)
	{
		ctx.deleteFile(name);
	}

	public String read(String path)
	{
		try
		{
			if (isExists(path) == null) return null;
			return readAll(new FileInputStream(path));
		}
		catch (Exception e)
		{
			Logger.e("read " + e);
			return null;
		}
	}

	public void write(String content, String path)
	{
		write(content, path, false);
	}

	public void writeAppend(String content, String path)
	{
		write(content, path, true);
	}

	void write(String content, String path, boolean append)
	{
		try
		{
			File f = new File(path);
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			writeAll(new FileOutputStream(f, append), content);
		}
		catch (Exception e)
		{
			Logger.e("write " + e);
		}
	}

	/** null only when the file is absent, "" for an empty one. */
	public String readPrivate(Context ctx, String name)
	{
		try
		{
			if (!ctx.getFileStreamPath(name).exists()) return null;
			return readAll(ctx.openFileInput(name));
		}
		catch (Exception e)
		{
			Logger.e("readPrivate " + e);
			return null;
		}
	}

	public void writePrivate(Context ctx, String name, String content)
	{
		try
		{
			writeAll(ctx.openFileOutput(name, Context.MODE_PRIVATE), content);
		}
		catch (Exception e)
		{
			Logger.e("writePrivate " + e);
		}
	}

	static String readAll(InputStream is) throws Exception
	{
		try (InputStream in = is)
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				bos.write(buf, 0, n);
			return bos.toString("UTF-8");
		}
	}

	static void writeAll(OutputStream os, String content) throws Exception
	{
		try (OutputStream out = os)
		{
			out.write(content == null ? new byte[0] : content.getBytes("UTF-8"));
		}
	}
}
