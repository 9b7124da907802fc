/*
 * Tests the home screen. JUnit builds a new instance for each test, so every test gets a fresh
 * home activity and a fresh DeviceMediaProvider registration. The tests check that camera and
 * gallery results open the crop screen with the right extras, that a cancelled camera opens
 * nothing, that an ended action mode finishes the activity, and that the image adapter follows its
 * cursor.
 */
package photo.editor.studio.autobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import photo.editor.studio.autobackgroundchanger.utils.AutoBackgroundChanger_Utils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Field initializers run before the constructor body, so home is built before the provider is
	 * registered.
	 */
	private final AutoBackgroundChanger_MainActivity home = Robolectric.buildActivity(AutoBackgroundChanger_MainActivity.class).setup().get();
	private final ShadowActivity shadow = shadowOf(home);

	public MainActivityTest() {
		DeviceMediaProvider.register();
	}

	/** Clicks the button, answers the activity it started for a result, and returns what started next. */
	private Intent answer(int button, int resultCode, Intent result) {
		// The first getNextStartedActivity takes the camera or gallery intent. receiveResult hands
		// the result to home's onActivityResult, and the second call returns whatever home started
		// in reply, or null.
		home.findViewById(button).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(), resultCode, result);
		return shadow.getNextStartedActivity();
	}

	@Test
	public void cameraAndGalleryOpenTheCropScreen() {
		// The camera result carries no data, yet home still opens the crop screen.
		Intent crop = answer(R.id.btnCamera, Activity.RESULT_OK, null);
		assertEquals(AutoBackgroundChanger_Get_Original_size_Crop.class.getName(), crop.getComponent().getClassName());
		assertTrue(crop.getBooleanExtra("isFromMain", false));
		assertEquals("cameraimage", crop.getStringExtra("camera"));

		// This content Uri is only stored, never opened, so no row is needed behind it.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		crop = answer(R.id.btnGallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(AutoBackgroundChanger_Get_Original_size_Crop.class.getName(), crop.getComponent().getClassName());
		assertEquals("gallery", crop.getStringExtra("camera"));
		assertEquals(picked, AutoBackgroundChanger_Utils.selectedImageUri);
	}

	@Test
	public void cancelledCameraOpensNothing() {
		// With RESULT_CANCELED, home starts nothing and answer returns null.
		assertNull(answer(R.id.btnCamera, Activity.RESULT_CANCELED, null));
	}

	@Test
	public void endedActionModeClosesTheHomeScreen() {
		home.onActionModeFinished(null);
		assertTrue(home.isFinishing());
	}

	/** The saved images' grid over a store cursor: remove shows the store as it now stands. */
	@Test
	public void imageGridRemoveShowsTheStoreWithoutTheRow() {
		// A null path gives an in-memory database that lasts only for this test.
		SQLiteDatabase store = SQLiteDatabase.create(null);
		store.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
		store.execSQL("INSERT INTO images VALUES (?, ?), (?, ?)", new Object[]{1, "/a.jpg", 2, "/b.jpg"});
		Cursor cursor = store.query("images", null, null, null, null, null, "_id");
		AutoBackgroundChanger_MainImageAdapter grid = new AutoBackgroundChanger_MainImageAdapter(home, cursor);
		assertEquals(2, grid.getCount());

		// The row leaves the table before remove(0) is called. The count of 1 and the path
		// "/b.jpg" hold only if the adapter then sees the table without row 1.
		store.delete("images", "_id = ?", new String[]{"1"});
		grid.remove(0);
		assertEquals(1, grid.getCount());
		assertEquals("/b.jpg", grid.getImagePath(0));
	}
}
