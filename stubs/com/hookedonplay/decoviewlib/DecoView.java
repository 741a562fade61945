// Stand-in for the arc chart view library (no registry serves it here): draws each series as
// an arc from the top, clockwise, filled to its current value.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {
    private final List<SeriesItem> series = new ArrayList<>();
    private final List<Float> values = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
    }

    public int addSeries(SeriesItem item) {
        series.add(item);
        values.add(item.getInitialValue());
        invalidate();
        return series.size() - 1;
    }

    public void deleteAll() {
        series.clear();
        values.clear();
        invalidate();
    }

    // The value is reached at once; the event's duration is not animated.
    public void addEvent(DecoEvent event) {
        values.set(event.getIndex(), event.getEndPosition());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        for (int i = 0; i < series.size(); i++) {
            SeriesItem item = series.get(i);
            float fraction = (values.get(i) - item.getMinValue()) / (item.getMaxValue() - item.getMinValue());
            paint.setColor(item.getColor());
            canvas.drawArc(oval, -90, 360 * fraction, false, paint);
        }
    }
}
