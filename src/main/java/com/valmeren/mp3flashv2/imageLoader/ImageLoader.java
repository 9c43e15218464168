package com.valmeren.mp3flashv2.imageLoader;

import android.content.Context;
import android.widget.ImageView;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.ui.activities.widgets.ThumbnailTask;

/**
 * Shows a song file's embedded picture in an ImageView, read off the main thread, or the default
 * thumbnail when the file has none.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
        // Nothing to keep: the views given to DisplayImage carry their own context.
    }

    /**
     * The view shows the default thumbnail at once and is tagged with the path. A picture is only
     * applied while the tag still holds that path, so a recycled row never keeps another row's
     * picture. An empty path keeps the default thumbnail.
     */
    public void DisplayImage(String path, ImageView imageView) {
        imageView.setTag(path);
        imageView.setImageResource(R.drawable.thumbnail_song);
        if (path == null || path.isEmpty()) {
            return;
        }
        new ThumbnailTask(bitmap -> {
            if (bitmap != null && path.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }).execute(path);
    }
}
