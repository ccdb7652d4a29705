/*
 * Draws a chart with Canvas calls: gray grid lines framed by thick white borders, with labels from
 * horlabels and verlabels. When the Y data has any spread, it then draws red segments joining
 * successive value points, ringed dots on those points, and blue dots for the fix points. The
 * constructor only stores arrays, label counts and the scale and offset factors. onDraw derives
 * every pixel position from those fields, plus getMax/getMin over both Y arrays and
 * getMaxX/getMinX over both X arrays. onMeasure asks for a height three quarters of the width.
 */
package com.peltato.phrikolat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.peltato.phrikolat.R;

public class GraphView extends View {
    public static boolean BAR = true;
    public static boolean LINE = false;

    private Paint paint;

    private float[] valueX;
    private float[] valueY;

    private float[] fixX;
    private float[] fixY;

    private String[] horlabels;
    private String[] verlabels;
    private String title;
    private boolean type;

    /**
     * Half the number of grid cells across and down, so graphwidth / tick and graphheight / tickY
     * are two column or row spans, the inset where data starts. With 4 horlabels there are 6
     * columns and tick is 3, so on a 600 px view graphwidth / tick is 200 px, two 100 px columns.
     */
    private float tick = 1.0f;
    private float tickY = 1.0f;

    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    private float offsetX = 0.0f;
    private float offsetY = 0.0f;

    public GraphView(Context context, float[] valueX, float[] valueY, float[] fixX, float[] fixY, String title, String[] horlabels, String[] verlabels, boolean type, float scaleX, float scaleY, float offsetX, float offsetY) {
        super(context);

        // Each pair is stored only when both halves are given; otherwise the fields stay null,
        // getMax and getMin then both return 0, and onDraw's max != min test skips all data
        // drawing.
        if (valueX != null && valueY != null) {
            this.valueX = valueX;
            this.valueY = valueY;
        }

        if(fixX != null && fixY != null) {
            this.fixX = fixX;
            this.fixY = fixY;
        }

        if (title != null)
            this.title = title;

        // Null label arrays become empty ones, so the label counts used by tick, tickY and the
        // onDraw loops can always be read.
        if (horlabels == null)
            this.horlabels = new String[0];
        else
            this.horlabels = horlabels;

        if (verlabels == null)
            this.verlabels = new String[0];
        else
            this.verlabels = verlabels;

        tick = (float) (this.horlabels.length + 2) / 2;
        tickY = (float) (this.verlabels.length + 2) / 2;

        this.scaleX = scaleX;
        this.scaleY = scaleY;

        // Kept in grid cells; onDraw converts it to pixels once the width is known.
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        this.type = type;
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid spans y from 0 to graphheight, leaving the bottom 75 px of the view below it.
        float border = 75;
        float graphheight = this.getHeight() - border;
        float graphwidth = this.getWidth();

        // Example: offsetX 0.5 with 4 horlabels on a 600 px view is half of a 100 px column, 50
        // px.
        float startX = this.offsetX * graphwidth / (horlabels.length + 2);

        // Both Y bounds cover valueY and fixY together, so fix points share the value scale; diff
        // maps a value to a fraction of graphheight.
        float max = getMax();
        float min = getMin();
        float diff = max - min;
        float graphBottom = graphheight;

        if (paint != null) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);

            // numvert rows fill graphheight, and the row loop runs one extra time so lines fall on
            // both the top edge (y 0) and the bottom edge (y graphheight).
            int numvert = verlabels.length + 2;
            int numVerticalLine = horlabels.length;
            float columnWidth = graphwidth / (numVerticalLine + 2);

            paint.setStrokeWidth(1);
            Typeface fontBold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

            paint.setTypeface(fontBold);

            paint.setTextSize(32f);

            max = getMax();
            min = getMin();

            diff = max - min;

            //row line
            for (int i = 0; i < verlabels.length + 3; i++) {
                paint.setColor(Color.GRAY);
                float y = 0 + graphheight / (numvert) * i;

                // Outer edges get a 5 px white border, inner rows a 1 px gray line.
                if (i != 0 && i != verlabels.length + 2)
                    paint.setStrokeWidth(1);
                else {
                    paint.setStrokeWidth(5);
                    paint.setColor(Color.WHITE);
                }

                canvas.drawLine(startX, y, graphwidth, y, paint);

                paint.setStrokeWidth(3);
                paint.setColor(Color.WHITE);

                canvas.drawLine(startX, y, 10, y, paint);

                paint.setStrokeWidth(1);

                // Labels start at row 2, so verlabels[k] sits on row k + 2; with 3 labels the
                // labelled rows are 2, 3 and 4, and rows 0, 1 and 5 stay bare. An empty label gets
                // no 16 px mark.
                if (i >= 2 && i < verlabels.length + 2) {
                    paint.setStrokeWidth(6);
                    paint.setColor(Color.WHITE);


                    if (!verlabels[i - 2].isEmpty())
                        canvas.drawLine(0, y, 16, y, paint);

                    canvas.drawText(verlabels[i - 2], 16, y, paint);
                }


            }

