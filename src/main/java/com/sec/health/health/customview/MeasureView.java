/*
 * An ImageView that lets the user tap to place up to three points, drag any placed point, and see
 * lines from the first point to the other two. Once all three points exist, it also draws the
 * angle at the first point in degrees. onTouchEvent edits the three Point fields and uses
 * mCurrentState and mCurrentDot to remember which point is being dragged between ACTION_DOWN and
 * ACTION_UP or ACTION_CANCEL. onDraw then reads the points and redraws the figure. clear only
 * nulls the points, so the figure stays on screen until the next invalidate.
 */
package com.sec.health.health.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sec.health.health.R;

import java.text.DecimalFormat;

public class MeasureView extends ImageView {
    private final String TAG = MeasureView.class.getSimpleName();

    /**
     * Both shorter constructors funnel into the three-argument one, so the paints are set up the
     * same way whichever is used.
     */
    public MeasureView(Context context) {
        this(context, null);
    }

    public MeasureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final int STATE_INITIAL = 0; //初始阶段
    private final int STATE_RELOCATION = 1; //拖动已有的点
    /**
     * Moves drag a point only while the state is STATE_RELOCATION, which is set on ACTION_DOWN
     * near an existing point.
     */
    private int mCurrentState = STATE_INITIAL;

    private Point mLastDownPoint = new Point();

    /**
     * The points are created strictly in order: mSecondPoint only once mOriginPoint exists, and
     * mThirdPoint only once mSecondPoint exists. onDraw relies on this when it draws lines from
     * mOriginPoint.
     */
    private Point mOriginPoint;
    private Point mSecondPoint;
    private Point mThirdPoint;

    private Paint mDotPaint = new Paint();
    private Paint mTextPaint = new Paint();

    public MeasureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDotPaint.setAntiAlias(true);
        mDotPaint.setStyle(Paint.Style.STROKE);
        mDotPaint.setStrokeWidth(4);
        mDotPaint.setColor(getResources().getColor(R.color.blue_ui));

