/*
 * Feeds an adapter view one ImageView per image path, caching each in a map keyed by path so later
 * getView calls for that path reuse it. Thumbnails come from the shared ThumbImg2 at a third of
 * main.fw, and the default picture is shown while none is returned. When ThumbImg2 reports a
 * finished image through imgFinished, an "update_adapter" broadcast goes out. setImageList has to
 * run before getView, and destroy empties both collections.
 */
package com.lantatix.launcher.mediacenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lantatix.launcher.LauncherAt;
import com.lantatix.launcher.R;

import hz.dodo.Logger;

import java.util.HashMap;
import java.util.List;

public class AddImgAdp extends BaseAdapter implements ThumbImg2.Callback {

	private LauncherAt main;
	List<String> list;
	HashMap<String, ImageView> map;
	Bitmap defaultBmp;
	private int count;
	ThumbImg2 thumbImg;
	Gallery.LayoutParams layoutParams;
	Intent intent;

	public AddImgAdp(LauncherAt ctx) {
		main = ctx;
		defaultBmp = BitmapFactory.decodeResource(main.getResources(), R.drawable.defaultpic);
		thumbImg = ThumbImg2.getInstance(main);
		intent = new Intent("update_adapter");
	}

	public void setImageList(List<String> lst) {
		this.list = lst;
		count = list.size();
		// An empty list creates no map, so any earlier map, or null, stays in place.
		if (count > 0) {
			map = new HashMap<String, ImageView>();
		}
	}

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = null;
		Bitmap bmp = null;
		// Positions past the list end yield a null view.
		if (position < list.size()) {
			String path = list.get(position);
			if (map.containsKey(path))
				image = map.get(path);
			else {
				image = new ImageView(main);
				map.put(path, image);
			}
			bmp = thumbImg.getBmpByPath(this, path, main.fw / 3, false);
		}
		if (image != null) {
			if (bmp == null) {
				image.setImageBitmap(defaultBmp);
			} else {
				image.setImageBitmap(bmp);
			}
		}
		return image;
	}

	public synchronized void imgFinished() {
		main.sendBroadcast(intent);
	}

	public void destroy() {
		try {
			// Removing from the back keeps each index valid; a null list or map ends in the logged
			// exception.
			for (int i = list.size() - 1; i >= 0; i--) {
				ImageView iv = map.remove(list.remove(i));
				if (iv != null)
					iv.destroyDrawingCache();
			}
			list.clear();
			map.clear();
		} catch (Exception e) {
			Logger.e("adp destroy()=" + e.toString());
		}
	}

}
