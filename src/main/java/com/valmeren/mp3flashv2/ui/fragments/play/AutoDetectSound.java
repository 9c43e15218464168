/*
 * Animates a wave image in time with the activity's sound meter and shows a helper panel that the
 * user can dismiss. The constructor binds the views and shows the helper when the play type is 0.
 * If the fragment is attached, it also creates a MusicStrobe whose scaleWave callback replays a
 * scale-down animation. enableAutoDetect starts the strobe while flash detection is on and
 * otherwise stops it. disableAutoDetect and release both stop the strobe when it exists.
 */
package com.valmeren.mp3flashv2.ui.fragments.play;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.helpers.FlashLight;
import com.valmeren.mp3flashv2.helpers.MusicStrobe;
import com.valmeren.mp3flashv2.ui.activities.MainActivity;
import com.valmeren.mp3flashv2.utils.TypePlayUtils;

public class AutoDetectSound {
  private static final String TAG = "AutoDetectSound";

  private PlayFragment playFragment;
  private ImageView imgWaveAuto;
  public FrameLayout frameHelper;
  private ImageView imgCloseHelper;
  private View view;
  private MainActivity mainActivity;
  private MusicStrobe musicStrobe;

  public AutoDetectSound(View view, MainActivity mainActivity, PlayFragment playFragment) {
    this.playFragment = playFragment;
    this.mainActivity = mainActivity;
    this.view = view;
    bindView();
    init();
  }

  private void bindView(){
    imgWaveAuto = view.findViewById(R.id.img_wave_auto);
    frameHelper = view.findViewById(R.id.frame_helper);
    imgCloseHelper = view.findViewById(R.id.img_close_helper);

    if (TypePlayUtils.getTypePlay() == 0)
      frameHelper.setVisibility(View.VISIBLE);
  }

  private void init(){
    // The strobe is created only while the fragment is attached, so musicStrobe can stay null; the
    // two stop methods check for that.
    if (playFragment.isAdded()){
      musicStrobe = new MusicStrobe(mainActivity.soundMeter) {
        @Override
        public void scaleWave() {
          AutoDetectSound.this.scaleDown();
        }
      };
    }

    imgCloseHelper.setOnClickListener(v -> {
      frameHelper.setVisibility(View.GONE);
    });
  }

  private void scaleDown(){
    // The animation is started through runOnUiThread, so it runs on the UI thread whichever thread
    // calls scaleWave.
    mainActivity.runOnUiThread(() -> {
      Animation scale = AnimationUtils.loadAnimation(mainActivity, R.anim.scale_down_wave);
      imgWaveAuto.startAnimation(scale);
    });
  }

  public void enableAutoDetect(){
    if (FlashLight.isFlashDetect()){
      musicStrobe.start();
    }else{
      disableAutoDetect();
    }
  }

  public void disableAutoDetect(){
    if (musicStrobe != null){
      musicStrobe.stop();
    }
  }

  public void release(){
    if (musicStrobe != null){
      musicStrobe.stop();
    }
  }
}
