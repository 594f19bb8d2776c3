/*
 * Exposes one file, "tem_posmobile.jpg" in the app's internal files directory, through a content
 * URI. onCreate makes sure the file exists. openFile returns a read-write descriptor to that same
 * file whatever the URI path is. getType reports a MIME type only for URIs ending in a known image
 * extension, and query, insert, update and delete change nothing.
 */
package com.norrevik.ipospackage.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;

public class InternalStorageContentProvider extends ContentProvider {
    /**
     * Only used here to notify observers when the backing file is first created.
     */
    public static final Uri contentUri = Uri.parse("content://com.norrevik.ipospackage/");

    /**
     * Keys include the leading dot and are matched against the end of the full URI string.
     */
    private static final HashMap<String, String> mimeTypes = new HashMap<String, String>();

    static {
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".jpeg", "image/jpeg");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // not implemented
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        String url = uri.toString();
        // Iteration order does not matter because no URI can end in both ".jpg" and ".jpeg".
        // Matching is case-sensitive, so "photo.JPG" yields null.
        Iterator<String> it = mimeTypes.keySet().iterator();

        while (it.hasNext()) {
            String ext = it.next();
            if (url.endsWith(ext)) {
                return mimeTypes.get(ext);
            }
        }

        // Any URI without a listed extension has no type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // not implemented
        return null;
    }

    @Override
    public boolean onCreate() {
        try {
            // Must use the same name as openFile, which serves this file.
            File tempFile = new File(getContext().getFilesDir(), "tem_posmobile.jpg");
            if (!tempFile.exists()) {
                tempFile.createNewFile();
                // Observers are notified only when the file is newly created.
                getContext().getContentResolver().notifyChange(contentUri, null);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when creating the file throws, which reports the provider as failed to
        // load.
        return false;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File tempFile = new File(getContext().getFilesDir(), "tem_posmobile.jpg");
        // The URI path is used only in the error message.
        if (!tempFile.exists()) throw new FileNotFoundException(uri.getPath());
        // Always opened read-write; the requested mode argument is not consulted.
        return ParcelFileDescriptor.open(tempFile, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // not implemented
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // not implemented
        return 0;
    }
}
