/*
 * Shows a dialog when a beat recording ends, naming the song and offering two choices that call
 * the abstract onStartOver or onSaveBeat, which each caller supplies. Each choice runs its
 * callback first and then dismisses the dialog.
 */
package com.valmeren.mp3flashv2.ui.fragments.beat.create.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeren.mp3flashv2.R;

public abstract class FinishCreateBeatDialog extends Dialog {

    private TextView tvBeatSong;
    private LinearLayout lnStartOver, lnSave;
    private String beatSong;

    public FinishCreateBeatDialog(Context context, String song) {
        super(context, R.style.Dialog_Theme);
        this.beatSong = song;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_finish_beat);
        // Not cancelable, so neither the back key nor a touch outside closes it; the user must
        // choose start over or save.
        setCancelable(false);
        bindView();
        init();
    }

    private void bindView() {
        tvBeatSong = findViewById(R.id.tv_beat_song);
        lnStartOver = findViewById(R.id.ln_start_over);
        lnSave = findViewById(R.id.ln_save_beat);
    }

    private void init() {
        tvBeatSong.setText(beatSong);
        lnStartOver.setOnClickListener(v -> {
            onStartOver();
            dismiss();
        });

        lnSave.setOnClickListener(v -> {
            onSaveBeat();
            dismiss();
        });
    }

    public abstract void onStartOver();
    public abstract void onSaveBeat();
}
