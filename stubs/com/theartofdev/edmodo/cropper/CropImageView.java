// Stand-in for Android-Image-Cropper, which no registry here serves: a small working crop view.
// It shows the bitmap fitted and centred, with a fixed crop frame (the largest centred one of the
// aspect ratio, or the whole image) outlined as a rectangle or an oval and the rest dimmed; it
// rotates the image and crops it to the frame. The frame is not dragged or resized.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class CropImageView extends View {
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final RectF imageRect = new RectF();
    private RectF frame = new RectF();

    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectX = 1, aspectY = 1;
    private CropShape cropShape = CropShape.RECTANGLE;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0xAA000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutFrame();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        layoutFrame();
    }

    /**
     * Only stores the ratio, which takes effect only once setFixedAspectRatio(true) is called; the
     * library's setAspectRatio also turns the fixed ratio on.
     */
    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        layoutFrame();
    }

    public void setCropShape(CropShape shape) {
        cropShape = shape;
        layoutFrame();
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    // Keeps a rotated copy as the source, so later crops are of the turned image.
    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        layoutFrame();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    // Crops the source bitmap (in its own pixels) to the frame; the result is posted to the main looper.
    public void getCroppedImageAsync() {
        // The crop is cut here on the calling thread, and only the delivery is posted; the library
        // crops in a background task.
        RectF r = frameIn(bitmap.getWidth(), bitmap.getHeight());
        int left = Math.round(r.left), top = Math.round(r.top);
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top,
                Math.min(Math.round(r.width()), bitmap.getWidth() - left),
                Math.min(Math.round(r.height()), bitmap.getHeight() - top));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onCropImageComplete(this, new CropResult(cropped));
            }
        });
    }

    // The largest centred rectangle of the aspect ratio inside w x h, or all of it when not fixed.
    private RectF frameIn(float w, float h) {
        if (!fixedAspectRatio) {
            return new RectF(0, 0, w, h);
        }
        float fw = w, fh = w * aspectY / aspectX;
        if (fh > h) {
            fh = h;
            fw = h * aspectX / aspectY;
        }
        return new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
    }

    private void layoutFrame() {
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
            imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            frame = frameIn(w, h);
            frame.offset(imageRect.left, imageRect.top);
            dimPath.reset();
            dimPath.setFillType(Path.FillType.EVEN_ODD);
            dimPath.addRect(imageRect, Path.Direction.CW);
            if (cropShape == CropShape.OVAL) {
                dimPath.addOval(frame, Path.Direction.CW);
            } else {
                dimPath.addRect(frame, Path.Direction.CW);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        // Even-odd fill: the image minus the frame is dimmed.
        canvas.drawPath(dimPath, dimPaint);
        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(frame, framePaint);
        } else {
            canvas.drawRect(frame, framePaint);
        }
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
