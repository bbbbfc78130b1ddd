// Stand-in for Android-SpinKit, which no registry here serves: 12 dots in a circle, each fading
// in turn; an Animatable Drawable, so a ProgressBar can run it as its indeterminate drawable.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class FadingCircle extends Drawable implements Animatable {
    private static final int DOTS = 12;
    private static final long FRAME_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;
    private int step;
    private boolean running;

    // Moves the bright dot on by one and schedules the next frame.
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % DOTS;
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    };

    public FadingCircle() {
        paint.setColor(0xFF555555);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        float dot = radius / 8f;
        for (int i = 0; i < DOTS; i++) {
            // The dot at step is brightest; the ones behind it fade out.
            int age = (step - i + DOTS) % DOTS;
            paint.setAlpha(alpha * (DOTS - age) / DOTS);
            double angle = 2 * Math.PI * i / DOTS;
            canvas.drawCircle(b.exactCenterX() + (float) Math.sin(angle) * (radius - dot),
                    b.exactCenterY() - (float) Math.cos(angle) * (radius - dot), dot, paint);
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleSelf(tick, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(tick);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
