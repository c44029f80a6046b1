// Stands in for the phone's media store: MediaStore's provider, serving one folder's files as videos.
package vro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class MediaStoreStub extends ContentProvider {
    static final String[] COLUMNS = {MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
    public File folder;

    /** Registers a media store that serves the files of folder; ids follow the sorted names, from 1. */
    public static MediaStoreStub attach(File folder) {
        MediaStoreStub store = Robolectric.buildContentProvider(MediaStoreStub.class).create(MediaStore.AUTHORITY).get();
        store.folder = folder;
        return store;
    }

    /** The content URI of the folder's file with that name. */
    public Uri uriOf(String name) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                Arrays.asList(files()).indexOf(new File(folder, name)) + 1);
    }

    public File[] files() {
        File[] files = folder.listFiles(File::isFile);
        Arrays.sort(files);
        return files;
    }

    /**
     * Selection, its args and sort are ignored, so every file (or the one matching id) comes back
     * in name order, while the real media store filters and sorts by them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        File[] files = files();
        boolean all = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        long wanted = all ? 0 : ContentUris.parseId(uri);
        for (int i = 0; i < files.length; i++) {
            if (!all && wanted != i + 1) continue;
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    case MediaStore.Video.Media._ID: row[c] = i + 1L; break;
                    case MediaStore.Video.Media.DISPLAY_NAME: row[c] = files[i].getName(); break;
                    case MediaStore.Video.Media.SIZE: row[c] = files[i].length(); break;
                    // Duration is always 0 here, while the real media store reports each video's
                    // length in milliseconds.
                    case MediaStore.Video.Media.DURATION: row[c] = 0L; break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File[] files = files();
        int i = (int) ContentUris.parseId(uri) - 1;
        if (i < 0 || i >= files.length) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(files[i], ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return "video/*"; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
