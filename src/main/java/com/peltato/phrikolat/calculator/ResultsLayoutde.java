/*
 * Lays out TextView children as a table of three-column rows in child order, with ruler views
 * taken from the end of the child list. Measuring walks the children until the first ruler or gone
 * child. It records each column's widest cell, the tallest first-column cell, and spans, meaning
 * how many consecutive rows share one first-column cell. onLayout reads these arrays, so a measure
 * pass must fill them first. In German locale, an index read from the CalculatorView four parents
 * up changes both passes.
 */
package com.peltato.phrikolat.calculator;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltato.phrikolat.R;
import com.peltato.phrikolat.util.Util;

import java.util.Arrays;
import java.util.Locale;

public class ResultsLayoutde extends ViewGroup {
    /**
     * Thickness of one ruler in pixels, from the table_ruler_height dimension; it is added once
     * for each ruler in both measure and layout.
     */
    private final int hruleHeight;

    /**
     * Widest measured cell of each of the three columns, margins included.
     */
    private final int[] colWidths = new int[3];
    /**
     * Index 0 holds the tallest first-column cell; index 1 holds only the height of child 1, the
     * second cell of the first row.
     */
    private final int[] colHeights = new int[2];
    /**
     * Each instance keeps its own spans, which reset() clears.
     */
    private final int[] rowSpans = new int[16];

    /**
     * Results of the last measure pass, replayed by onMeasure while dirty is false.
     */
    private int measuredWidth, measuredHeight;
    private int widthMeasureSpec, heightMeasureSpec;
    private boolean dirty = true;

    public ResultsLayoutde(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        hruleHeight = res.getDimensionPixelSize(R.dimen.table_ruler_height);

        reset();
    }

    public ResultsLayoutde(Context context) {
        this(context, null);
    }

    /**
     * Sizes go to -1 so the first Math.max in doMeasure takes any real size, and spans go to 0 so
     * the next pass counts them from scratch.
     */
    public void reset() {
        measuredWidth = measuredHeight = -1;
        widthMeasureSpec = heightMeasureSpec = -1;
        Arrays.fill(colWidths, -1);
        Arrays.fill(colHeights, -1);
        Arrays.fill(rowSpans, 0);
        dirty = true;
    }

