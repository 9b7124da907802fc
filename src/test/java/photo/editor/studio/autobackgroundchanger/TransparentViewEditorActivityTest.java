/*
 * Tests the screen that puts a background behind the cut-out, with a 100-pixel frame whose left
 * half is transparent and whose right half is red. The screen is opened with the gallery flag, so
 * it must first start a pick, which answerPick answers with a blue image file. The tests check
 * that a picked background is saved under the cut-out as a JPEG, that a cancelled pick keeps the
 * current background, and that starting the main screen clears the cache but keeps saved
 * creations.
 */
package photo.editor.studio.autobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import photo.editor.studio.autobackgroundchanger.utils.AutoBackgroundChanger_Utils;

@RunWith(RobolectricTestRunner.class)
public class TransparentViewEditorActivityTest {

	/**
	 * Saved creations are expected in this folder at the root of external storage.
	 */
	private final File saved = new File(Environment.getExternalStorageDirectory(), "Auto Background Changer");
	private Activity screen;
	private ShadowActivity shadow;

	/** The editor's frame: transparent on the left, an opaque red cut-out on the right. */
	@Before
	public void openWithTheEditorsFrame() {
		// A new ARGB_8888 bitmap starts fully transparent, so only the right half needs to be
		// painted.
		Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		for (int x = 50; x < 100; x++) {
			for (int y = 0; y < 100; y++) {
				frame.setPixel(x, y, Color.RED);
			}
		}
		AutoBackgroundChanger_Utils.bmp = frame;
		// The flag is static and outlives each test, so it is reset before every launch.
		AutoBackgroundChanger_Utils.isPathSelected = false;
		screen = Robolectric.buildActivity(AutoBackgroundChanger_TransparentViewEditorActivity.class, new Intent().putExtra("gallery", true)).setup().get();
		shadow = shadowOf(screen);
	}

	/** Answers the gallery pick that the screen asked for with a blue image file. */
	private void answerPick(int resultCode) throws IOException {
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File blue = new File(Environment.getExternalStorageDirectory(), "blue.png");
		Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(blue)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returns the blue file's URI as the pick result, whatever result code is passed.
		shadow.receiveResult(pick, resultCode, new Intent().setData(Uri.fromFile(blue)));
	}

	@Test
	public void pickedBackgroundIsSavedUnderTheCutOut() throws IOException {
		answerPick(Activity.RESULT_OK);
		assertTrue(AutoBackgroundChanger_Utils.isPathSelected);
		screen.findViewById(R.id.btnSave).performClick();

		File[] files = saved.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".jpg"));
		Bitmap jpeg = BitmapFactory.decodeFile(files[0].getPath());
		int left = jpeg.getPixel(jpeg.getWidth() / 4, jpeg.getHeight() / 2);
		int right = jpeg.getPixel(jpeg.getWidth() * 3 / 4, jpeg.getHeight() / 2);
		// JPEG is lossy, so the checks use thresholds: the transparent left half must show the
		// blue background, and the right half must keep the red cut-out.
		assertTrue(Color.blue(left) > 200 && Color.red(left) < 50);
		assertTrue(Color.red(right) > 200 && Color.blue(right) < 50);
		assertEquals(AutoBackgroundChanger_MyCreation.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledPickKeepsTheBackground() throws IOException {
		answerPick(Activity.RESULT_OK);
		Drawable background = ((ImageView) screen.findViewById(R.id.ivBackground)).getDrawable();
		screen.findViewById(R.id.btnBackground).performClick();
		answerPick(Activity.RESULT_CANCELED);
		// The same Drawable instance proves that the cancelled result left the image view
		// untouched.
		assertSame(background, ((ImageView) screen.findViewById(R.id.ivBackground)).getDrawable());
	}

	@Test
	public void homeResumeClearsTheCacheAndKeepsCreations() throws IOException {
		// The main screen's cleanup runs inline, so its effects can be checked as soon as setup
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File temporary = new File(screen.getCacheDir(), "temp.jpg");
		assertTrue(temporary.createNewFile());
		// This succeeds only if the folder does not exist yet, since mkdirs returns false for a
		// folder that is already there.
		assertTrue(saved.mkdirs());
		File creation = new File(saved, "1.jpg");
		assertTrue(creation.createNewFile());

		Robolectric.buildActivity(AutoBackgroundChanger_MainActivity.class).setup();
		assertFalse(temporary.exists());
		assertTrue(creation.exists());
	}
}