            //col lines
            for (int i = 0; i < horlabels.length + 3; i++) {
                paint.setColor(Color.GRAY);
                // Columns are columnWidth apart from startX; as with rows, the extra pass puts
                // border lines at both ends, each running from graphBottom up to y 0.
                float x = startX + columnWidth * i;

                if (i == 0 || i == horlabels.length + 2) {
                    paint.setStrokeWidth(5);
                    paint.setColor(Color.WHITE);
                }

                canvas.drawLine(x, graphBottom, x, graphBottom - graphheight, paint);

                paint.setStrokeWidth(3);
                paint.setColor(Color.WHITE);


                canvas.drawLine(x, graphBottom, x, graphBottom - 10, paint);
                paint.setStrokeWidth(1);

                // horlabels[k] is drawn on column k + 2 with its baseline 18 px above the grid
                // bottom; whichever branch runs, the text is centred on the line.
                if (i >= 2 && i < horlabels.length + 2) {
                    paint.setTextAlign(Paint.Align.CENTER);

                    if (i - 2 == horlabels.length - 1)
                        paint.setTextAlign(Paint.Align.CENTER);
                    if (i == 0)
                        paint.setTextAlign(Paint.Align.LEFT);

                    if (i == 2) {
                        canvas.drawText(horlabels[i - 2], x, graphBottom - 18, paint);
                    } else {
                        canvas.drawText(horlabels[i - 2], x, graphBottom - 18, paint);
                    }

                    paint.setStrokeWidth(6);
                    paint.setColor(Color.WHITE);

                    if (!horlabels[i - 2].isEmpty())
                        canvas.drawLine(x, graphBottom, x, graphBottom - 10, paint);


                    paint.setStrokeWidth(1);
                }
            }

