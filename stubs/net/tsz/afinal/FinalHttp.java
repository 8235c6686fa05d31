// Stand-in for the afinal library's FinalHttp: downloads to a file.
package net.tsz.afinal;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp
{
	public HttpHandler<File> download(String url, String target, boolean resume, AjaxCallBack<File> callback)
	{
		return download(url, null, target, resume, callback);
	}

	/** Starts fetching url, with params as its query, into target; with resume, a partial file is continued. */
	public HttpHandler<File> download(String url, AjaxParams params, String target, boolean resume, AjaxCallBack<File> callback)
	{
		String q = params == null ? "" : params.getParamString();
		return new HttpHandler<File>(q.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + q, target, resume, callback);
	}
}
