/*
 * Home screen that lets the user take a photo with the camera app, pick one from the gallery, or
 * open the saved-creations screen, then hands the chosen picture to the crop screen. The camera
 * and gallery buttons start their requests, and onActivityResult uses the camera flag to tell
 * which result arrived. A camera shot clears the shared selectedImageUri, while a gallery pick
 * stores its Uri there, and the "camera" extra tells the crop activity which source was used. Each
 * button also shows the entry interstitial if it has finished loading. onResume resets the shared
 * path-selected flag and starts the directory cleanup task every time the screen comes back.
 */
package photo.editor.studio.autobackgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

import photo.editor.studio.autobackgroundchanger.utils.AutoBackgroundChanger_Utils;

public class AutoBackgroundChanger_MainActivity extends Activity {


	GridView grid;
	ImageView btnCamera,btnGallery,btnCreation;
	ImageView StartPIP;

	PopupWindow pwindo;
	/**
	 * This has the same value as REQUEST_CAMERA, so onActivityResult tells the two results apart
	 * by camera_pressed rather than by request code.
	 */
	private final int RESULT_LOAD_IMAGE = 1;
	private final int REQUEST_CAMERA = 1;

	private static final int REQ_CROP_IMAGE =65;
	/**
	 * Name of the empty scratch file that onCreate prepares, on external storage when it is
	 * mounted and in the app's files directory otherwise.
	 */
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	LinearLayout llEditor;

	InterstitialAd entryInterstitialAd;

	/**
	 * Set by the camera button and cleared the moment onActivityResult sees it, so a later gallery
	 * result is not mistaken for a camera one.
	 */
	public boolean camera_pressed=false;
	public boolean gallery_pressed=false;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Keepscreen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.autobackgroundchanger_activity_start_home);

		//Entry Interstitial
		entryInterstitialAd = new InterstitialAd(AutoBackgroundChanger_MainActivity.this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));

		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		//Bannerad
		AdView banAdView = findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);

		// Only in the mounted case is the file created on disk; the fallback just holds the path.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
			if (!mFileTemp.exists()) {
				try {
					mFileTemp.createNewFile();
				} catch (IOException e) {
					// A failed create is only logged, and mFileTemp still points at the path.
					e.printStackTrace();
				}
			}
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
		btnCamera = findViewById(R.id.btnCamera);
		btnGallery = findViewById(R.id.btnGallery);

		Intent intent = getIntent();
		String btnpressed = intent.getStringExtra("btn");

		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				camera_pressed =true;
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size picture to temp.jpg at the external storage
				// root, so the camera branch of onActivityResult never reads the returned data.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(),
						"temp.jpg")));
				startActivityForResult(cameraIntent, REQUEST_CAMERA);

				if (entryInterstitialAd.isLoaded())
				{
					entryInterstitialAd.show();
				}
			}
		});
		btnGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gallery_pressed =true;
				Intent galleryIntent = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Limits the picker to image MIME types.
				galleryIntent.setType("image/*");
				startActivityForResult(galleryIntent,RESULT_LOAD_IMAGE);
				if (entryInterstitialAd.isLoaded())
				{
					entryInterstitialAd.show();
				}
			}
		});
		btnCreation = findViewById(R.id.btnCreation);
		btnCreation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent startIntent = new Intent(AutoBackgroundChanger_MainActivity.this, AutoBackgroundChanger_MyCreation.class);
				startActivity(startIntent);
				// This screen closes itself; the creations screen's back handling starts it again
				// with CLEAR_TOP.
				finish();
				if (entryInterstitialAd.isLoaded())
				{
					entryInterstitialAd.show();
				}
			}
		});


	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera request still clears the flag and then does nothing, because the
		// gallery branch is an else and is not tried.
		if (camera_pressed){
			camera_pressed=false;
			if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
				// Cleared so that a Uri from an earlier gallery pick does not stay in the shared
				// field while the crop screen handles a camera image.
				AutoBackgroundChanger_Utils.selectedImageUri=null;

				Intent in  =new Intent(AutoBackgroundChanger_MainActivity.this, AutoBackgroundChanger_Get_Original_size_Crop.class);
				in.putExtra("isFromMain", true);
				in.putExtra("camera", "cameraimage");
				startActivity(in);
			}
		}else if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();

			AutoBackgroundChanger_Utils.selectedImageUri=selectedImage;
			Intent in  =new Intent(AutoBackgroundChanger_MainActivity.this, AutoBackgroundChanger_Get_Original_size_Crop.class);
			in.putExtra("isFromMain", true);
			in.putExtra("camera", "gallery");
			startActivity(in);


		}


	}

	@SuppressWarnings("static-access")
	private void getMedia(){
		grid = findViewById(R.id.gridView1);
		final String[] columns = { MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.BUCKET_ID };
		String foldername = getResources().getString(R.string.app_name);
		final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?", new String[]{foldername}, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
		int count = cursor.getCount();
		Log.d("image adapter", count + " images found");

		AutoBackgroundChanger_MainImageAdapter imagelist = new AutoBackgroundChanger_MainImageAdapter(getApplicationContext(), cursor);
		grid.setAdapter(imagelist);
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		finish();
		if (pwindo != null)
			pwindo.dismiss();

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	File mFileTemp;

	@Override
	protected void onResume() {
		super.onResume();

		AutoBackgroundChanger_Utils.isPathSelected = false;
		new AutoBackgroundChanger_TransparentViewEditorActivity.deleteDir(getApplicationContext()).execute();

	}

	@Override
	protected void onStop() {

		// Only onCreate adds the keep-screen-on flag, so a screen that is stopped and later shown
		// again keeps it off.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		finish();
	}
}
