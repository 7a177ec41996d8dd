/*
 * Draws a ring progress indicator: a full grey track with a coloured arc on top. The arc's colour
 * follows the same percent that sets its length. Both setters store their value and invalidate, so
 * the next onDraw repaints with it.
 */
package norralix.charger.faster.booster.batterysaver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring on a grey track: the coloured arc covers the percent of the circle, clockwise from the
 * start angle (0 is three o'clock).
 */
public class ColorfulRingProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Zero until setPercent is called, so only the track shows at first.
     */
    private int mPercent = 0;
    private float mStartAngle = 0;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // A width of 14 dp in pixels; at density 2 the stroke is 28 px.
        mPaint.setStrokeWidth(14 * getResources().getDisplayMetrics().density);
    }

    public void setPercent(int percent) {
        mPercent = percent;
        invalidate();
    }

    public void setStartAngle(float startAngle) {
        mStartAngle = startAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke, because a stroke is centred on its path and the
        // outer half would otherwise be clipped at the view's edges.
        float inset = mPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(0xff455a64);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        // Red below 20 %, amber below 50 %, green above.
        mPaint.setColor(mPercent < 20 ? 0xffe53935 : mPercent < 50 ? 0xffffb300 : 0xff43a047);
        // The float division keeps fractions of a degree: 25 gives 90 degrees, and 33 gives 118.8.
        canvas.drawArc(mOval, mStartAngle, mPercent * 360 / 100f, false, mPaint);
    }
}
