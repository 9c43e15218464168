package com.valmeren.mp3flashv2.helpers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Flashes the torch to the microphone: every POLL_MS, off the main thread, reads the peak level
 * since the last read from the SoundMeter. A peak of THRESHOLD or more turns the torch on and
 * calls scaleWave (on the polling thread); a lower one turns the torch off.
 */
public abstract class MusicStrobe {
    private static final long POLL_MS = 100;
    /**
     * Out of MediaRecorder's 0 to 32767: a clear beat or clap near the phone, above speech.
     */
    private static final int THRESHOLD = 8000;

    private final SoundMeter soundMeter;
    private ScheduledExecutorService poller;

    public MusicStrobe(SoundMeter soundMeter) {
        this.soundMeter = soundMeter;
    }

    public abstract void scaleWave();

    /**
     * Does nothing while already started.
     */
    public synchronized void start() {
        if (poller == null) {
            soundMeter.start();
            poller = Executors.newSingleThreadScheduledExecutor();
            poller.scheduleAtFixedRate(this::poll, POLL_MS, POLL_MS, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void poll() {
        // A poll that was waiting while stop ran must not touch the torch again.
        if (poller == null) {
            return;
        }
        if (soundMeter.getAmplitude() >= THRESHOLD) {
            FlashLight.init().enableFlashlight();
            scaleWave();
        } else {
            FlashLight.init().disableFlashlight();
        }
    }

    public synchronized void stop() {
        if (poller != null) {
            poller.shutdownNow();
            poller = null;
        }
        soundMeter.stop();
        FlashLight.init().disableFlashlight();
    }
}
