/*
 * Tests the photo editor's erase screen on a small generated photo: a green field, a red block,
 * and a green patch inside the block that the outer green does not touch. Each test taps or drags
 * on the drawing view with synthetic touch events, then renders the view into a bitmap and reads
 * colours at points given as fractions of its size. The tests cover the connected-region erase
 * with undo and redo, regaining focus, manual strokes that erase above the finger, and the
 * hand-off of the cut-out to the next screen.
 */
package photo.editor.studio.autobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import photo.editor.studio.autobackgroundchanger.gesturedraw.AutoBackgroundChanger_DrawingCutView2;
import photo.editor.studio.autobackgroundchanger.utils.AutoBackgroundChanger_Utils;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {

	private AutoBackgroundChanger_PhotoEditorActivity editor;
	private AutoBackgroundChanger_DrawingCutView2 view;

	/** A green photo with a red block, and inside the block a green patch that the background does not reach. */
	@Before
	public void openEditor() {
		// Runs AsyncTask work inline on the calling thread, so any background result is ready
		// before the test reads it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Bitmap bits = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bits.eraseColor(Color.GREEN);
		Canvas canvas = new Canvas(bits);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		// The red block spans pixels 10 to 30, and the green patch spans 15 to 25 inside it, so
		// the red ring keeps the patch apart from the outer green.
		canvas.drawRect(10, 10, 30, 30, paint);
		paint.setColor(Color.GREEN);
		canvas.drawRect(15, 15, 25, 25, paint);
		// The activity takes its photo from this static field, so it must be set before the
		// activity is built.
		AutoBackgroundChanger_Utils.bits = bits;
		editor = Robolectric.buildActivity(AutoBackgroundChanger_PhotoEditorActivity.class).setup().windowFocusChanged(true).get();
		// Runs main-looper tasks posted up to one second ahead, including delayed ones, before the
		// drawing view is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view = (AutoBackgroundChanger_DrawingCutView2) ((ViewGroup) editor.findViewById(R.id.llDraw)).getChildAt(0);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Events go straight to the view with equal down and event times and no meta state, so
		// each call acts as a single touch at that point.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The colour that the view shows at a point given as fractions of its size. */
	private int shown(Bitmap frame, float fx, float fy) {
		// The fractions assume the 40-pixel photo fills the view: 0.05 maps to photo pixel 2
		// (outer green), 0.3 to pixel 12 (red ring), and 0.5 to pixel 20 (inner patch).
		return frame.getPixel((int) (fx * frame.getWidth()), (int) (fy * frame.getHeight()));
	}

	private Bitmap shown() {
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(frame));
		return frame;
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
	}

	@Test
	public void autoTapErasesTheConnectedRegionWithUndoAndRedo() {
		// A single tap in the outer green should clear every green pixel joined to it, including
		// the far corner at 0.05, 0.95, but not the enclosed patch.
		touch(MotionEvent.ACTION_DOWN, 0.05f * view.getWidth(), 0.05f * view.getHeight());
		Bitmap frame = shown();
		assertEquals(Color.TRANSPARENT, shown(frame, 0.05f, 0.95f));
		assertEquals(Color.RED, shown(frame, 0.3f, 0.3f));
		assertEquals(Color.GREEN, shown(frame, 0.5f, 0.5f));

		click(R.id.btnUndo);
		assertEquals(Color.GREEN, shown(shown(), 0.05f, 0.95f));
		click(R.id.btnRedo);
		assertEquals(Color.TRANSPARENT, shown(shown(), 0.05f, 0.95f));
	}

	@Test
	public void focusReturningKeepsTheOneViewAndItsEdits() {
		touch(MotionEvent.ACTION_DOWN, 2, 2);
		// Losing and regaining focus must not add a second drawing view or drop the erase already
		// made.
		editor.onWindowFocusChanged(false);
		editor.onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup llDraw = editor.findViewById(R.id.llDraw);
		assertEquals(1, llDraw.getChildCount());
		assertEquals(Color.TRANSPARENT, shown(shown(), 0.05f, 0.95f));
	}

	@Test
	public void manualStrokeErasesAboveTheFingerAndUndoKeepsTheAutoErase() {
		touch(MotionEvent.ACTION_DOWN, 2, 2);
		click(R.id.btn_manual);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.slider).getVisibility());

		// The stroke runs 100 pixels below the row it should erase, so the red at 0.3 is cleared
		// while the pixel under the finger stays opaque.
		float fingerY = 0.3f * view.getHeight() + 100;
		touch(MotionEvent.ACTION_DOWN, 0.3f * view.getWidth(), fingerY);
		touch(MotionEvent.ACTION_MOVE, 0.7f * view.getWidth(), fingerY);
		touch(MotionEvent.ACTION_UP, 0.7f * view.getWidth(), fingerY);
		Bitmap frame = shown();
		assertEquals(Color.TRANSPARENT, shown(frame, 0.5f, 0.3f));
		assertEquals(255, Color.alpha(frame.getPixel(view.getWidth() / 2, (int) fingerY)));

		// Undo removes only the manual stroke, so the earlier tap erase at the top-left stays.
		click(R.id.btnUndo);
		frame = shown();
		assertEquals(Color.RED, shown(frame, 0.5f, 0.3f));
		assertEquals(Color.TRANSPARENT, shown(frame, 0.05f, 0.05f));
	}

	@Test
	public void nextCapturesTheCutOutAndOpensTheBackgroundScreen() {
		touch(MotionEvent.ACTION_DOWN, 2, 2);
		click(R.id.btnNext);
		shadowOf(Looper.getMainLooper()).idle();

		Bitmap captured = AutoBackgroundChanger_Utils.bmp;
		assertEquals(Color.TRANSPARENT, captured.getPixel(2, 2));
		// The captured bitmap is measured in view pixels, not photo pixels, so the red point is
		// scaled by the view's size.
		assertEquals(Color.RED, captured.getPixel((int) (0.3f * view.getWidth()), (int) (0.3f * view.getHeight())));
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(AutoBackgroundChanger_TransparentViewEditorActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("gallery", false));
	}
}
