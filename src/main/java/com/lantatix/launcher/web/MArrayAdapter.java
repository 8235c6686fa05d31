/*
 * Wraps ArrayAdapter unchanged, so each suggestion row shows its item's toString in the given
 * layout.
 */
package com.lantatix.launcher.web;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The address bar's suggestions: one line of text for each host.
 */
public class MArrayAdapter<T> extends ArrayAdapter<T> {

	public MArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}
}
