// Stand-in for the afinal library's AjaxCallBack: progress and result of a request, called on the
// main thread.
package net.tsz.afinal.http;

/**
 * Lacks afinal's onStart and progress(boolean, int).
 */
public abstract class AjaxCallBack<T>
{
	public void onLoading(long count, long current)
	{
	}

	public void onSuccess(T t)
	{
	}

	public void onFailure(Throwable t, String strMsg)
	{
	}
}
