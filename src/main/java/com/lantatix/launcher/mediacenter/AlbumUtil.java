/*
 * Loads a song's album art from the platform media provider. It tries the album's art URI first
 * and the song's own albumart URI second, and decodes whichever opens first.
 */
package com.lantatix.launcher.mediacenter;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lantatix.launcher.LauncherAt;

import java.io.InputStream;

/**
 * Album art of a song through the platform's media content URIs.
 */
public class AlbumUtil {

	static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

	/**
	 * The album's art, else the song's own, as a new Bitmap the caller may recycle; null when
	 * there is neither.
	 */
	public static Bitmap getArtwork(LauncherAt at, long albumId, long songId) {
		Bitmap bmp = null;
		// A negative id skips that lookup.
		if (albumId >= 0) {
			bmp = decode(at, ContentUris.withAppendedId(ALBUM_ART, albumId));
		}
		if (bmp == null && songId >= 0) {
			bmp = decode(at, Uri.parse("content://media/external/audio/media/" + songId + "/albumart"));
		}
		return bmp;
	}

	static Bitmap decode(LauncherAt at, Uri uri) {
		try (InputStream in = at.getContentResolver().openInputStream(uri)) {
			// Any failure, such as missing art, yields null, and the stream is closed either way.
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
