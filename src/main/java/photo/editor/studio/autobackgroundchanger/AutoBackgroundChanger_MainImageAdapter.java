/*
 * Grid adapter that shows a square thumbnail for each row of a media-store image cursor and opens
 * the image viewer when a thumbnail is tapped. The constructor checks that the cursor has the _ID
 * and DATA columns. getView, getImagePath and the click listeners all move the one shared cursor
 * to their own row before reading it, because any of them may have left it elsewhere.
 */
package photo.editor.studio.autobackgroundchanger;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class AutoBackgroundChanger_MainImageAdapter extends BaseAdapter {
	Cursor cursor;
	int imgId;
	int imgData;
	int width;
	float px1;
	LayoutInflater inflater;
	private final Context mContext;

	public AutoBackgroundChanger_MainImageAdapter(Context c, Cursor cr) {
		mContext = c;
		cursor = cr;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getColumnIndexOrThrow throws IllegalArgumentException if the query lacked the column, so
		// a bad cursor fails here and not while the grid is drawn.
		imgId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		imgData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		DisplayMetrics outMetrics = mContext.getResources().getDisplayMetrics();
		int screen_width = outMetrics.widthPixels;
		Resources r = mContext.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
		px1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, r.getDisplayMetrics());
		// Half the screen width minus 10dp. For example, a 1080px-wide screen at density 3 gives
		// 1080/2 = 540, minus 30px, so each cell is 510px square.
		width = (int) (screen_width / 2 - px);
	}

	public int getCount() {
		return cursor.getCount();
	}

	public Object getItem(int position) {
		// Returns the position, not row data; getImagePath reads the actual file path.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public String getImagePath(int position) {
		cursor.moveToPosition(position);
		return cursor.getString(imgData);
	}

	/** The row leaves the store first; the cursor is then read again without it. */
	public void remove(int index) {
		cursor.requery();
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		cursor.moveToPosition(position);
		// The thumbnail is looked up by _ID on the calling (UI) thread. If the lookup returns
		// null, the view is shown with no image over its black background.
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), cursor.getInt(imgId),MediaStore.Images.Thumbnails.MINI_KIND, null);
		ImageView imageView;
		// Only new views get their size, scale type and padding; recycled views keep the ones they
		// were built with.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(8, 8, 8, 8);
		} else {
			imageView = (ImageView) convertView;
		}
		cursor.moveToPosition(position);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cursor is moved again at click time because scrolling will have moved it
				// since this view was bound.
				cursor.moveToPosition(position);
				String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				String imgId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
				Intent intent = new Intent(mContext, AutoBackgroundChanger_ViewImageActivity.class);
				intent.putExtra("imageID", imgPath);
				intent.putExtra("imgId", imgId);
				// NEW_TASK is needed because the main screen builds this adapter with the
				// application context, which cannot start an activity in an existing task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		return imageView;
	}
}
