package photo.editor.studio.autobackgroundchanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;

import photo.editor.studio.autobackgroundchanger.utils.AutoBackgroundChanger_Utils;

/**
 * Crop screen: shows the camera or gallery image with a crop rectangle that starts as the whole
 * image, and hands the part under it to the editor through AutoBackgroundChanger_Utils.bits.
 */
public class AutoBackgroundChanger_Get_Original_size_Crop extends Activity {

	CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.autobackgroundchanger_crop);

		Uri uri = "cameraimage".equals(getIntent().getStringExtra("camera"))
				? Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))
				: AutoBackgroundChanger_Utils.selectedImageUri;
		Bitmap bitmap = AutoBackgroundChanger_Utils.decodeScaled(this, uri);
		if (bitmap == null) {
			Toast.makeText(this, "Could not read this image", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		cropView = new CropView(this, bitmap);
		((FrameLayout) findViewById(R.id.flCrop)).addView(cropView);

		findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AutoBackgroundChanger_Utils.bits = cropView.getCroppedBitmap();
				startActivity(new Intent(AutoBackgroundChanger_Get_Original_size_Crop.this, AutoBackgroundChanger_PhotoEditorActivity.class));
				finish();
			}
		});
	}

	/**
	 * The image fitted to the view; a drag sets the crop rectangle from where the finger went down
	 * to where it is, kept inside the image.
	 */
	static class CropView extends View {
		/** A drag shorter than this on either side leaves the whole image. */
		private static final float MIN_SIDE = 10;
		private final Bitmap bitmap;
		private final RectF imageRect = new RectF();
		private final RectF cropRect = new RectF();
		private final Paint paint = new Paint();
		private float startX, startY;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(Color.YELLOW);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float left = (w - bitmap.getWidth() * scale) / 2;
			float top = (h - bitmap.getHeight() * scale) / 2;
			imageRect.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
			cropRect.set(imageRect);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, null, imageRect, null);
			canvas.drawRect(cropRect, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = Math.max(imageRect.left, Math.min(imageRect.right, event.getX()));
			float y = Math.max(imageRect.top, Math.min(imageRect.bottom, event.getY()));
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startX = x;
				startY = y;
			} else {
				cropRect.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
				if (cropRect.width() < MIN_SIDE || cropRect.height() < MIN_SIDE) {
					cropRect.set(imageRect);
				}
				invalidate();
			}
			return true;
		}

		/** The part of the image under the crop rectangle, in the bitmap's own pixels. */
		Bitmap getCroppedBitmap() {
			float scale = imageRect.width() / bitmap.getWidth();
			int x = Math.round((cropRect.left - imageRect.left) / scale);
			int y = Math.round((cropRect.top - imageRect.top) / scale);
			int width = Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() / scale));
			int height = Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() / scale));
			return Bitmap.createBitmap(bitmap, x, y, width, height);
		}
	}
}
