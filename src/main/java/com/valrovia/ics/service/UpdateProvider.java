/*
 * Hands the update package that UpdateService downloads to the installer. uriFor turns a file into
 * a content URI that carries only the file's name. openFile resolves that name back inside
 * UpdateService.folder, refuses any name whose canonical parent is not that folder, and opens the
 * file read-only. getType always reports the package-archive MIME type, and the query, insert,
 * delete and update methods change and return nothing.
 */
package com.valrovia.ics.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 把 UpdateService 下载的安装包以 content://com.valrovia.ics.update/文件名 只读交给安装程序；
 * 只给下载目录里的文件。
 */
public class UpdateProvider extends ContentProvider {

	static final String AUTHORITY = "com.valrovia.ics.update";

	/**
	 * Only the file name goes into the URI, so openFile can find a file only if it sits directly
	 * in the download folder.
	 */
	static Uri uriFor(File apk) {
		return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(apk.getName()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File folder = UpdateService.folder(getContext());
		// The last path segment comes back decoded, so it may still resolve outside the folder;
		// the check below handles that.
		File apk = new File(folder, uri.getLastPathSegment());
		try {
			// Comparing canonical paths catches names that resolve elsewhere, such as ones with
			// "..": a name resolving to cacheDir/other/a.apk has the parent cacheDir/other, which
			// differs from the folder, so the request fails.
			if (!folder.getCanonicalFile().equals(apk.getCanonicalFile().getParentFile())) {
				throw new FileNotFoundException(uri.toString());
			}
		} catch (IOException e) {
			// A path that cannot be resolved is reported the same way as a refused one.
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
