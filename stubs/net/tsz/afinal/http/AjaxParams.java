// Stand-in for the afinal library's AjaxParams: request parameters, sent as the query string.
package net.tsz.afinal.http;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams
{
	Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value)
	{
		params.put(key, value);
	}

	/** The parameters as key=value pairs joined by "&", "" when there are none. */
	public String getParamString()
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			for (Map.Entry<String, String> e : params.entrySet())
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		catch (Exception e)
		{
		}
		return sb.toString();
	}
}
