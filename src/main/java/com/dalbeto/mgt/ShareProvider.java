package com.dalbeto.mgt;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/** Serves files from the cache's shared/ directory to receiving apps through content:// URIs.
 *  Read-only: openFile rejects non-read modes and every write operation throws. Strict name
 *  whitelist blocks traversal. */
public final class ShareProvider extends ContentProvider {
    /** Resolves the URI's last path segment inside shared/; the name regex doubles as the traversal guard. */
    public final File file(Uri uri) throws FileNotFoundException {
        // Only the final segment is used; any earlier path segments are ignored.
        String name = uri.getLastPathSegment();
        // The whitelist excludes '/', so a name cannot leave shared/. "." and ".." still match,
        // but they resolve to directories and fail the isFile check below.
        if (name == null || !name.matches("[A-Za-z0-9._-]{1,100}"))
            throw new FileNotFoundException("bad name");
        File f = new File(new File(getContext().getCacheDir(), "shared"), name);
        if (!f.isFile()) throw new FileNotFoundException(name);
        return f;
    }

    @Override public final boolean onCreate() { return true; }     // no init
    @Override public final String getType(Uri uri) {
        String n = String.valueOf(uri.getLastPathSegment()); // octet-stream unless known ext
        // The extension match is case-sensitive, so "a.PDF" is served as octet-stream. A URI with
        // no segment becomes the text "null" and also gets octet-stream.
        return n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".png") ? "image/png" : "application/octet-stream";
    }
    @Override public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the exact mode "r" is accepted; "rw", "w" and even "rt" are refused.
        if (!"r".equals(mode)) throw new FileNotFoundException("read only");
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }
    @Override public final Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
        try {
            File f = file(uri); // display name and size only
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            // Size is read at query time; f.length() gives 0 if the file vanished meanwhile.
            c.addRow(new Object[]{f.getName(), f.length()});
            return c;
        } catch (FileNotFoundException e) { return null; }  // absent or badly named file
    }
    // Read-only provider.
    @Override public final int update(Uri uri, ContentValues v, String s, String[] a) { throw new UnsupportedOperationException(); }
    @Override public final int delete(Uri uri, String s, String[] a) { throw new UnsupportedOperationException(); }
    @Override public final Uri insert(Uri uri, ContentValues v) { throw new UnsupportedOperationException(); }
}
