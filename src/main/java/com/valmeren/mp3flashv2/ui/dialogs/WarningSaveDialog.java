/*
 * Asks the user to either save or remove. Each choice calls the matching hook the subclass
 * supplies, then closes the dialog.
 */
package com.valmeren.mp3flashv2.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valmeren.mp3flashv2.R;

public abstract class WarningSaveDialog extends Dialog {
    private LinearLayout lnSave;
    private LinearLayout lnRemove;

    public WarningSaveDialog(Context context) {
        super(context, R.style.Dialog_Theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warning_save);
        lnRemove = findViewById(R.id.ln_remove);
        lnSave = findViewById(R.id.ln_save_beat);
        // The hook runs before dismiss, so it acts while the dialog is still showing.
        lnRemove.setOnClickListener((view -> {
            onRemove();
            dismiss();
        }));
        lnSave.setOnClickListener((view -> {
            onSave();
            dismiss();
        }));
    }

    public abstract void onRemove();

    public abstract void onSave();
}
