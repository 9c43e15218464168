package com.valmeren.mp3flashv2.widgets.visualizer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.view.View;

/**
 * A view fed by an android.media.audiofx.Visualizer on a player's audio session. Each FFT capture
 * is kept for onDraw and split into a low, a middle and a high band. A band beats when its level
 * (mean magnitude of its bins) is above BEAT_FLOOR and above BEAT_RATIO times its running average;
 * then onBeatDetectedX is called, otherwise onBeatXOff.
 */
public abstract class BaseVisualizer extends View {
    /**
     * Capture size in bytes, inside every device's range (128 to 1024): 128 frequency bins.
     */
    private static final int CAPTURE_SIZE = 256;
    private static final float BEAT_RATIO = 1.5f;
    private static final float BEAT_FLOOR = 5f;

    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mDensity = 1f;
    protected int mGap;
    /**
     * The last FFT capture: bytes 2k and 2k + 1 are the real and imaginary parts of bin k.
     */
    protected byte[] mFft;
    private Visualizer mVisualizer;
    private OnBeatDetectedListener mOnBeatDetectedListener;
    private final float[] mAverages = new float[3];

    public BaseVisualizer(Context context) {
        super(context);
        mPaint.setColor(Color.WHITE);
        init();
    }

    /**
     * Sets up mPaint. Called from the constructor, before the subclass's own fields are set.
     */
    protected abstract void init();

    /**
     * Captures the given session from now on (replacing an earlier one) and enables the capture.
     */
    public void setPlayer(int audioSessionId) {
        if (mVisualizer != null) {
            mVisualizer.release();
        }
        mVisualizer = new Visualizer(audioSessionId);
        mVisualizer.setCaptureSize(CAPTURE_SIZE);
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                mFft = fft;
                detectBeats(fft);
                postInvalidate();
            }
        }, Visualizer.getMaxCaptureRate() / 2, false, true);
        mVisualizer.setEnabled(true);
    }

    /**
     * Does nothing before setPlayer.
     */
    public void enable() {
        if (mVisualizer != null) {
            mVisualizer.setEnabled(true);
        }
    }

    public void disable() {
        if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
        }
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setDensity(float density) {
        mDensity = density;
    }

    public void setGap(int gap) {
        mGap = gap;
    }

    public void setOnBeatDetectedListener(OnBeatDetectedListener listener) {
        mOnBeatDetectedListener = listener;
    }

    /**
     * Level from 0 to 1 of bar i of count bars spread over the spectrum; 0 before any capture.
     */
    protected float level(int i, int count) {
        if (mFft == null) {
            return 0f;
        }
        int bins = mFft.length / 2;
        return Math.min(1f, magnitude(mFft, 1 + i * (bins - 1) / count) / 128f);
    }

    private static float magnitude(byte[] fft, int bin) {
        return (float) Math.hypot(fft[2 * bin], fft[2 * bin + 1]);
    }

    /**
     * Bands over the bins 1 to n - 1 (n = fft.length / 2): low up to n / 32, middle up to n / 4,
     * high the rest. With 44.1 kHz and 128 bins: below about 700 Hz, 5.5 kHz, and above.
     */
    private void detectBeats(byte[] fft) {
        int bins = fft.length / 2;
        int[] edges = {1, bins / 32 + 1, bins / 4 + 1, bins};
        for (int band = 0; band < 3; band++) {
            float sum = 0f;
            for (int bin = edges[band]; bin < edges[band + 1]; bin++) {
                sum += magnitude(fft, bin);
            }
            float level = sum / (edges[band + 1] - edges[band]);
            boolean beat = level > BEAT_FLOOR && level > BEAT_RATIO * mAverages[band];
            mAverages[band] = 0.9f * mAverages[band] + 0.1f * level;
            if (mOnBeatDetectedListener != null) {
                report(band, beat);
            }
        }
    }

    private void report(int band, boolean beat) {
        OnBeatDetectedListener l = mOnBeatDetectedListener;
        if (band == 0 && beat) {
            l.onBeatDetectedLow();
        } else if (band == 0) {
            l.onBeatLowOff();
        } else if (band == 1 && beat) {
            l.onBeatDetectedMid();
        } else if (band == 1) {
            l.onBeatMidOff();
        } else if (beat) {
            l.onBeatDetectedHigh();
        } else {
            l.onBeatHighOff();
        }
    }

    public interface OnBeatDetectedListener {
        void onBeatDetectedLow();

        void onBeatDetectedMid();

        void onBeatDetectedHigh();

        void onBeatLowOff();

        void onBeatMidOff();

        void onBeatHighOff();
    }
}
