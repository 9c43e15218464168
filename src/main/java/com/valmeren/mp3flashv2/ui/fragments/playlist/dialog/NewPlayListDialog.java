/*
 * Dialog that asks for a playlist name, creates the playlist through PlayListFolder.createPlaylist
 * and reports the result to a NewPlaylistCallback. An empty name only shows a toast and keeps the
 * dialog open. Otherwise the dialog closes before the playlist is created, and the callback gets
 * either onPlaylistSaved with the typed name or onPlaylistFailure.
 */
package com.valmeren.mp3flashv2.ui.fragments.playlist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.utils.PlayListFolder;

public class NewPlayListDialog extends Dialog {
    private EditText edtNewPlaylist;
    private TextView tvSave, tvTitle;
    private ImageView imgClose;
    /**
     * May be null, and each call on it is guarded.
     */
    private NewPlaylistCallback newPlaylistCallback;

    public NewPlayListDialog(Context context, NewPlaylistCallback newPlaylistCallback) {
        super(context, R.style.Dialog_Theme);
        this.newPlaylistCallback = newPlaylistCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_playlist);
        edtNewPlaylist = findViewById(R.id.edt_new_playlist);
        tvSave = findViewById(R.id.tv_save);
        imgClose = findViewById(R.id.img_close_dialog);

        imgClose.setOnClickListener((View view) -> dismiss());
        tvSave.setOnClickListener((View view) -> {
            if (!TextUtils.isEmpty(edtNewPlaylist.getText().toString())) {
                // The dialog is dismissed before createPlaylist runs, so it is already closed when
                // either callback fires.
                dismiss();

                // The name is read from the field again for the callback, so it is the same text
                // that was used to create the playlist.
                if (PlayListFolder.createPlaylist(edtNewPlaylist.getText().toString())) {
                    Log.e("devtag", "onCreate: ");
                    if (newPlaylistCallback != null)
                        newPlaylistCallback.onPlaylistSaved(edtNewPlaylist.getText().toString());
                } else {
                    if (newPlaylistCallback != null)
                        newPlaylistCallback.onPlaylistFailure();
                }
            } else {
                Toast.makeText(getContext(), "Please enter your playlist!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * PlaylistFragment implements this interface; on save it reloads the list and opens the new
     * playlist.
     */
    public interface NewPlaylistCallback {
        void onPlaylistSaved(String name);

        void onPlaylistFailure();
    }
}
