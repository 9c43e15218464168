/*
 * Abstract dialog that reuses the new-playlist layout to ask for a new playlist name and passes it
 * to onSave, which the subclass implements. The dialog stays open until onSave dismisses it or the
 * close icon is tapped.
 */
package com.valmeren.mp3flashv2.ui.fragments.playlist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.models.PlayList;

public abstract class RenamePlaylistDialog extends Dialog {
    private EditText edtRename;
    private TextView tvSave;
    private PlayList playList;
    private ImageView imgClose;

    public RenamePlaylistDialog(Context context, PlayList playList) {
        super(context, R.style.Dialog_Theme);
        this.playList = playList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same layout as NewPlayListDialog, so the view ids below are that dialog's
        // ids.
        setContentView(R.layout.dialog_new_playlist);
        bindViews();
        action();

    }

    private void bindViews() {
        tvSave = findViewById(R.id.tv_save);
        edtRename = findViewById(R.id.edt_new_playlist);
        imgClose = findViewById(R.id.img_close_dialog);

    }

    private void action() {
        imgClose.setOnClickListener((View view) -> dismiss());
        tvSave.setOnClickListener((View view) -> {
            if (!TextUtils.isEmpty(edtRename.getText().toString())) {
                // A name equal to the current one gets a toast instead, so onSave only receives a
                // different name. For example, renaming "Rock" to "Rock" does nothing.
                if (!playList.getPlaylistName().equals(edtRename.getText().toString())) {
                    onSave(edtRename.getText().toString());
                } else {
                    Toast.makeText(getContext(), "Please set a new name different from the old one!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Is Empty!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called with a name that is not empty and differs from the current one, and the
     * implementation must dismiss the dialog itself.
     */
    public abstract void onSave(String newName);
}
