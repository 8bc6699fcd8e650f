package com.ixnoro.chat_plus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap scaled to fit and records the freehand strokes drawn over it. Points are kept in
 * bitmap coordinates, so the crop is made on the original bitmap whatever the view's size. Each
 * stroke is closed into a region; getCroppedBitmap clears those regions to transparent.
 */
public class FreehandCropView extends View {

    Bitmap bitmap;
    // Maps bitmap coordinates to view coordinates (fit and centred).
    Matrix matrix = new Matrix();
    List<List<float[]>> strokes = new ArrayList<>();
    List<List<float[]>> undoneStrokes = new ArrayList<>();
    Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreehandCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);
        strokePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        strokes.clear();
        undoneStrokes.clear();
        updateMatrix();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    void updateMatrix() {
        if (bitmap == null) return;
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        for (List<float[]> stroke : strokes) {
            Path path = toPath(stroke);
            path.transform(matrix);
            canvas.drawPath(path, strokePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = new float[]{event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke drops whatever was undone.
                undoneStrokes.clear();
                strokes.add(new ArrayList<>());
                strokes.get(strokes.size() - 1).add(point);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (strokes.isEmpty()) return false;
                strokes.get(strokes.size() - 1).add(point);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undoneStrokes.isEmpty()) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            invalidate();
        }
    }

    /**
     * True when the strokes now standing hold more than n points in all.
     */
    public boolean isCroppedMoreThan(int n) {
        int count = 0;
        for (List<float[]> stroke : strokes) count += stroke.size();
        return count > n;
    }

    /**
     * A copy of the bitmap at its original size with every drawn region cleared to transparent.
     */
    public Bitmap getCroppedBitmap() {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = result.getWidth(), h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each closed stroke is filled by rows (non-zero winding, as Path fills), pixel by pixel,
        // so the clearing does not depend on Canvas blending.
        for (List<float[]> stroke : strokes) {
            for (int y = 0; y < h; y++) {
                float cy = y + 0.5f;
                List<float[]> crossings = new ArrayList<>();
                for (int i = 0; i < stroke.size(); i++) {
                    float[] a = stroke.get(i), b = stroke.get((i + 1) % stroke.size());
                    if ((a[1] <= cy) != (b[1] <= cy)) {
                        crossings.add(new float[]{a[0] + (cy - a[1]) * (b[0] - a[0]) / (b[1] - a[1]), b[1] > a[1] ? 1 : -1});
                    }
                }
                crossings.sort((p, q) -> Float.compare(p[0], q[0]));
                int winding = 0;
                for (int i = 0; i + 1 < crossings.size(); i++) {
                    winding += (int) crossings.get(i)[1];
                    if (winding == 0) continue;
                    int end = (int) Math.min(w, Math.ceil(crossings.get(i + 1)[0] - 0.5f));
                    for (int x = (int) Math.max(0, Math.ceil(crossings.get(i)[0] - 0.5f)); x < end; x++) {
                        pixels[y * w + x] = Color.TRANSPARENT;
                    }
                }
            }
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    Path toPath(List<float[]> stroke) {
        Path path = new Path();
        path.moveTo(stroke.get(0)[0], stroke.get(0)[1]);
        for (int i = 1; i < stroke.size(); i++) {
            path.lineTo(stroke.get(i)[0], stroke.get(i)[1]);
        }
        path.close();
        return path;
    }
}
