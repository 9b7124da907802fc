package photo.editor.studio.autobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import photo.editor.studio.autobackgroundchanger.utils.AutoBackgroundChanger_Utils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final AutoBackgroundChanger_MainActivity home = Robolectric.buildActivity(AutoBackgroundChanger_MainActivity.class).setup().get();
	private final ShadowActivity shadow = shadowOf(home);

	public MainActivityTest() {
		DeviceMediaProvider.register();
	}

	/** Clicks the button, answers the activity it started for a result, and returns what started next. */
	private Intent answer(int button, int resultCode, Intent result) {
		home.findViewById(button).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(), resultCode, result);
		return shadow.getNextStartedActivity();
	}

	@Test
	public void cameraAndGalleryOpenTheCropScreen() {
		Intent crop = answer(R.id.btnCamera, Activity.RESULT_OK, null);
		assertEquals(AutoBackgroundChanger_Get_Original_size_Crop.class.getName(), crop.getComponent().getClassName());
		assertTrue(crop.getBooleanExtra("isFromMain", false));
		assertEquals("cameraimage", crop.getStringExtra("camera"));

		Uri picked = Uri.parse("content://media/external/images/media/7");
		crop = answer(R.id.btnGallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(AutoBackgroundChanger_Get_Original_size_Crop.class.getName(), crop.getComponent().getClassName());
		assertEquals("gallery", crop.getStringExtra("camera"));
		assertEquals(picked, AutoBackgroundChanger_Utils.selectedImageUri);
	}

	@Test
	public void cancelledCameraOpensNothing() {
		assertNull(answer(R.id.btnCamera, Activity.RESULT_CANCELED, null));
	}
}
