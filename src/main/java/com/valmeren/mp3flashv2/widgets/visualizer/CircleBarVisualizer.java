/*
 * Draws BARS round-capped strokes evenly spaced around a circle whose radius is a quarter of the
 * view's smaller side. Each stroke starts on the circle and runs outward by up to one more radius,
 * in proportion to its spectrum level from barLevels.
 */
package com.valmeren.mp3flashv2.widgets.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Round bars standing out from a circle in the middle of the view, one per slice of the spectrum.
 */
public class CircleBarVisualizer extends BaseVisualizer {
    protected static final int BARS = 60;

    public CircleBarVisualizer(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(8f);
    }

    /**
     * Subclasses can override this to reshape the levels before they are drawn, as
     * CircleBarVisualizerSmooth does.
     */
    protected float[] barLevels() {
        float[] levels = new float[BARS];
        for (int i = 0; i < BARS; i++) {
            levels[i] = level(i, BARS);
        }
        return levels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 400 by 600 view, cx is 200, cy is 300 and radius is 100, so a bar at level 1 ends
        // 200 from the centre and touches the side edges.
        float radius = Math.min(cx, cy) / 2f;
        float[] levels = barLevels();
        for (int i = 0; i < BARS; i++) {
            // Bar i sits i times 6 degrees round. Angle 0 points right, and because screen y grows
            // downward, the bars advance clockwise.
            double angle = 2 * Math.PI * i / BARS;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float end = radius * (1 + levels[i]);
            canvas.drawLine(cx + cos * radius, cy + sin * radius, cx + cos * end, cy + sin * end, mPaint);
        }
    }
}
