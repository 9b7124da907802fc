/*
 * Tests My Creation under Robolectric. Before each test, two JPEGs and a PNG are written into the
 * app folder on external storage, the screen is opened through the home screen's button, and the
 * main looper is idled so the listing completes. Tests cover the listing order and the viewer, the
 * delete dialog, and a folder path that is a plain file; ImageLoader is destroyed afterwards.
 */
package photo.editor.studio.autobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

	/**
	 * Hard-coded name of the folder that My Creation lists and the editor saves into.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "Auto Background Changer");
	private Activity myCreation;
	private GridView grid;

	/**
	 * Each file is 30 by 20 pixels of one colour, which is smaller than the screen, so
	 * decodeScaled keeps a sample size of 1.
	 */
	private File write(String name, int color, Bitmap.CompressFormat format) throws IOException {
		Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		image.eraseColor(color);
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(format, 100, out);
		}
		return file;
	}

	/** Saved images, and My Creation started as the home screen's click starts it. */
	@Before
	public void openFromHome() throws IOException {
		// Runs each AsyncTask's work on the calling thread, so background listing and deleting
		// finish before the next statement.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DeviceMediaProvider.register();
		folder.mkdirs();
		write("a.jpg", Color.BLUE, Bitmap.CompressFormat.JPEG);
		write("b.jpg", Color.RED, Bitmap.CompressFormat.JPEG);
		write("c.png", Color.GREEN, Bitmap.CompressFormat.PNG);
		Activity home = Robolectric.buildActivity(AutoBackgroundChanger_MainActivity.class).setup().get();
		home.findViewById(R.id.btnCreation).performClick();
		myCreation = Robolectric.buildActivity(AutoBackgroundChanger_MyCreation.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Runs the main-looper tasks that are due, including delayed ones up to one second ahead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		grid = myCreation.findViewById(R.id.gridView1);
	}

	@After
	public void stopImageLoader() {
		// ImageLoader is a process-wide singleton, and destroying it stops its threads and resets
		// it between tests.
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void listsSavedJpgsNewestNameFirstAndOpensOneInTheViewer() throws InterruptedException {
		// Three files were written but only two are counted, so the .png is left out; b.jpg comes
		// before a.jpg in descending name order.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(new File(folder, "b.jpg").getPath(), grid.getAdapter().getItem(0));
		assertEquals(new File(folder, "a.jpg").getPath(), grid.getAdapter().getItem(1));
		ImageView thumb = grid.getChildAt(0).findViewById(R.id.grid_item);
		// Thumbnails load on ImageLoader's own threads, so the loop polls up to 100 times at 20
		// ms, about two seconds, and idles the main looper so posted display steps run.
		for (int i = 0; i < 100 && !(thumb.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(thumb.getDrawable() instanceof BitmapDrawable);

		thumb.performClick();
		Intent open = shadowOf(myCreation).getNextStartedActivity();
		assertEquals(AutoBackgroundChanger_ViewImageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(new File(folder, "b.jpg").getPath(), open.getStringExtra("imageID"));
		Activity viewer = Robolectric.buildActivity(AutoBackgroundChanger_ViewImageActivity.class, open).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.ivImage)).getDrawable()).getBitmap();
		// The width of 30 shows the viewer decoded at full size. JPEG is lossy, so red is checked
		// against a bound rather than exactly.
		assertEquals(30, shown.getWidth());
		assertTrue(Color.red(shown.getPixel(15, 10)) > 200);
	}

	/**
	 * Always acts on the first grid item, b.jpg, and idles afterwards so the work posted by the
	 * chosen button runs.
	 */
	private void answerDelete(int button) {
		grid.getChildAt(0).findViewById(R.id.IBDelete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this Photo?", shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deleteRemovesTheFileAndItemOnlyAfterYes() {
		// Answering No must leave both the file and the item.
		answerDelete(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new File(folder, "b.jpg").exists());
		assertEquals(2, grid.getAdapter().getCount());

		// After Yes, the file is gone and a.jpg moves up to position 0.
		answerDelete(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(folder, "b.jpg").exists());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(new File(folder, "a.jpg").getPath(), grid.getAdapter().getItem(0));
	}

	@Test
	public void folderThatCannotBeListedShowsNoImages() throws IOException {
		// Replaces the folder with a plain file of the same name, so listFiles on it returns null;
		// the screen must then show an empty grid.
		for (File file : folder.listFiles()) {
			file.delete();
		}
		folder.delete();
		new FileOutputStream(folder).close();
		// Built without the home screen's intent, since the empty listing does not depend on its
		// extras.
		Activity again = Robolectric.buildActivity(AutoBackgroundChanger_MyCreation.class).setup().get();
		assertEquals(0, ((GridView) again.findViewById(R.id.gridView1)).getAdapter().getCount());
	}
}
