/*
 * Decodes the file through the shared decodeScaled, so a large image is sampled down toward the
 * screen size, and shows the result in ivImage.
 */
package photo.editor.studio.autobackgroundchanger;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

import photo.editor.studio.autobackgroundchanger.utils.AutoBackgroundChanger_Utils;

/**
 * Shows one saved image, whose path comes in extra "imageID".
 */
public class AutoBackgroundChanger_ViewImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.autobackgroundchanger_view_image);

		// The extra must be present, since new File(null) throws NullPointerException. An
		// unreadable file decodes to null, which leaves the view empty.
		Uri uri = Uri.fromFile(new File(getIntent().getStringExtra("imageID")));
		((ImageView) findViewById(R.id.ivImage)).setImageBitmap(AutoBackgroundChanger_Utils.decodeScaled(this, uri));
	}
}
