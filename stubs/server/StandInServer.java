// Stand-in for the servers that the app calls: the feedback server (PostLog), the update server
// (UpdateVersion), the browser's home-page server (m.home.example) and a plain file server for
// downloads. The JVM reaches it as its HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so the
// app's URLs stay as they are; it answers by host and path from the files under its root:
//   feedback.home.example/post.php   appends the posted form to feedback/feedback.txt, answers "success"
//   update.home.example/version.php  answers update/<pkg>_<channel>.properties (versionCode,
//                                    versionName, url, info), 404 when there is none
//   m.home.example/t.php             answers home/index.html's last change as yyyy-MM-dd HH:mm:ss
//   m.home.example/index.php         answers home/index.html
//   any other host and path          answers files/<path>, honouring a Range header
// Run: java -cp target/classes server.StandInServer ROOT PORT
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StandInServer
{
	final File root;
	final HttpServer http;

	public StandInServer(File root, int port) throws IOException
	{
		this.root = root;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port()
	{
		return http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}

	void handle(HttpExchange ex) throws IOException
	{
		try
		{
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
			String path = uri.getPath();
			if (host.equals("feedback.home.example") && path.equals("/post.php"))
			{
				byte[] form = ex.getRequestBody().readAllBytes();
				File f = new File(root, "feedback/feedback.txt");
				f.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(f, true))
				{
					out.write(form);
					out.write('\n');
				}
				send(ex, 200, "success".getBytes("UTF-8"));
			}
			else if (host.equals("update.home.example") && path.equals("/version.php"))
			{
				String q = uri.getQuery() == null ? "" : uri.getQuery();
				file(ex, new File(root, "update/" + param(q, "pkg") + "_" + param(q, "channel") + ".properties"));
			}
			else if (host.equals("m.home.example") && path.equals("/t.php"))
			{
				File page = new File(root, "home/index.html");
				send(ex, 200, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(page.lastModified())).getBytes("UTF-8"));
			}
			else if (host.equals("m.home.example") && path.equals("/index.php"))
			{
				file(ex, new File(root, "home/index.html"));
			}
			else
			{
				file(ex, new File(root, "files" + path));
			}
		}
		catch (Exception e)
		{
			send(ex, 500, e.toString().getBytes("UTF-8"));
		}
	}

	static String param(String query, String name)
	{
		for (String kv : query.split("&"))
			if (kv.startsWith(name + "=")) return kv.substring(name.length() + 1);
		return "";
	}

	/** The file, or the part a "bytes=N-" Range asks for; 404 when it is absent. */
	void file(HttpExchange ex, File f) throws IOException
	{
		if (!f.isFile() || !f.getCanonicalPath().startsWith(root.getCanonicalPath()))
		{
			send(ex, 404, new byte[0]);
			return;
		}
		byte[] body = Files.readAllBytes(f.toPath());
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-"))
		{
			int from = Integer.parseInt(range.substring(6, range.length() - 1));
			if (from >= body.length)
			{
				send(ex, 416, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
			byte[] part = new byte[body.length - from];
			System.arraycopy(body, from, part, 0, part.length);
			send(ex, 206, part);
			return;
		}
		send(ex, 200, body);
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException
	{
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(body);
		}
	}

	public static void main(String[] args) throws Exception
	{
		StandInServer s = new StandInServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("stand-in server on 127.0.0.1:" + s.port() + ", files under " + args[0]);
	}
}
