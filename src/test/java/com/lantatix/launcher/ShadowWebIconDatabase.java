/*
 * Gives Robolectric a WebIconDatabase whose every method does nothing, so browser code that opens,
 * requests, retains or releases page icons runs and never gets an icon back.
 */
package com.lantatix.launcher;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric has no WebView provider, so its WebIconDatabase throws. This one
 * keeps no icons, as a device's WebView does for a page that has none.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

	@Implementation
	protected static WebIconDatabase getInstance() {
		// Each call builds a new empty instance, so no state is shared between callers, and the
		// listeners passed in are never called.
		return new WebIconDatabase() {
			public void open(String path) {}
			public void close() {}
			public void removeAllIcons() {}
			public void requestIconForPageUrl(String url, IconListener listener) {}
			public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
			public void retainIconForPageUrl(String url) {}
			public void releaseIconForPageUrl(String url) {}
		};
	}
}
