/*
 * Turns a Uri picked by the user into a file system path. A file Uri gives its path directly, and
 * a content Uri is looked up through the content resolver's data column. Every other case yields
 * null, so callers must check for null.
 */
package com.ic.amannusa2.upload;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FilePath {

    /** The file system path of a picked Uri: a file Uri's path, a content Uri's data column; null where it has none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The scheme checks ignore case, so "FILE" or "Content" match as well.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // A null cursor or an empty result falls through to the final null.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (RuntimeException e) {
                return null;
            } finally {
                // This runs on every path, including the early return of a found value, so the
                // cursor is always closed.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