            // Equal bounds mean the data has no spread or an array is null; skipping here also
            // keeps diff, a divisor below, from being zero.
            if (max != min) {

                paint.setColor(Color.LTGRAY);
                paint.setStrokeWidth(4);

                float x = startX + graphwidth / tick;
                float y = 0;

                //THE LINES
                for (int i = 0; i < valueY.length; i++) {
                    float stepXPixel = 0;

                    if (i == 0) {
                        // X steps are deltas: the full X range maps to graphwidth and scaleX
                        // stretches it, while the first step measures from 0. With an X range of
                        // 10, width 600 and scaleX 1, valueX 2 then 5 gives steps of 120 and 180
                        // px.
                        stepXPixel = (valueX[i] * graphwidth / (this.getMaxX() - this.getMinX())) * scaleX;
                    } else {
                        stepXPixel = ((valueX[i] - valueX[i - 1]) * graphwidth / (this.getMaxX() - this.getMinX())) * scaleX;
                    }

                    // Height above min as a share of graphheight: with min 0, max 100 and
                    // graphheight 400, a value of 25 gives 100.
                    float endY = graphheight * ((valueY[i] - min) / diff);

                    if (i > 0) {
                        paint.setColor(getResources().getColor(R.color.medium_red));
                        // Screen Y is two row spans down, plus offsetY turned from data units into
                        // pixels and negated so a positive offset lifts the plot, plus the
                        // inverted height times scaleY. For example, offsetY 10 over a range of
                        // 100 on a 400 px grid with scaleY 1 shifts by -40 px.
                        float startYpixelCurrent = -this.offsetY * graphheight / (this.getMax() - this.getMin());
                        startYpixelCurrent *= scaleY;

                        startYpixelCurrent += ((graphheight / tickY)) + ((0 - y + graphheight) * scaleY);

                        float endYpixelCurrent = -this.offsetY * graphheight / (this.getMax() - this.getMin());
                        endYpixelCurrent *= scaleY;

                        endYpixelCurrent += ((graphheight / tickY)) + ((0 - endY + graphheight) * scaleY);

                        // Each segment joins the previous point, held in x and y, to the current
                        // one, so the first point gets no segment.
                        canvas.drawLine(x, startYpixelCurrent, x + stepXPixel, endYpixelCurrent, paint);
                    }
                    // The line start moves by every step, the first point's too, as the dots do.
                    x += stepXPixel;
                    y = endY;
                }


                //THE DOT
                x = startX + graphwidth / tick;
                // y stays 0 through this loop, so each dot's Y expression equals the line pass's
                // endYpixelCurrent, and x is advanced the same way, so every dot lands on a
                // segment end.
                y = 0;

                for (int i = 0; i < valueY.length; i++) {
                    float stepXPixel = 0;

                    if (i == 0) {
                        stepXPixel = (valueX[i] * graphwidth / (this.getMaxX() - this.getMinX())) * scaleX;
                    } else {
                        stepXPixel = ((valueX[i] - valueX[i - 1]) * graphwidth / (this.getMaxX() - this.getMinX())) * scaleX;
                    }

                    float endY = graphheight * ((valueY[i] - min) / diff);

                    // As in the line pass, x advances by each step, so the first dot also moves by
                    // its own step.
                    x += stepXPixel;

                    // Red radius 8 first, then black radius 5 at the same centre; this order
                    // leaves a red ring around a black core.
                    paint.setColor(getResources().getColor(R.color.medium_red));
                    float offsetYpx = -this.offsetY * graphheight / (this.getMax() - this.getMin());
                    offsetYpx *= scaleY;
                    canvas.drawCircle(x, (graphheight / tickY) + offsetYpx + ((y - endY + graphheight) * scaleY), 8, paint);

                    offsetYpx = -this.offsetY * graphheight / (this.getMax() - this.getMin());
                    offsetYpx *= scaleY;
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle(x, (graphheight / tickY) + offsetYpx + ((y - endY + graphheight) * scaleY), 5, paint);
                }


                paint.setColor(Color.BLUE);

                for (int i = 0; i < fixY.length; i++) {
                    float endY = graphheight * ((fixY[i] - min) / diff);

                    // A fix point at exactly (0, 0) is not drawn.
                    if (fixY[i] == 0 && fixX[i] == 0)
                        continue;

                    // Unlike value points, fixX is placed from the two-column start by its own
                    // value rather than accumulated, with the same X and Y scaling.
                    float endXPixel = startX + graphwidth / tick + (fixX[i] * graphwidth / (this.getMaxX() - this.getMinX())) * scaleX;
                    float offsetYpx = -this.offsetY * graphheight / (this.getMax() - this.getMin());
                    offsetYpx *= scaleY;


                    canvas.drawCircle(endXPixel, (graphheight / tickY) + offsetYpx + ((0 - endY + graphheight) * scaleY), 8, paint);
                }
            }

        }
    }

    private float getMax() {
        if (valueY == null)
            return 0;

        if (fixY == null)
            return 0;

        // The float sentinel -Integer.MAX_VALUE is replaced by any real value, but it is returned
        // as is when both arrays are empty; a null array in either gives 0.
        float largest = -Integer.MAX_VALUE;

        for (int i = 0; i < valueY.length; i++)
            if (valueY[i] > largest)
                largest = valueY[i];

        for (int i = 0; i < fixY.length; i++)
            if (fixY[i] > largest)
                largest = fixY[i];

        return largest;
    }

    private float getMin() {
        if (valueY == null)
            return 0;

        if (fixY == null)
            return 0;

        // Mirrors getMax, starting from Integer.MAX_VALUE.
        float smallest = Integer.MAX_VALUE;

        for (int i = 0; i < valueY.length; i++)
            if (valueY[i] < smallest)
                smallest = valueY[i];

        for (int i = 0; i < fixY.length; i++)
            if (fixY[i] < smallest)
                smallest = fixY[i];

        return smallest;
    }

    /**
     * Largest X over valueX and fixX, or 0 when valueX is null; with getMinX it gives the X range
     * that maps to graphwidth.
     */
    private float getMaxX() {
        if (valueX == null)
            return 0;

        float largest = -Integer.MAX_VALUE;

        for (int i = 0; i < valueX.length; i++)
            if (valueX[i] > largest)
                largest = valueX[i];

        for (int i = 0; i < fixX.length; i++)
            if (fixX[i] > largest)
                largest = fixX[i];

        return largest;
    }

    private float getMinX() {
        if (valueX == null)
            return 0;

        if (fixX == null)
            return 0;

        float smallest = Integer.MAX_VALUE;

        for (int i = 0; i < valueX.length; i++)
            if (valueX[i] < smallest)
                smallest = valueX[i];

        for (int i = 0; i < fixX.length; i++)
            if (fixX[i] < smallest)
                smallest = fixX[i];

        return smallest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Desired height is three quarters of the offered width in integer arithmetic, so 1000
        // gives 750 and 333 gives 249.
        int desiredHeight = desiredWidth * 3/4;

        // Measure Width
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;

        // Measure Height
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

}