    /**
     * These overrides give every child MarginLayoutParams, which the margin helpers and
     * setChildPosition cast to without checking.
     */
    @Override
    public MarginLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected MarginLayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.MarginLayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured sizes are cached until reset() sets dirty again; new specs measure again, from
        // cleared spans and sizes.
        if (widthMeasureSpec != this.widthMeasureSpec || heightMeasureSpec != this.heightMeasureSpec) {
            reset();
        }
        if (dirty) { // skip redundant measure pass
            doMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Fills the size arrays and spans for onLayout and stores the resolved size in measuredWidth
     * and measuredHeight.
     */
    private void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;

        // total number of children including hidden ones
        final int N = getChildCount();

        for (int i = 0; i < N; i++) {
            View child = getChildAt(i);
            int id = child.getId();
            if (id == R.id.hrule || child.getVisibility() == View.GONE) {
                break;
            }
        }
        int index = 0;
        // Requires the fourth ancestor to be a CalculatorView whenever the language is German; any
        // other ancestor makes the cast throw.
        if(Locale.getDefault().getLanguage().equals("de")) {
            CalculatorView cv = (CalculatorView) getParent().getParent().getParent().getParent();
            index = cv.getIndex();
        }
        // total number of visible children (excluding rulers)
        int n = 0;
        int nrows = 0;
        // number of rows whose first column has text
        int filled = 0;
        // row the current first-column span is counted for
        int num = 0;
        // measure non-hidden children
        for (int c = 0; c < N; c++) {
            View child = getChildAt(c);
            if (child.getId() == R.id.hrule || child.getVisibility() == View.GONE) {
                break;
            }
            n++;
            // Child index c gives row c / 3 and column c % 3, so child 7 is row 2, column 1.
            int i = c / 3;
            int j = c % 3;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            TextView t = (TextView) child;

            CharSequence str = t.getText();

            // A row whose first cell has text starts a span; a row with an empty first cell adds
            // to the open span. With texts "a", "", "b", spans become {2, 0, 1} and filled becomes
            // 2. Index 1 makes an empty cell start its own span.
            if (j == 0) {
                if (str.length() > 0) {
                    filled++;
                    colHeights[j] = Math.max(heightWithMargins(child), colHeights[j]);
                    num = i;
                } else if(str.length() == 0 && index == 1) {
                    colHeights[j] = Math.max(heightWithMargins(child), colHeights[j]);
                    num = i;
                    System.out.println("is coll " + i);
                }
                rowSpans[num]++;
            }
            colWidths[j] = Math.max(widthWithMargins(child), colWidths[j]);

        }

        colHeights[1] = Math.max(heightWithMargins(getChildAt(1)), colHeights[1]);

        // Counts only complete rows; a trailing partial row is dropped.
        nrows = n / 3;
        // calculate total height and width
        int mw = Util.sum(colWidths) + (
                getPaddingLeft() + getPaddingRight());
        // Index 1 leaves the last five rows out of the height sum.
        if(index == 1) {
            nrows -= 5;
        }

        int mh = 0;
        // Each span is as tall as its first cell or its stacked cells, whichever is taller. With
        // heights 40 and 30, a span of 2 takes max(40, 60) = 60.
        for (int i = 0; i < nrows; i++) {
            if (rowSpans[i] != 0) {
                mh += Math.max(colHeights[0], colHeights[1] * rowSpans[i]);}
        }
        // One ruler sits between each pair of filled rows, so 3 filled rows with 2-pixel rulers
        // add 4 pixels.
        mh += ((filled - 1) * hruleHeight) + ( //ruler
                getPaddingTop() + getPaddingBottom());

        measuredWidth = resolveSize(mw, widthMeasureSpec);
        measuredHeight = resolveSize(mh, heightMeasureSpec);
        dirty = false;
    }

