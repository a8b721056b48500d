/*
 * Small working stand-in for two content providers of other apps that the panel reads:
 * com.almero.apps.SkySetting.SkySettingsOracle (setting rows of _name, _value and _isPro, read
 * and written by Util_SkySettingsOracle) and com.almero.app.secret.settings (the registered secret
 * apps, read by MediaCoverProvider.isSecretRegistered). Rows are kept as inserted; a query with a
 * "column = ?" selection answers the rows whose column holds the argument, newest first, so the
 * value stored last for a setting is the one read.
 */
package hostapps;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class OtherAppsSettingsProvider extends ContentProvider {
    private final List<ContentValues> mRows = new ArrayList<ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String column = selection.substring(0, selection.indexOf('=')).trim();
        List<ContentValues> matches = new ArrayList<ContentValues>();
        for (ContentValues row : mRows) {
            if (selectionArgs[0].equals(row.getAsString(column))) {
                matches.add(0, row);
            }
        }
        String[] columns = projection != null ? projection : new String[] { column };
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : matches) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        mRows.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, mRows.size());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
