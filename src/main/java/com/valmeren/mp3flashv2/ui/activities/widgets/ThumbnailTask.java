/*
 * Reads the embedded cover art of a media file on a background thread and hands the decoded
 * bitmap, or null, to a callback on the main thread.
 */
package com.valmeren.mp3flashv2.ui.activities.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import lombok.SneakyThrows;

public class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

    private ThumbnailCallBack thumbnailCallBack;

    public ThumbnailTask(ThumbnailCallBack thumbnailCallBack) {
        this.thumbnailCallBack = thumbnailCallBack;
    }

    @SneakyThrows
    @Override
    protected Bitmap doInBackground(String... args) {
        // Only the first argument is used; any further paths are ignored.
        String pathSong = args[0];
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap image = null;
        try {
            // A bad path or unreadable file throws a RuntimeException here, which the catch below
            // turns into a null result.
            mediaMetadataRetriever.setDataSource(pathSong);
            BitmapFactory.Options options = new BitmapFactory.Options();
            byte[] embeddedPicture = mediaMetadataRetriever.getEmbeddedPicture();
            // Files with no embedded picture leave image null.
            if (embeddedPicture != null) {
                image = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length, options);
            }
        } catch (RuntimeException e) {
            // A file that is not readable media has no picture.
        } finally {
            // Releasing in finally frees the retriever whether reading succeeded or threw.
            mediaMetadataRetriever.release();
        }
        return image;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A null callback just drops the result.
        if(thumbnailCallBack != null) {
            thumbnailCallBack.onLoadThumbnailFinished(bitmap);
        }
    }

    public interface ThumbnailCallBack {
        void onLoadThumbnailFinished(Bitmap bitmap);
    }
}
