package photo.editor.studio.autobackgroundchanger.gesturedraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows the photo and erases its background: in auto mode a tap makes the connected region of the
 * tapped colour transparent, in manual mode a finger stroke erases along its path, diff pixels
 * above the finger. Auto taps and manual strokes keep separate undo and redo histories.
 */
public class AutoBackgroundChanger_DrawingCutView2 extends View {
	/** How far each channel of a pixel may lie from the tapped colour for the tap to erase it. */
	private static final int TOLERANCE = 40;

	private final Bitmap bitmap;
	private final Canvas bitmapCanvas;
	private final int viewWidth, viewHeight;
	private final Paint erasePaint = new Paint();
	private final Paint markerPaint = new Paint();
	private final ArrayList<Edit> autoUndo = new ArrayList<>(), autoRedo = new ArrayList<>();
	private final ArrayList<Edit> manualUndo = new ArrayList<>(), manualRedo = new ArrayList<>();
	private boolean isAuto = true, isTouch = true, isDrawing;
	private int radius = 15, diff = 100;
	private float lastX, lastY;
	/** The pixels as they were when the current stroke began. */
	private int[] strokeBefore;

	/** The pixels that one tap or stroke changed, with their colours before and after it. */
	private static class Edit {
		int[] index, before, after;
	}

	public AutoBackgroundChanger_DrawingCutView2(Context context, Bitmap source, int width, int height) {
		super(context);
		bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		bitmapCanvas = new Canvas(bitmap);
		viewWidth = width;
		viewHeight = height;
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeWidth(30);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeWidth(3);
		markerPaint.setColor(Color.RED);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public void automode(boolean auto) {
		isAuto = auto;
		isTouch = true;
		invalidate();
	}

	public void setTouch(boolean touch) {
		isTouch = touch;
		invalidate();
	}

	public void setStroke(int width, int radius) {
		erasePaint.setStrokeWidth(width);
		this.radius = radius;
	}

	public void setDiff(int diff) {
		this.diff = diff;
	}

	public void getUndo() {
		move(autoUndo, autoRedo, true);
	}

	public void getRedo() {
		move(autoRedo, autoUndo, false);
	}

	public void doUndo() {
		move(manualUndo, manualRedo, true);
	}

	public void doRedo() {
		move(manualRedo, manualUndo, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
		if (isDrawing && isTouch) {
			canvas.drawCircle(lastX, lastY, radius, markerPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isTouch) {
			return false;
		}
		int action = event.getActionMasked();
		if (isAuto) {
			if (action == MotionEvent.ACTION_DOWN) {
				eraseRegion((int) event.getX(), (int) event.getY());
			}
			return true;
		}
		float x = event.getX();
		float y = event.getY() - diff;
		if (action == MotionEvent.ACTION_DOWN) {
			strokeBefore = pixels();
			bitmapCanvas.drawPoint(x, y, erasePaint);
			isDrawing = true;
		} else {
			bitmapCanvas.drawLine(lastX, lastY, x, y, erasePaint);
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				isDrawing = false;
				record(strokeBefore, pixels(), manualUndo, manualRedo);
			}
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	/** Flood fill over 4-neighbours from (x, y) that makes every reached pixel close to its colour transparent. */
	private void eraseRegion(int x, int y) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		if (x < 0 || y < 0 || x >= w || y >= h) {
			return;
		}
		int[] pixels = pixels();
		int[] before = pixels.clone();
		int target = pixels[y * w + x];
		if (Color.alpha(target) == 0) {
			return;
		}
		boolean[] seen = new boolean[w * h];
		int[] stack = new int[w * h];
		int top = 0;
		stack[top++] = y * w + x;
		seen[y * w + x] = true;
		while (top > 0) {
			int p = stack[--top];
			pixels[p] = Color.TRANSPARENT;
			int px = p % w, py = p / w;
			int[] neighbours = {px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, py > 0 ? p - w : -1, py < h - 1 ? p + w : -1};
			for (int n : neighbours) {
				if (n >= 0 && !seen[n] && isClose(pixels[n], target)) {
					seen[n] = true;
					stack[top++] = n;
				}
			}
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		record(before, pixels, autoUndo, autoRedo);
		invalidate();
	}

	private static boolean isClose(int a, int b) {
		return Math.abs(Color.alpha(a) - Color.alpha(b)) <= TOLERANCE
				&& Math.abs(Color.red(a) - Color.red(b)) <= TOLERANCE
				&& Math.abs(Color.green(a) - Color.green(b)) <= TOLERANCE
				&& Math.abs(Color.blue(a) - Color.blue(b)) <= TOLERANCE;
	}

	private int[] pixels() {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	/** Adds what changed from before to after to the undo history; a new edit clears what could be redone. */
	private void record(int[] before, int[] after, ArrayList<Edit> undo, ArrayList<Edit> redo) {
		int count = 0;
		for (int i = 0; i < after.length; i++) {
			if (after[i] != before[i]) {
				count++;
			}
		}
		Edit edit = new Edit();
		edit.index = new int[count];
		edit.before = new int[count];
		edit.after = new int[count];
		for (int i = 0, k = 0; i < after.length; i++) {
			if (after[i] != before[i]) {
				edit.index[k] = i;
				edit.before[k] = before[i];
				edit.after[k++] = after[i];
			}
		}
		undo.add(edit);
		redo.clear();
	}

	/** Takes the newest edit of one history back (undo) or puts it back (redo), and hands it to the other. */
	private void move(ArrayList<Edit> from, ArrayList<Edit> to, boolean undo) {
		if (from.isEmpty()) {
			return;
		}
		Edit edit = from.remove(from.size() - 1);
		int[] pixels = pixels();
		for (int i = 0; i < edit.index.length; i++) {
			pixels[edit.index[i]] = undo ? edit.before[i] : edit.after[i];
		}
		bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		to.add(edit);
		invalidate();
	}
}
