/*
 * Maps a picker's Uri to a file path. getPath handles file Uris directly. On KitKat and later, it
 * hands document Uris to getDocumentPath, which chooses by authority. It sends other content Uris
 * to getDataColumn, which reads the MediaStore _data column of the first matching row. Each helper
 * returns null when it cannot resolve the Uri, and getPath turns that null into "".
 */
package com.dratatix.hg.zhidabus.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;


/**
 * Turns the Uri a picker returns into a file path.
 */
public class AbleHelper {

    private static final String DATA = MediaStore.MediaColumns.DATA;

    /**
     * The file behind uri: file Uris give their path; document and content Uris are looked up in
     * their provider. Never null: "" when no file is named, which the callers' extension checks
     * then refuse.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        String path = null;
        // The file scheme is checked first, so a file Uri never reaches a provider query.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri);
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A plain content Uri is queried with no selection, and the first row's _data is used.
            path = getDataColumn(context, uri, null, null);
        }
        return path == null ? "" : path;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDocumentPath(Context context, Uri uri) {
        String authority = uri.getAuthority();
        String docId = DocumentsContract.getDocumentId(uri);
        // An id with no colon gives a one-element array, so split[0] is then the whole id.
        String[] split = docId.split(":");
        // Volumes other than "primary", and ids with no path part, fall through to null.
        if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:DCIM/a.jpg" is a path on the shared storage.
            if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // A "raw:" id carries the path itself after the prefix.
            if (docId.startsWith("raw:")) {
                return docId.substring("raw:".length());
            }
            // Any other downloads id must be a number, appended as a row id to the public
            // downloads Uri. A non-numeric id returns null instead of throwing.
            try {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // "image:12" is row 12 of the images table, and likewise for video and audio.
            Uri contentUri = null;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            // Other media types, or an id with no row number, leave nothing to query and return
            // null.
            if (contentUri != null && split.length > 1) {
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{DATA}, selection, selectionArgs, null);
            // Only the first row is read. If the column is missing, getColumnIndex gives -1, and
            // the method falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // Providers without a _data column throw here.
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early return of the value, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
