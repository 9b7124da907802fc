/*
 * Screen that lists the .jpg files saved in a folder named after the app on external storage and
 * shows them in a grid. onCreate loads the ads, initialises the shared ImageLoader and then starts
 * loadCursordata. That task scans the folder off the UI thread and then builds the static
 * imageadapter from the file list and the loader. Both the device back key and the on-screen back
 * button return to the main activity and finish this one. As on the main screen, onResume resets
 * the shared path-selected flag and starts the directory cleanup task.
 */
package photo.editor.studio.autobackgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import photo.editor.studio.autobackgroundchanger.utils.AutoBackgroundChanger_Utils;

public class AutoBackgroundChanger_MyCreation extends Activity {

    GridView grid;
    ImageView btnBack;
    Button btnCreation;
    LinearLayout llEditor;

    File mFileTemp;

    InterstitialAd entryInterstitialAd;

    // Load complete image using universal Imageloader
    ImageLoader imgLoader;
    DisplayImageOptions options;

    // Name of the image folder
    String applicationname;

    /**
     * Static, and replaced each time loadCursordata completes, so it always refers to the adapter
     * from the most recent load.
     */
    public static AutoBackgroundChanger_SaveGalleryAlbumAdapter imageadapter;

    /**
     * Assigned afresh on the worker thread in doInBackground and handed to the adapter in
     * onPostExecute; nothing else writes it.
     */
    ArrayList<String> imgList;
    ImageView StartPIP;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Keepscreen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.autobackgroundchanger_mycreation);

        //Entry Interstitial
        entryInterstitialAd = new InterstitialAd(AutoBackgroundChanger_MyCreation.this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);

        //Bannerad
        AdView banAdView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        banAdView.loadAd(adRequest1);

        //universalimageloader
        initImageLoader();

        applicationname=getResources().getString(R.string.app_name);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(0)
                .showImageForEmptyUri(0xFF00ff00)
                .showImageOnFail(0xFF000000)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        btnBack = findViewById(R.id.backbtn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                if (entryInterstitialAd.isLoaded())
                {
                    entryInterstitialAd.show();
                }
            }
        });



        grid = findViewById(R.id.gridView1);

        // Started after grid is found, because onPostExecute sets the adapter on it.
        new loadCursordata().execute();


    }

    private void initImageLoader() {
        // The loader is a process-wide singleton; it is initialised before loadCursordata starts
        // so the adapter can display images as soon as it is attached.
        imgLoader = ImageLoader.getInstance();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .resetViewBeforeLoading(true).build();
        ImageLoaderConfiguration config1 = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(defaultOptions).build();
        imgLoader.init(config1);

    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), AutoBackgroundChanger_MainActivity.class);
        // The main activity finished itself before opening this screen, so this normally starts it
        // anew; CLEAR_TOP drops any activities above it if one is still in the task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        if (entryInterstitialAd.isLoaded())
        {
            entryInterstitialAd.show();
        }
    }


    /**
     * Despite its name it reads file names from a folder rather than a cursor, and only onCreate
     * starts it, so returning to this screen does not rescan the folder.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Collect the saved jpg images, newest name first
            imgList = new ArrayList<>();
            File folder = new File(
                    Environment.getExternalStorageDirectory(),
                    applicationname);

            if (folder.exists()) {
                String[] FileList = folder.list();
                // null when the folder cannot be listed; the grid is then left empty
                if (FileList == null)
                    return true;
                for (String fileName : FileList) {
                    File f = new File(folder.getPath() + "/" + fileName);
                    // The match is a plain, case-sensitive suffix test, so "a.jpg" is kept while
                    // "a.JPG" and "a.jpeg" are skipped.
                    if (f.getName().endsWith("jpg")) {
                        imgList.add(f.getPath());

                        // Sorting uses reversed string order of the full path, compared character
                        // by character. For example, ".../img_9.jpg" sorts before ".../img_10.jpg"
                        // because '9' is greater than '1'.
                        Collections.sort(imgList, Collections.reverseOrder());
                    }
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread, which is why the adapter is set here. imgList is never null
            // because doInBackground assigns it first. The adapter gets this activity, as its delete
            // dialog needs an activity's window.
            imageadapter = new AutoBackgroundChanger_SaveGalleryAlbumAdapter(AutoBackgroundChanger_MyCreation.this,imgList, imgLoader);
            grid.setAdapter(imageadapter);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Same reset as the main screen, so neither screen reports a path as selected after it is
        // shown again.
        AutoBackgroundChanger_Utils.isPathSelected = false;

        new AutoBackgroundChanger_TransparentViewEditorActivity.deleteDir(getApplicationContext()).execute();

    }

    @Override
    protected void onStop() {
        // The flag is cleared here and in onDestroy, but only onCreate sets it again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
}
