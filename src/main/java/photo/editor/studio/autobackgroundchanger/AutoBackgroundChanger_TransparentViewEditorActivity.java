/*
 * Puts the editor's cut-out over a gallery background and saves the pair as one image.
 * pickBackground starts a gallery pick under PICK_BACKGROUND, and onActivityResult decodes the
 * returned Uri with decodeScaled and shows it in ivBackground. save() renders flFrame into a
 * bitmap, writes it, registers the file with the media scanner, then opens My Creation. deleteDir
 * stands apart as an AsyncTask that empties the cache directory depth first.
 */
package photo.editor.studio.autobackgroundchanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import photo.editor.studio.autobackgroundchanger.utils.AutoBackgroundChanger_Utils;

/**
 * Background screen: the editor's cut-out (AutoBackgroundChanger_Utils.bmp) over a background
 * picked from the gallery, saved as a JPEG into the folder that My Creation lists.
 */
public class AutoBackgroundChanger_TransparentViewEditorActivity extends Activity {

	/**
	 * Lets onActivityResult tell this pick apart; results with any other request code are ignored.
	 */
	private static final int PICK_BACKGROUND = 2;

	FrameLayout flFrame;
	ImageView ivBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.autobackgroundchanger_transparent_editor);

		// Kept in fields because save() and onActivityResult use them after onCreate returns.
		flFrame = findViewById(R.id.flFrame);
		ivBackground = findViewById(R.id.ivBackground);
		((ImageView) findViewById(R.id.ivCutout)).setImageBitmap(AutoBackgroundChanger_Utils.bmp);

		findViewById(R.id.btnBackground).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pickBackground();
			}
		});
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
		// With extra "gallery" set to true the picker opens at once; it defaults to false, so a
		// plain start waits for the button.
		if (getIntent().getBooleanExtra("gallery", false)) {
			pickBackground();
		}
	}

	private void pickBackground() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		galleryIntent.setType("image/*");
		startActivityForResult(galleryIntent, PICK_BACKGROUND);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or one that returns no Uri, leaves the current background as it is.
		if (requestCode == PICK_BACKGROUND && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Bitmap background = AutoBackgroundChanger_Utils.decodeScaled(this, data.getData());
			// decodeScaled returns null for an unreadable image; then neither the view nor
			// isPathSelected changes.
			if (background != null) {
				ivBackground.setImageBitmap(background);
				AutoBackgroundChanger_Utils.isPathSelected = true;
			}
		}
	}

	/** Draws the frame into a bitmap and writes it as "<millis>.jpg" into the app's folder. */
	private void save() {
		// Needs flFrame laid out first: createBitmap throws on a zero width or height.
		Bitmap frame = Bitmap.createBitmap(flFrame.getWidth(), flFrame.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the whole frame gives the background and the cut-out in their on-screen order,
		// so the background shows through the cut-out's transparent pixels.
		flFrame.draw(new Canvas(frame));
		File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
		// The result of mkdirs is ignored; if the folder can't be made, the FileOutputStream below
		// throws FileNotFoundException, an IOException, and the toast shows.
		folder.mkdirs();
		File file = new File(folder, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
			// Returning here skips the scan and navigation, so the user stays on this screen after
			// a failed write.
			return;
		}
		// Adds the file to the media store so gallery apps can list it; no callback is passed.
		MediaScannerConnection.scanFile(getApplicationContext(), new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
		Toast.makeText(this, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
		startActivity(new Intent(this, AutoBackgroundChanger_MyCreation.class));
		// Finishing means Back from My Creation does not return to this editor.
		finish();
	}

	/**
	 * Deletes the files in the app's cache directory, where its temporary images are kept; the
	 * saved creations on external storage are not touched.
	 */
	public static class deleteDir extends AsyncTask<Void, Void, Void> {
		private final Context context;

		public deleteDir(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only the cache directory's contents are removed; the directory itself stays.
			deleteChildren(context.getCacheDir());
			return null;
		}

		/**
		 * listFiles returns null for a plain file or an unreadable directory, and that ends the
		 * recursion. Each child is emptied before delete is called on it, because File.delete
		 * fails on a directory that still holds files.
		 */
		private static void deleteChildren(File dir) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					deleteChildren(file);
					file.delete();
				}
			}
		}
	}
}
