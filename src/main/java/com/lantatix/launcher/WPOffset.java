/*
 * Keeps one lazily created instance that maps a horizontal scroll position across several screens
 * to a wallpaper x offset between 0 and 1. Arguments to later getInstance calls are ignored once
 * it exists.
 */
package com.lantatix.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.IBinder;

public class WPOffset
{
	private static WPOffset offset = null;
	private WallpaperManager mWallpaperManager;
	private int screenWidth;

	public static WPOffset getInstance(Context cx, int w)
	{
		if (offset == null)
		{
			offset = new WPOffset(cx, w);
		}
		return offset;
	}

	private WPOffset(Context cx, int w)
	{
		mWallpaperManager = WallpaperManager.getInstance(cx);
		screenWidth = w;
	}

	public void updateWallpaperOffsets(IBinder binder, int scrsCount,
			int scrollX)
	{
		// Nothing is set without a window token, a width, or at least one screen.
		if (binder == null || screenWidth == 0 || scrsCount < 1)
		{
			return;
		}
		if (scrsCount == 1)
		{
			mWallpaperManager.setWallpaperOffsetSteps(1f, 0f);
			mWallpaperManager.setWallpaperOffsets(binder, 0.5f, 0);
		}
		else
		{
			// Steps of 1/(n-1); the offset is scrollX/(width*(n-1)) clamped to 0..1, e.g. width
			// 720, 3 screens, scrollX 720 gives 0.5. A single screen is centered at 0.5.
			mWallpaperManager.setWallpaperOffsetSteps(1.0f / (scrsCount - 1),
					0.0f);
			mWallpaperManager.setWallpaperOffsets(
					binder,
					Math.max(0, Math.min(
							(float) scrollX / (screenWidth * (scrsCount - 1)),
							1)), 0);
		}
	}
}
