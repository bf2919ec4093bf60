package com.dalteria.ica.mob.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * Analog clock over the dial set as the view's background: hour, minute and second hands of the
 * current time, drawn with Canvas and redrawn every second.
 */
public class ClockView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        Calendar now = Calendar.getInstance();
        float seconds = now.get(Calendar.SECOND);
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        float hours = now.get(Calendar.HOUR) + minutes / 60f;
        hand(canvas, cx, cy, hours * 30, r * 0.5f, r * 0.06f, Color.BLACK);
        hand(canvas, cx, cy, minutes * 6, r * 0.7f, r * 0.04f, Color.DKGRAY);
        hand(canvas, cx, cy, seconds * 6, r * 0.8f, r * 0.02f, Color.RED);
        postInvalidateDelayed(1000);
    }

    /** One hand from the centre, degrees clockwise from twelve o'clock. */
    private void hand(Canvas canvas, float cx, float cy, float degrees, float length, float width, int color) {
        double a = Math.toRadians(degrees);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawLine(cx, cy, cx + (float) (length * Math.sin(a)), cy - (float) (length * Math.cos(a)), paint);
    }
}
