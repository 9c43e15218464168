package com.valmeren.mp3flashv2.widgets.visualizer;

import android.content.Context;

/**
 * The round bars of CircleBarVisualizer, each bar averaged with its two neighbours.
 */
public class CircleBarVisualizerSmooth extends CircleBarVisualizer {

    public CircleBarVisualizerSmooth(Context context) {
        super(context);
    }

    @Override
    protected float[] barLevels() {
        float[] raw = super.barLevels();
        float[] smooth = new float[BARS];
        for (int i = 0; i < BARS; i++) {
            smooth[i] = (raw[(i + BARS - 1) % BARS] + raw[i] + raw[(i + 1) % BARS]) / 3f;
        }
        return smooth;
    }
}
