/*
 * Custom view that draws a horizontal progress bar in three layers: a full-size light rounded
 * rectangle, a coloured rounded rectangle sized to the percent share of the view width, and the
 * percent text ending at the right edge of the filled part. setPercent stores the value and
 * invalidates the view, so onDraw repaints using the current width and height. The paints and
 * rectangles are created once in the constructor and reused on every draw. roundRectPaint switches
 * colour between the two rectangles, so the background must be drawn before the fill.
 */
package cn.branolor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class PercentBar extends View {

    /**
     * 画笔
     */
    private Paint roundRectPaint;
    /**
     * 文字画笔
     */
    private Paint textPaint;

    /**
     * 背景颜色
     */
    @ColorInt
    private int bgRoundRectColor = 0xfff0f0f0;

    /**
     * 字体颜色
     */
    @ColorInt
    private int textColor = 0xffffffff;
    /**
     * 进度颜色
     */
    @ColorInt
    private int percentRoundRectColor = 0xff4f9cde;

    /**
     * Reused on every draw to avoid allocating in onDraw; the bounds are reset each time from the
     * current view size.
     */
    private RectF bgRoundRect;
    private RectF progressRoundRect;

    /**
     * 进度 [取值区间] 0~100
     */
    private int percent = 0;

    // 构造器
    public PercentBar(Context context) {
        this(context, null);
    }

    public PercentBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundRectPaint = new Paint();
        roundRectPaint.setAntiAlias(true);
        roundRectPaint.setStrokeWidth(1);
        roundRectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgRoundRect = new RectF();
        progressRoundRect = new RectF();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(sp2px(13f));

    }


    /**
     * 设置进度
     *
     * @param percent
     */
    public void setPercent(@IntRange(from = 0, to = 100) int percent) {
        this.percent = percent;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(widthMeasureSpec, measureHeight(heightMeasureSpec));
    }

    /**
     * 计算高度
     *
     * @param measureSpec
     * @return
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // AT_MOST gives a fixed height of 70 pixels whatever size is offered; EXACTLY and
        // UNSPECIFIED keep the size carried in the spec.
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                specSize = 70;
                break;
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                break;
            default:
                specSize = 0;
                break;
        }
        return specSize;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制圆角
        drawBgRoundRect(canvas);
        // 绘制进度圆角
        drawPercentRoundRect(canvas);
        // 绘制文字
        drawText(canvas);
    }

    /**
     * 绘制背景圆角
     *
     * @param canvas
     */
    private void drawBgRoundRect(Canvas canvas) {
        roundRectPaint.setColor(bgRoundRectColor);

        bgRoundRect.left = 0;
        bgRoundRect.right = getWidth();
        bgRoundRect.top = 0;
        bgRoundRect.bottom = getHeight();
        canvas.drawRoundRect(bgRoundRect, 20, 20, roundRectPaint);
    }

    /**
     * 绘制百分比圆角
     *
     * @param canvas
     */
    private void drawPercentRoundRect(Canvas canvas) {
        // Only the upper bound is capped, so values over 100 fill the whole width. The multiply
        // happens before the divide so integer math keeps precision: width 300 at 40 percent gives
        // right = 12000 / 100 = 120.
        int mypercent = percent <= 100 ? percent : 100;

        roundRectPaint.setColor(percentRoundRectColor);

        progressRoundRect.left = 0;
        progressRoundRect.right = getWidth() * mypercent / 100;
        progressRoundRect.top = 0;
        progressRoundRect.bottom = getHeight();
        canvas.drawRoundRect(progressRoundRect, 20, 20, roundRectPaint);
    }

    /**
     * 绘制百分比数值
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        int mypercent = percent <= 100 ? percent : 100;
        // X坐标
        int tryTx = getWidth() * mypercent / 100 - getFontWidth(percentFormat(percent));
        int tx = tryTx > 0 ? tryTx : 0;

        // Y坐标
        int ty = getHeight() / 2 + getFontHeight() / 3;
        Log.d("A", "drawText: " + ty + " " + getFontHeight());
        canvas.drawText(percentFormat(percent), tx, ty, textPaint);
    }

    /**
     * 测量字体宽度
     *
     * @param text
     * @return
     */
    private int getFontWidth(String text) {
        float textWidth = textPaint.measureText(text);
        return (int) textWidth;
    }

    /**
     * 测量字体高度
     *
     * @return
     */
    private int getFontHeight() {

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Line height from ascent to descent, rounded up, plus 2 pixels of padding.
        return (int) Math.ceil(fm.descent - fm.ascent) + 2;
    }

    /**
     * 根据手机分辨率从sp转成px
     *
     * @param spValue 字体大小
     * @return int 转化后的int值
     */
    private int sp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 13 sp at scaledDensity 2.75
        // is 35.75, which becomes 36.
        return (int) (spValue * fontScale + 0.5f);
    }

    private String percentFormat(int progress) {
        return progress + "%";
    }

}
