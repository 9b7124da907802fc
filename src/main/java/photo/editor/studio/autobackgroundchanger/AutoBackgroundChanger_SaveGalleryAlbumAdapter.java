/*
 * Backs a grid of saved images given as file paths, with square thumbnails about half the screen
 * wide loaded through Universal Image Loader. Tapping a thumbnail opens the image viewer with its
 * path. The delete button asks for confirmation, and deleteImage then removes the file, its media
 * store row and the list entry before refreshing the grid.
 */
package photo.editor.studio.autobackgroundchanger;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AutoBackgroundChanger_SaveGalleryAlbumAdapter extends BaseAdapter {
    /**
     * Filled by addAll in the constructor, so removals change this list and not the caller's.
     */
    ArrayList<String> data = new ArrayList<String>();
    private final Context mContext;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    String id, bucket;
    int width = 0, height, new_width, new_height;

    public AutoBackgroundChanger_SaveGalleryAlbumAdapter(Context c, ArrayList<String> imgList, ImageLoader imgloader) {
        mContext = c;
        this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data.addAll(imgList);
        this.imageLoader = imgloader;
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        // Two columns with an 18-pixel margin each: a 1080-pixel-wide screen gives 522-pixel
        // squares.
        width = (screen_width / 2) - 18;
        height = width;
        new_width = width;
        new_height = height;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only changes the list; callers must call notifyDataSetChanged afterwards, as deleteImage
     * does.
     */
    void remove(int pos) {
        data.remove(pos);
    }

    /**
     * Recycled rows reuse their ViewHolder, but both click listeners are rebound on every call so
     * they capture the current position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.autobackgroundchanger_raw_mycreation_grid_view, null);
            holder = new ViewHolder();
            holder.ivThumb = convertView.findViewById(R.id.grid_item);
            holder.flThumbContainer = convertView.findViewById(R.id.flThumbContainer);
            // LinearLayout parameters assume the container sits inside a LinearLayout in the row
            // layout.
            holder.flThumbContainer.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            holder.btnDel = convertView.findViewById(R.id.IBDelete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Entries are plain paths, so the file scheme is prepended for the image loader.
        imageLoader.displayImage("file://" + data.get(position), holder.ivThumb);
        holder.ivThumb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        AutoBackgroundChanger_ViewImageActivity.class);

                intent.putExtra("imageID", data.get(position));
                // NEW_TASK allows the start to work when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(intent);

            }
        });
        holder.btnDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Uses the position captured when the row was bound.
                                deleteImage(position);

                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Delete this Photo?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        LinearLayout flThumbContainer;
        ImageView ivThumb, btnDel;
    }

    /**
     * The list entry is removed only when the file existed. A file that cannot be deleted keeps
     * its entry and shows no toast; otherwise the toast is shown.
     */
    public void deleteImage(int pos) {

        String filepath = data.get(pos);
        File f = new File(filepath);
        if (f.exists()) {
            if (!f.delete())
                return;
            // The media store row goes first, then the list entry, and notifyDataSetChanged
            // redraws the grid without it.
            deleteFileFromMediaStore(mContext.getContentResolver(), f);
            remove(pos);
            notifyDataSetChanged();
        }

        Toast.makeText(mContext, "Delete Successfully..", Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the media store rows whose DATA column matches the file's canonical path, and falls
     * back to the absolute path when none matched.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            // If the path cannot be resolved, the absolute path is used, and the fallback below is
            // then skipped because both paths are equal.
            canonicalPath = file.getAbsolutePath();
        }
        // The external files table covers every media type, so one query reaches images as well.
        final Uri uri = MediaStore.Files.getContentUri("external");
        // The path is passed as a selection argument, so characters in it need no quoting.
        final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            // the media store may have indexed the file under its non-canonical path
            final String absolutePath = file.getAbsolutePath();
            // A second delete is only worth issuing when the two paths differ, e.g. for a path
            // that goes through a symbolic link.
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }
}
