/*
 * Draws the close-button icon into a square ARGB bitmap. renderIcon converts the dp size to pixels
 * and scales the canvas so that all drawing uses a fixed 40-unit box. It then paints the
 * background, a black disc, a white ring and a white cross in that order, each layer over the one
 * before. The canvas, base paint and bounds are per-call state shared by the draw helpers, so the
 * helpers only work after renderIcon has set them.
 */
package common.backflip.android.api;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A renderer for the icon for the close button
 */

class CloseIconRenderer {

    /**
     * Logical width and height of the drawing space; every inset and stroke width below is in
     * these units.
     */
    private float baseSize = 40.0f;
    private float scale;

    private Canvas canvas;
    private Paint paint;
    private RectF bounds;

    static final int DEFAULT_SIZE = 80;

    /**
     * Renders the close icon
     *
     * @param context the context
     * @param size    the icon size in the number of pixels (density independent)
     * @return a bitmap object
     */
    Bitmap renderIcon(Context context, int size) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics);
        Bitmap bitmap = Bitmap.createBitmap(
                width,
                width,
                Bitmap.Config.ARGB_8888);
        bitmap.setDensity(metrics.densityDpi);
        canvas = new Canvas(bitmap);
        // Example: an 80 dp icon at 2x density is 160 px wide, so scale is 4 and the 6-unit cross
        // stroke becomes 24 px.
        scale = width / baseSize;
        canvas.scale(scale, scale);
        bounds = new RectF(0.0f, 0.0f, baseSize, baseSize);
        paint = new Paint();
        paint.setAntiAlias(true);

        drawBackground();
        drawShadow();
        drawRing();
        drawCross();

        return bitmap;
    }

    private RectF insetRect(RectF baseRect, float dw, float dh) {
        RectF r = new RectF(baseRect);
        r.inset(dw, dh);
        return r;
    }

    private RectF insetRect(RectF baseRect, float d) {
        return insetRect(baseRect, d, d);
    }

    private void drawBackground() {
        // Copies the shared paint so this layer's color and style changes do not leak into later
        // layers.
        Paint paint = new Paint(this.paint);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bounds, paint);
    }

    private void drawShadow() {
        Paint paint = new Paint(this.paint);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        // The half-unit inset keeps the black disc just inside the bitmap edge.
        canvas.drawOval(insetRect(bounds, 0.5f), paint);
    }

    private void drawRing() {
        Paint paint = new Paint(this.paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.4f);
        // The 2.4-unit stroke is centred on an oval inset by 3 units, so the ring's outer edge
        // lies 1.8 units in from the bounds, inside the black disc that starts at 0.5.
        canvas.drawOval(insetRect(bounds, 3.0f), paint);
    }

    private void drawCross() {
        Paint paint = new Paint(this.paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6.0f);

        // The arms run corner to corner across a 16-unit square centred in the 40-unit box (40
        // minus 12 on each side).
        RectF r = insetRect(bounds, 12.0f);
        Path path = new Path();
        path.moveTo(r.left, r.top);
        path.lineTo(r.right, r.bottom);
        path.moveTo(r.right, r.top);
        path.lineTo(r.left, r.bottom);

        canvas.drawPath(path, paint);
    }
}