        mTextPaint.setAntiAlias(true);
        // Paint text sizes are in pixels, so the angle label is 22 px regardless of screen
        // density.
        mTextPaint.setTextSize(22);
        mTextPaint.setColor(Color.RED);
    }

    /**
     * 0 means no point is being dragged; 1, 2 and 3 select mOriginPoint, mSecondPoint and
     * mThirdPoint.
     */
    private int mCurrentDot = 0;

    /**
     * Returning true on ACTION_DOWN keeps the later MOVE and UP events of the same gesture coming
     * to this view. A down far from all three placed points is passed to the ImageView instead.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Log.d(TAG, "action:::down");
                mLastDownPoint.x = event.getX();
                mLastDownPoint.y = event.getY();
                mDotPaint.setColor(getResources().getColor(R.color.blue_ui));
                if (mOriginPoint == null) {
                    mOriginPoint = new Point();
                    mOriginPoint.x = event.getX();
                    mOriginPoint.y = event.getY();
                    invalidate();
                } else if ((Math.pow(mLastDownPoint.x - mOriginPoint.x, 2) + Math.pow(mLastDownPoint.y - mOriginPoint.y, 2)) < 900) {
                    mCurrentState = STATE_RELOCATION;
                    mCurrentDot = 1;
                    mOriginPoint.x = mLastDownPoint.x;
                    mOriginPoint.y = mLastDownPoint.y;
                    invalidate();
                } else if (mSecondPoint == null) {
                    mSecondPoint = new Point();
                    mSecondPoint.x = mLastDownPoint.x;
                    mSecondPoint.y = mLastDownPoint.y;
                    invalidate();
                } else if ((Math.pow(mLastDownPoint.x - mSecondPoint.x, 2) + Math.pow(mLastDownPoint.y - mSecondPoint.y, 2)) < 900) {
                    mCurrentState = STATE_RELOCATION;
                    mCurrentDot = 2;
                    mSecondPoint.x = mLastDownPoint.x;
                    mSecondPoint.y = mLastDownPoint.y;
                    invalidate();
                } else if (mThirdPoint == null) {
                    mThirdPoint = new Point();
                    mThirdPoint.x = mLastDownPoint.x;
                    mThirdPoint.y = mLastDownPoint.y;
                    invalidate();
                } else if ((Math.pow(mLastDownPoint.x - mThirdPoint.x, 2) + Math.pow(mLastDownPoint.y - mThirdPoint.y, 2)) < 900) {
                    mCurrentState = STATE_RELOCATION;
                    mCurrentDot = 3;
                    mThirdPoint.x = mLastDownPoint.x;
                    mThirdPoint.y = mLastDownPoint.y;
                    invalidate();
                } else {
                    // All three points exist and the touch hit none of them, so the default
                    // ImageView handling decides the return value.
                    handled=super.onTouchEvent(event);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                Log.d(TAG, "action:::move");
                Log.d(TAG, "action:::move:::point.x=" + event.getX() + "    point.y=" + event.getY());
                // Moves within 15 px of any edge are dropped, so the dragged point keeps its last
                // position and its 15 px outer ring stays inside the view. Newly placed points get
                // no such check.
                if (event.getX() > getWidth() - 15 ||
                        event.getX() < 15 ||
                        event.getY() > getHeight() - 15 ||
                        event.getY() < 15) {
                    // too close to the edge: ignore the move
                } else if (mCurrentState == STATE_RELOCATION) {
                    // A move after a tap that created a new point does nothing, because the state
                    // stayed STATE_INITIAL and only existing points can be dragged.
                    switch (mCurrentDot) {
                        case 1:
                            mOriginPoint.x = event.getX();
                            mOriginPoint.y = event.getY();
                            invalidate();
                            break;
                        case 2:
                            mSecondPoint.x = event.getX();
                            mSecondPoint.y = event.getY();
                            invalidate();
                            break;
                        case 3:
                            mThirdPoint.x = event.getX();
                            mThirdPoint.y = event.getY();
                            invalidate();
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                Log.d(TAG, "action:::up");
                mDotPaint.setColor(getResources().getColor(R.color.blue_ui));
                // Ending the gesture clears the drag selection so the next down starts a fresh hit
                // test.
                mCurrentState = STATE_INITIAL;
                mCurrentDot = 0;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                Log.d(TAG, "action:::cancel");
                // Resets the drag selection like ACTION_UP but does not request a redraw.
                mCurrentState = STATE_INITIAL;
                mCurrentDot = 0;
                break;
            }
            default: {
                handled= super.onTouchEvent(event);
                break;
            }
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOriginPoint != null) drawPoint(canvas, mOriginPoint);
        if (mSecondPoint != null) {
            drawPoint(canvas, mSecondPoint);
            drawLine(canvas, mOriginPoint, mSecondPoint);
        }
        if (mThirdPoint != null) {
            drawPoint(canvas, mThirdPoint);
            drawLine(canvas, mOriginPoint, mThirdPoint);
            // The angle label is drawn beside the origin, and only when all three points exist, so
            // calculateDegree always gets non-null points.
            drawDegree(canvas, mOriginPoint, calculateDegree(mOriginPoint, mSecondPoint, mThirdPoint));
        }
    }

    private void drawPoint(Canvas canvas, Point point) {
        // Inner circle of radius 8 px and outer ring of radius 15 px, both stroked with mDotPaint.
        RectF pointRect = new RectF(point.x - 8, point.y - 8, point.x + 8, point.y + 8);
        RectF touchRect = new RectF(point.x - 15, point.y - 15, point.x + 15, point.y + 15);
        canvas.drawArc(pointRect, 0, 360, false, mDotPaint);
        canvas.drawArc(touchRect, 0, 360, false, mDotPaint);
    }

    private void drawLine(Canvas canvas, Point firstPoint, Point secondPoint) {
        canvas.drawLine(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y, mDotPaint);
    }

    private void drawDegree(Canvas canvas, Point point, String degree) {
        // The text is offset 20 px right and 11 px down from the point so it clears the 15 px
        // ring.
        canvas.drawText(degree, point.x + 20, point.y + 11, mTextPaint);
    }

    // angle at originPoint between the two lines, by the law of cosines
    private String calculateDegree(Point originPoint, Point secondPoint, Point thirdPoint) {
        // q1 and q2 are the squared lengths of the two arms and w is the squared length of the
        // side opposite the origin. For origin (0,0), second (10,0) and third (0,10): q1 = 100, q2
        // = 100, w = 200, so the cosine is 0 and the result is "90.00".
        double q1, q2, w;
        q1 = Math.pow(originPoint.x - secondPoint.x, 2) + Math.pow(originPoint.y - secondPoint.y, 2);
        q2 = Math.pow(originPoint.x - thirdPoint.x, 2) + Math.pow(originPoint.y - thirdPoint.y, 2);
        w = Math.pow(secondPoint.x - thirdPoint.x, 2) + Math.pow(secondPoint.y - thirdPoint.y, 2);

        // If the second or third point sits exactly on the origin, this is 0/0, so the cosine and
        // the formatted result are NaN. Rounding can also push the value just past ±1, which makes
        // acos return NaN.
        double cosine = (q1 + q2 - w) / (2 * Math.sqrt(q1) * Math.sqrt(q2));

        double radians = Math.acos(cosine);
        // The pattern "#0.00" always gives two decimals and at least one integer digit, for
        // example 0.5 becomes "0.50". It uses the default locale's decimal separator.
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(Math.toDegrees(radians));
    }

    /**
     * Removes all three points; the next ACTION_DOWN creates a new origin.
     */
    public void clear() {
        mOriginPoint = null;
        mSecondPoint = null;
        mThirdPoint = null;
    }

    /**
     * Non-static inner class with mutable coordinates; points are moved by editing x and y in
     * place rather than being replaced.
     */
    public class Point {
        public float x;
        public float y;
    }
}