    private static int widthWithMargins(View c) {
        MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
        return c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private static int heightWithMargins(View c) {
        MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
        return c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) 
    throws IndexOutOfBoundsException {
        // y tracks the top of the next first-column cell, and yb tracks the top of the next
        // stacked second- or third-column cell.
        int y = getPaddingTop();
        int yb = getPaddingTop();
        int viewCount = 0;
        int h = 0;
        // Each measured row adds exactly one to some span, so this sum is the number of rows
        // reached by measuring.
        int viewsVisible = Util.sum(rowSpans);
        int i;
        int j;
        int rCount = 0;
        int index = 0;

        if(Locale.getDefault().getLanguage().equals("de")) {
            CalculatorView cv = (CalculatorView) getParent().getParent().getParent().getParent();
            index = cv.getIndex();
        }

        for(j = 0; j < viewsVisible; j++) {
            // rows not matching keep the span and height of the previous row
            try {
                if((rowSpans[j] > 0) || ((viewsVisible > 14) 
                    && Locale.getDefault().getLanguage().equals("de"))) {
                    viewCount = rowSpans[j];
                    // Rows that start a span set the height h and the stacked-cell count;
                    // continuation rows reuse both, so their cells stack inside the span above.
                    h = Math.max(colHeights[0], colHeights[1] * viewCount);

                    if((index == 19) && (j > 0)) h -= 20;
                }
            }
            catch(ArrayIndexOutOfBoundsException aioe) {
                // rowSpans holds 16 rows, so any row past that is skipped here.
                aioe.printStackTrace();
                continue;
            }

            try {
                System.out.println("row " + j + " row spans " + rowSpans[j]);
                if(((j > 0)&& (rowSpans[j] > 0)) || 
                    ((viewsVisible > 14)
                        && Locale.getDefault().getLanguage().equals("de"))) {    
                    if(!((rCount >= 1) && (index == 19))) {

                        int w = getWidth();
                        int yc = y;

                        if(!((index == 19) && (rCount == 2))) yc = y + hruleHeight;

                        // Rulers are taken backwards from the last child, one per ruler drawn, and
                        // rCount counts how many are used.
                        View ruler = getChildAt(getChildCount() - 1 - rCount++);
                        ruler.setBackgroundResource(R.drawable.table_rule);

                        if(viewsVisible > 14) ruler.setVisibility(VISIBLE);
                        else if(viewsVisible <= 14) ruler.setVisibility(VISIBLE);
                        System.out.println("rule ind " + rCount);

                        if((index == 19) && (rCount == 2)) {
                            ruler.setVisibility(View.GONE);
                        }
                        // Above 14 rows, only every third row gets its ruler positioned, but y
                        // still moves down by the ruler height.
                        if((viewsVisible > 14) &&  (j % 3 == 0)) {
                            setChildPosition(ruler, -1, -1,
                               0, y, w, yc);
                        }
                        else if(viewsVisible <= 14) {
                            setChildPosition(ruler, -1, -1, 
                                0, y, w, yc);
                        }
                        System.out.println("yb " + yc);
                        // The row's cells start below the ruler.
                        y = yb = yc;
                    }
                }
                // Above 14 rows in German locale, row 1 restarts at the top edge, ignoring
                // padding.
                if((viewsVisible > 14) && (j == 1)){
                    if(Locale.getDefault().getLanguage().equals("de")) {
                        yb = 0;
                        y = 0;
                    }
                } 

                i = j * 3;

                View child = getChildAt(i + 2); 
                int right = getWidth() - getPaddingRight();
                // Column 2 sits flush against the right padding, with the width of its widest
                // cell.
                int x = right - colWidths[2];

                // Each stacked second and third column cell gets an equal share of the row height;
                // a row without a span of its own gets the whole height.
                int childHeight = h / Math.max(viewCount, 1);
                int bottom = yb + childHeight;
                setChildPosition(child, j, 2, x, yb, right, bottom);

                // Column 1 is placed in every row except when there are more than 14 rows and j is
                // a multiple of 3 other than the last row.
                if(!(((viewsVisible <= 14) || ((j % 3 == 0)
                    && (j != (viewsVisible - 1)))) && (viewsVisible > 14))) {
                    child = getChildAt(i + 1);
                    x -= colWidths[1];
                    setChildPosition(child, j, 1, x, yb, x + colWidths[1], bottom);
                }

                // For index 19, row 2 places column 1 again at the same spot and moves x back to
                // column 2's left edge, so column 0 stretches to there.
                if((index == 19) && (j == 2)) {
                    child = getChildAt(i + 1);
                    x += colWidths[1];
                    setChildPosition(child, j, 1, x - colWidths[1], yb, x, bottom);
                }
                    child = getChildAt(i);

                // Column 0 runs from the left padding to x over the full span height, and only a
                // visible first cell moves y down.
                if(child.getVisibility() == View.VISIBLE) {
                    int left = getPaddingLeft();
                    setChildPosition(child, j, 0, left, y, x, y + h);
                    y += h;

                }
                // The next stacked cell starts where this one ends, which keeps the cells of a
                // span stacked.
                yb = bottom;
            }

            catch(ArrayIndexOutOfBoundsException aoobe) {
                aoobe.printStackTrace();
            }
            catch(ArithmeticException ae) {
                ae.printStackTrace();
            }

        }
    }

    /**
     * Takes the cell's box and insets it by the child's margins before laying it out; row and col
     * do not change the result.
     */
    private static void setChildPosition(View c, int row, int col, int l, int t, int r, int b) {
        boolean setText = c instanceof TextView;
        MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
        c.layout(l + lp.leftMargin, t + lp.topMargin, 
            r - lp.rightMargin, b - lp.bottomMargin);
        // re-measure text views to their laid-out size
        if(setText) {
            // Text views are remeasured to the laid-out size, margins left out, so their measured
            // size matches their bounds.
            c.measure(MeasureSpec.makeMeasureSpec(c.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(c.getHeight(), MeasureSpec.EXACTLY));
        }
    }

}
