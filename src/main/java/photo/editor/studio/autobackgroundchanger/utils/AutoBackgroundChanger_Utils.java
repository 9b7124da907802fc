package photo.editor.studio.autobackgroundchanger.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.InputStream;

/**
 * What the screens hand on to each other, and the one image decode they share.
 */
public class AutoBackgroundChanger_Utils {

	/** The gallery pick that the crop screen reads; null for a camera image. */
	public static Uri selectedImageUri;
	public static boolean isPathSelected;
	public static boolean isGallary;
	/** The cropped image that the editor cuts. */
	public static Bitmap bits;
	/** The editor's captured frame, transparent where the background was erased. */
	public static Bitmap bmp;

	/**
	 * Decodes the image behind the Uri, sampled down by powers of two while it stays at least the
	 * screen's size. Returns null when the Uri names no readable image.
	 */
	public static Bitmap decodeScaled(Context context, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= metrics.widthPixels
					&& options.outHeight / (options.inSampleSize * 2) >= metrics.heightPixels) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
