/*
 * Starts a gallery pick under request code 169 and turns the Intent it returns into a file path.
 */
package com.valrovia.ics.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 从相册选图：请求码 169，返回后取图片的文件路径。
 */
public class PictureActivityUtil {

	public static final int PHOTO_PICKED_WITH_DATA = 169;

	public static void doPickPhotoFromGallery(Activity context) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		context.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	public static String getNoCropPath(Activity context, Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		// file URIs already carry the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		// Other URIs are looked up in MediaStore's DATA column. A null cursor falls back to the
		// URI path, and an empty one gives null.
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
