/*
 * Draws a padlock scaled to the view: a stroked arch for the shackle over a filled rounded body.
 * Every coordinate is a fraction of the width or height.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/** A white padlock drawn to the view's size. */
public final class LockIconView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockIconView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        Path shackle = new Path();
        shackle.moveTo(w * 0.37f, h * 0.48f);
        shackle.lineTo(w * 0.37f, h * 0.38f);
        // The arc's box is 0.26 wide, from x 0.37 to 0.63, so its ends meet both uprights.
        // Starting at 180 degrees and sweeping 180 traces the box's top half.
        shackle.arcTo(new RectF(w * 0.37f, h * 0.25f, w * 0.63f, h * 0.51f), 180, 180);
        shackle.lineTo(w * 0.63f, h * 0.48f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(w * 0.06f);
        canvas.drawPath(shackle, paint);
        // The same paint is reused, so its style switches to fill after the stroke. The body's top
        // at 0.46 covers the shackle ends at 0.48.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(w * 0.3f, h * 0.46f, w * 0.7f, h * 0.76f, w * 0.05f, w * 0.05f, paint);
    }
}
