/*
 * Shows the music-stream volume on a seek bar, plus one switch for the flashlight and one for
 * auto-detect. Moving the bar writes the new level straight to the music stream. The flash switch
 * stores its state through FlashLight. The auto-detect switch is handed to the subclass through
 * onSwitchAutoDetect. onCreate must run bindView before init, because init uses the fields
 * bindView fills.
 */
package com.valmeren.mp3flashv2.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.SeekBar;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.helpers.FlashLight;
import com.suke.widget.SwitchButton;

public abstract class SettingDialog extends Dialog implements SeekBar.OnSeekBarChangeListener,
        SwitchButton.OnCheckedChangeListener {
    /**
     * Held so bindView can look up the audio service.
     */
    private final Context mContext;
    private SeekBar sbVolume;
    private SwitchButton mSwitchFlash, mSwitchAutoDetect;
    private AudioManager audioManager;

    public SettingDialog(Context context) {
        super(context, R.style.Dialog_Theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting);
        bindView();
        init();
    }


    private void bindView() {
        sbVolume = findViewById(R.id.sb_volume);
        mSwitchFlash = findViewById(R.id.switch_flash);
        mSwitchAutoDetect = findViewById(R.id.switch_detect);
        // The stored auto-detect value is applied before init attaches its listener, so the
        // initial state does not reach onSwitchAutoDetect.
        mSwitchAutoDetect.setChecked(FlashLight.isFlashDetect());
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    private void init() {
        // Progress is set before the max and before the listener is attached, so showing the
        // current volume does not change it.
        sbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        sbVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbVolume.setOnSeekBarChangeListener(this);
        mSwitchFlash.setOnCheckedChangeListener(this);
        mSwitchAutoDetect.setOnCheckedChangeListener(((view, isChecked) -> onSwitchAutoDetect(isChecked)));
        // Unlike the auto-detect switch, this runs after the listener is attached.
        mSwitchFlash.setChecked(FlashLight.isFlash());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every progress change, whether or not the user made it, so the bar always stays
        // tied to the music stream's level.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Turning the switch off also turns the light off before the preference is stored.
        if (!isChecked) FlashLight.init().disableFlashlight();
        FlashLight.setFlashPref(isChecked);
    }

    /**
     * Gets the auto-detect switch state on every toggle.
     */
    public abstract void onSwitchAutoDetect(boolean isDetect);
}
