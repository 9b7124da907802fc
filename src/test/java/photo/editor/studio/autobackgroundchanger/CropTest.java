/*
 * Tests the crop screen under Robolectric. Images are written to external storage, and the screen
 * is reached either directly with the camera extras or through the home screen's gallery pick.
 * Results are read from AutoBackgroundChanger_Utils.bits and from the next activity the crop
 * screen started.
 */
package photo.editor.studio.autobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import photo.editor.studio.autobackgroundchanger.utils.AutoBackgroundChanger_Utils;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

	/**
	 * Writes to the storage root, where the crop screen looks for temp.jpg. JPEG is lossy even at
	 * quality 100, so only sizes are exact.
	 */
	private static File write(String name, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, 100, out);
		}
		return file;
	}

	/** Picks the file in the home screen's gallery and starts the crop screen it opens. */
	private static AutoBackgroundChanger_Get_Original_size_Crop pickInHome(File file) {
		AutoBackgroundChanger_MainActivity home = Robolectric.buildActivity(AutoBackgroundChanger_MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(home);
		home.findViewById(R.id.btnGallery).performClick();
		// Feeds the gallery pick's result back to the home screen, which stores the Uri as
		// selectedImageUri and starts the crop screen. Building from that started intent keeps the
		// real extras.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return Robolectric.buildActivity(AutoBackgroundChanger_Get_Original_size_Crop.class, shadow.getNextStartedActivity()).setup().get();
	}

	private static void assertEditorStarted(Activity crop) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// checked only once.
		assertEquals(AutoBackgroundChanger_PhotoEditorActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
		assertTrue(crop.isFinishing());
	}

	@Test
	public void cameraImageWithoutDragIsCroppedWhole() throws IOException {
		// Only the size of this image is checked, so its pixels don't matter.
		write("temp.jpg", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG);
		Intent fromHome = new Intent().putExtra("isFromMain", true).putExtra("camera", "cameraimage");
		Activity crop = Robolectric.buildActivity(AutoBackgroundChanger_Get_Original_size_Crop.class, fromHome).setup().get();
		// Without a drag, cropRect still equals imageRect from onSizeChanged. getCroppedBitmap
		// then gets x = y = 0 and width = round(64 * scale / scale) = 64.
		crop.findViewById(R.id.btnDone).performClick();
		assertEquals(64, AutoBackgroundChanger_Utils.bits.getWidth());
		assertEquals(48, AutoBackgroundChanger_Utils.bits.getHeight());
		assertEditorStarted(crop);
	}

	@Test
	public void galleryImageDraggedPastItsEdgeIsCroppedToTheDraggedPart() throws IOException {
		// Left half blue and right half red; PNG is lossless, so the exact colours survive
		// decoding.
		Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		for (int x = 100; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				image.setPixel(x, y, Color.RED);
			}
		}
		Activity crop = pickInHome(write("pick.png", image, Bitmap.CompressFormat.PNG));
		View view = ((ViewGroup) crop.findViewById(R.id.flCrop)).getChildAt(0);
		// Repeats the fit from CropView.onSizeChanged. The down point takes left as 0, which holds
		// when the width limits the fit; then x = 100 * scale is image column 100, and y = top is
		// row 0.
		float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
		float top = (view.getHeight() - 100 * scale) / 2;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100 * scale, top, 0));
		// onTouchEvent clamps this point to imageRect's bottom-right corner, and any action other
		// than DOWN sets cropRect. The crop therefore runs from column 100, row 0, to column 200,
		// row 100: x = 100, width = min(200 - 100, 100) = 100, height = 100.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() + 50, view.getHeight() + 50, 0));
		crop.findViewById(R.id.btnDone).performClick();

		Bitmap bits = AutoBackgroundChanger_Utils.bits;
		assertEquals(100, bits.getWidth());
		assertEquals(100, bits.getHeight());
		// Both corner pixels being red shows that the crop lies wholly in the right half.
		assertEquals(Color.RED, bits.getPixel(0, 0));
		assertEquals(Color.RED, bits.getPixel(99, 99));
		assertEditorStarted(crop);
	}

	@Test
	public void unreadableImageFinishesWithAToast() throws IOException {
		// Not an image, so the bounds pass finds no size and the second decode returns null;
		// decodeScaled returns null, and the crop screen shows a toast and finishes.
		File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(notes)) {
			out.write("not an image".getBytes());
		}
		Activity crop = pickInHome(notes);
		assertTrue(crop.isFinishing());
		assertNotNull(ShadowToast.getTextOfLatestToast());
		// Confirms the editor is never opened for an unreadable file.
		assertNull(shadowOf(crop).getNextStartedActivity());
	}
}
