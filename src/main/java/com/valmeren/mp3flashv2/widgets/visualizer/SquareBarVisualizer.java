package com.valmeren.mp3flashv2.widgets.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Square bars rising from the bottom of the view: each bar is 8 dp times the density wide, bars
 * are the gap (px) apart, and as many as fit the width are drawn.
 */
public class SquareBarVisualizer extends BaseVisualizer {

    public SquareBarVisualizer(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = 8 * getResources().getDisplayMetrics().density * mDensity;
        int count = (int) ((getWidth() + mGap) / (barWidth + mGap));
        for (int i = 0; i < count; i++) {
            float left = i * (barWidth + mGap);
            // At least 4 px high, so silent bars still show.
            float top = getHeight() - Math.max(4f, getHeight() * level(i, count));
            canvas.drawRect(left, top, left + barWidth, getHeight(), mPaint);
        }
    }
}
