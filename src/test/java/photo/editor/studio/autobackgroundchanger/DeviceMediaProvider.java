package photo.editor.studio.autobackgroundchanger;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;

/**
 * Test helper: the device's media provider, which Robolectric lacks. Android hands it the camera's
 * file Uri, and My Creation deletes a photo's row from it; it holds no rows.
 */
public class DeviceMediaProvider extends ContentProvider {

	static void register() {
		Robolectric.setupContentProvider(DeviceMediaProvider.class, "media");
	}

	@Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
	@Override public boolean onCreate() { return true; }
	@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
