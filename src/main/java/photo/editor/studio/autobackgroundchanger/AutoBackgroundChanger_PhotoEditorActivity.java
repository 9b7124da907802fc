/*
 * Shows a drawing view over the shared bitmap in AutoBackgroundChanger_Utils.bits, lets the user
 * switch between auto and manual cutting with undo, redo and stroke and difference sliders, then
 * captures the editor frame into AutoBackgroundChanger_Utils.bmp. onCreate inflates the layout,
 * requests an interstitial ad and wires the views. The first window focus starts loadImage, which
 * scales the bitmap and adds the drawing view to llDraw. Next and back both run getFramedImage to
 * snapshot the frame; only Next, through isNext, goes on to the transparent-view editor, while
 * back returns to the main activity.
 */
package photo.editor.studio.autobackgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import photo.editor.studio.autobackgroundchanger.gesturedraw.AutoBackgroundChanger_DrawingCutView2;
import photo.editor.studio.autobackgroundchanger.utils.AutoBackgroundChanger_Utils;

/**
 * Serves as the stroke seekbar's listener itself; the difference seekbar gets its own anonymous
 * listener in findByID.
 */
public class AutoBackgroundChanger_PhotoEditorActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
	AutoBackgroundChanger_DrawingCutView2 drawView;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	private File mFileTemp;
	FrameLayout flEditor;
	Intent intent;
	SeekBar seekbarStroke;
	SeekBar seekbarDiff;
	LinearLayout llDraw;
	InterstitialAd entryInterstitialAd;
	int progressStroke = 0;
	int progressDiff = 0;
	int viewHeight = 0;
	/**
	 * Starts true to match the disabled seekbars and hidden slider panel set up in findByID and
	 * onCreate.
	 */
	Boolean isAuto=true;
	ImageView iv,btnBack;
	Bitmap bitmap, b, croppedImage, mb, mutableBitmap;
	Button btnUndo, btnRedo, btnNext,btnauto, btnmanual;
	/**
	 * drawView is assigned only in loadImage.onPostExecute, so these handlers rely on that having
	 * run.
	 */
	OnClickListener onclickbtnUndo = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The mode picks which undo history is used: doUndo in manual mode, getUndo in auto
			// mode.
			if (!isAuto) {
				drawView.doUndo();

			} else {
				drawView.getUndo();
			}
		}
	};
	OnClickListener onclickbtnRedo = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Redo follows the same split as undo: doRedo in manual mode, getRedo in auto mode.
			if (!isAuto) {
				drawView.doRedo();
			} else {
				drawView.getRedo();
			}
		}
	};
	/**
	 * Read in getFramedImage.onPostExecute: true only after Next, so the back path snapshots the
	 * frame without opening the editor.
	 */
	boolean isNext=false;
	
	OnClickListener onclickbtnnext = new OnClickListener() {
		@Override
		public void onClick(View v) {
			isNext=true;
			// Touch is turned off before the frame snapshot is taken.
			drawView.setTouch(false);		
			new getFramedImage().execute();
		}
	};

    OnClickListener onclickbtnback = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
            if (entryInterstitialAd.isLoaded()) {
                entryInterstitialAd.show();
            }
        }
    };
	OnClickListener onclickbtnauto = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Auto mode disables both seekbars and hides the slider panel, so stroke and
			// difference can only change in manual mode.
			drawView.setTouch(false);
			isAuto = true;
			drawView.automode(isAuto);
			btnauto.setBackgroundResource(R.drawable.auto_presed);
			btnmanual.setBackgroundResource(R.drawable.manual_unpresed);
			seekbarDiff.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb));
			seekbarStroke.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb));
			seekbarDiff.setEnabled(false);
			seekbarStroke.setEnabled(false);
			LinearLayout slide = findViewById(R.id.slider);
			slide.setVisibility(View.GONE);
		}
	};
	OnClickListener onclickbtnmanual = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reverses the auto handler: shows the panel, re-enables both seekbars and swaps the
			// button backgrounds.
			LinearLayout slide = findViewById(R.id.slider);
			slide.setVisibility(View.VISIBLE);

			isAuto = false;
			drawView.automode(isAuto);
			btnauto.setBackgroundResource(R.drawable.auto_unpresed);
			btnmanual.setBackgroundResource(R.drawable.manual_presed);
			seekbarDiff.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb));
			seekbarStroke.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb));
			seekbarDiff.setEnabled(true);
			seekbarStroke.setEnabled(true);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.autobackgroundchanger_photochooser);
		
		// The ad is requested at creation so the back handlers can show it once isLoaded reports
		// true.
		entryInterstitialAd=new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial)); 
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		intent = getIntent();
		findByID(); 

		btnauto.setPressed(true);
		LinearLayout slide = findViewById(R.id.slider);
		slide.setVisibility(View.GONE);
		
	}
	private void findByID() {

		flEditor = findViewById(R.id.flEditor);
		llDraw = findViewById(R.id.llDraw);
		seekbarStroke = findViewById(R.id.seekbarStroke);
		// Set before the listener is attached, so this initial value does not reach drawView,
		// which is still null.
		seekbarStroke.setProgress(20);
		seekbarStroke.setOnSeekBarChangeListener(this);
		seekbarDiff = findViewById(R.id.seekbarDiff);
		// Also set before its listener is attached at the next step, for the same reason.
		seekbarDiff.setProgress(100);
		seekbarDiff.setEnabled(false);
		seekbarStroke.setEnabled(false);
		
		seekbarDiff.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				drawView.setDiff(progressDiff);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The value is forwarded on every change, and onStopTrackingTouch sends it again
				// on release.
				progressDiff = progress;
				drawView.setDiff(progressDiff);
			}
		});
		btnUndo = findViewById(R.id.btnUndo);
		btnUndo.setOnClickListener(onclickbtnUndo);
		btnRedo = findViewById(R.id.btnRedo);
		btnRedo.setOnClickListener(onclickbtnRedo);

		btnNext = findViewById(R.id.btnNext);
		btnNext.setOnClickListener(onclickbtnnext);
		btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onclickbtnback);
		btnauto = findViewById(R.id.btn_auto);
		btnauto.setOnClickListener(onclickbtnauto);
		btnmanual = findViewById(R.id.btn_manual);
		btnmanual.setOnClickListener(onclickbtnmanual);
		


	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Read on every focus change; loadImage uses it as the drawing height and falls back to
		// the screen height while it is 0.
		viewHeight = flEditor.getHeight();
		// The drawing view is built once, at the first focus; later focus changes keep it and its edits.
		if (hasFocus && drawView == null) {
			try {
				new loadImage().execute();
			} catch (Exception e) {
				finish();
				onDestroy();
			}
		}
		
			// Runs on every focus change, not only the first.
			llDraw.setVisibility(View.VISIBLE);
	}

	/**
	 * Renders flEditor through its drawing cache and takes a bitmap from it before the cache is
	 * destroyed.
	 */
	public Bitmap getFrameBitmap() {
		flEditor.postInvalidate();
		flEditor.setDrawingCacheEnabled(true);
		flEditor.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(flEditor.getDrawingCache());
		flEditor.destroyDrawingCache();
		return bm;
	}

	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
		// Uses the horizontal physical dpi, not the logical density: with xdpi 320, 10 dp gives
		// round(10 * 320 / 160) = 20 px.
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}
	public void callIntent() {

		// The "gallery" extra is always true; the frame bitmap itself travels through
		// AutoBackgroundChanger_Utils.bmp, not the intent.
		Intent i1 = new Intent(getApplicationContext(), AutoBackgroundChanger_TransparentViewEditorActivity.class);
		
			i1.putExtra("gallery", true);
		

		startActivity(i1);
		finish();
		onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Adds 10 so the stroke never falls below 10; the second argument is half of it, e.g.
		// progress 20 gives 30 and 15, and 31 gives 15 by integer division.
		progressStroke = progress + 10;
		drawView.setStroke(progressStroke, progressStroke / 2);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		drawView.setStroke(progressStroke, progressStroke / 2);
	}




	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Snapshots the frame on the back path; isNext is false unless Next was pressed, so
		// callIntent is skipped.
		new getFramedImage().execute();
		onDestroy();
		Intent iback = new Intent(getApplicationContext(), AutoBackgroundChanger_MainActivity.class);
		// CLEAR_TOP returns to an existing main activity instance and closes the activities above
		// it.
		iback.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(iback);
		finish();
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();		
	}

	@Override
	protected void onStop() {
		// The keep-screen-on flag added in onCreate is cleared whenever the activity stops.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		try {
			// Exceptions from recycling are swallowed so the cleanup below still runs.
			if (croppedImage != null)
				croppedImage.recycle();
		} catch (Exception e) {
		}
		if (mFileTemp != null) {
			if (mFileTemp.exists()) {
				mFileTemp.delete();
			}
			// After deletion the path is handed to the media scanner with the JPEG MIME type.
			MediaScannerConnection.scanFile(getApplicationContext(), new String[] { mFileTemp.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
		}
		if (llDraw != null)
			llDraw.destroyDrawingCache();
		finish();
	}

	/**
	 * Runs on the first focus; doInBackground only reads the display size, and onPostExecute
	 * builds the view on the UI thread.
	 */
	class loadImage extends AsyncTask<Void, Void, Boolean> {
		int reqWidth = 0;
		int reqHeight = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The width always comes from the full display, and so does the height in the fallback
			// branch.
			reqWidth = metrics.widthPixels;
			reqHeight = metrics.heightPixels;
			return croppedImage != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			try {
				AutoBackgroundChanger_Utils.isGallary = false;

				// fall back to the full screen height while the editor frame has not been measured yet
				if (viewHeight == 0) {
				
					// Scaling without filtering stretches the bitmap to the exact size, ignoring
					// aspect ratio: a 1000x1500 image with a 1080-wide screen and a 1600-high
					// frame becomes 1080x1600.
					drawView = new AutoBackgroundChanger_DrawingCutView2(AutoBackgroundChanger_PhotoEditorActivity.this, Bitmap.createScaledBitmap(AutoBackgroundChanger_Utils.bits, reqWidth, reqHeight, false), reqWidth, reqHeight);
				} else {
					drawView = new AutoBackgroundChanger_DrawingCutView2(AutoBackgroundChanger_PhotoEditorActivity.this, Bitmap.createScaledBitmap(AutoBackgroundChanger_Utils.bits, reqWidth, viewHeight, false), reqWidth, viewHeight);
				}
				
				llDraw.addView(drawView);
			} catch (Exception e) {
				finish();
				AutoBackgroundChanger_PhotoEditorActivity.this.onDestroy();
			}

		}

	}

	/**
	 * All work happens in the UI-thread callbacks; doInBackground does nothing.
	 */
	private class getFramedImage extends AsyncTask<Void, Void, String> {

		protected void onPreExecute() {
			// The frame is drawn on the UI thread, which owns flEditor.
			AutoBackgroundChanger_Utils.bmp = getFrameBitmap();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The drawing layer is hidden once the snapshot is taken, on both the Next and back
			// paths.
			llDraw.setVisibility(View.GONE);
		if(isNext){	
			callIntent();
		}	
			
		}

	}

}
