/*
 * Lays out TextView cells in rows of three, where a first-column label can span several value rows
 * below it, with full-width ruler views between labeled rows. Cells come first in row-major order,
 * and ruler children are taken backwards from the end of the child list. onMeasure fills the span,
 * column-width and column-height arrays and caches the resulting size for each pair of measure
 * specs. onLayout reads those same arrays, so it depends on a measure pass having filled them, and
 * reset() clears them and forces the next measure.
 */
package com.peltato.phrikolat.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltato.phrikolat.R;
import com.peltato.phrikolat.util.Util;

import java.util.Arrays;
import java.util.Locale;

public class ResultsLayout extends ViewGroup {
    /**
     * Each instance keeps its own row spans, which reset() clears.
     */
    private final int[] rowSpans = new int[16];
    /**
     * Widest cell per column, margins included; -1 until measured.
     */
    private final int[] colWidths = new int[3];
    /**
     * Index 0 holds the tallest label and index 1 the height of one value row, which is taken from
     * child 1 only.
     */
    private final int[] colHeights = new int[2];
    private final int hruleHeight;
    private int measuredWidth;
    private int measuredHeight;
    private int widthMeasureSpec;
    private int heightMeasureSpec;
    /**
     * While false, onMeasure reuses the cached size for the same measure specs until reset() is
     * called.
     */
    private boolean dirty = true;

    public ResultsLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ruler thickness, used both for the measured height and for placing each ruler.
        hruleHeight = context.getResources().getDimensionPixelSize(R.dimen.table_ruler_height);
        reset();
    }

    public ResultsLayout (Context ctx) {
        this(ctx, null);
    }

    /**
     * The -1 specs make the next onMeasure treat its specs as new, and the zeroed spans let
     * doMeasure count again from scratch.
     */
    public void reset () {
        measuredWidth = measuredHeight = -1;
        widthMeasureSpec = heightMeasureSpec = -1;
        Arrays.fill(colWidths, -1);
        Arrays.fill(colHeights, -1);
        Arrays.fill(rowSpans, 0);
        dirty = true;
    }

    /**
     * Every child gets MarginLayoutParams, which the casts in widthWithMargins, heightWithMargins
     * and setChildPosition rely on.
     */
    @Override
    public ViewGroup.MarginLayoutParams generateLayoutParams (AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.MarginLayoutParams generateDefaultLayoutParams () {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams (LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }

    @Override
    protected MarginLayoutParams generateLayoutParams (LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // New measure specs measure again, from cleared spans and sizes.
        if (widthMeasureSpec != this.widthMeasureSpec || heightMeasureSpec != this.heightMeasureSpec) {
            reset();
        }
        if (dirty) {
            doMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private void doMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
        int childCount = getChildCount();
        int numShown = 0;

        // Counts cells up to the first ruler or GONE child; later children are ignored here and in
        // the loop below.
        for (int i = 0; i < childCount; i++) {      //Determine if has collapsed temp-Row
            View view = getChildAt(i);
            if (view.getId() == R.id.hrule || view.getVisibility() == View.GONE) {
                break;
            }
            numShown++;
        }

        // The German-locale mode applies only when more than 14 cells are shown.
        boolean longGermanTable = numShown > 14 && Locale.getDefault().getLanguage().equals("de");

        int maxRow = 0;
        int rowsInTable = 0;
        int shownChildCounter = 0;

        for (int i = 0; i < childCount; i++) {

            View view = getChildAt(i);
            if (view.getId() == R.id.hrule || view.getVisibility() == View.GONE) {
                break;
            }

            shownChildCounter++;
            // Child i sits at grid row i/3 and column i%3; for example, child 7 is row 2, column
            // 1.
            int row = i / 3;
            int col = i % 3;
            measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // Every cell before the first ruler must be a TextView, or this cast throws.
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();


            // A label with text opens a new table row; an empty label extends the previous one by
            // one value row. For example, labels "A", "" and "B" give spans [2,0,1]. In German
            // mode an empty label opens its own span instead.
            if (col == 0) {

                if (text.length() > 0) {
                    rowsInTable++;
                    colHeights[col] = Math.max(heightWithMargins(view), colHeights[col]);
                    maxRow = row;

                } else if (text.length() == 0 && longGermanTable) {

                    colHeights[col] = Math.max(heightWithMargins(view), colHeights[col]);

                    System.out.println("is coll " + row);
                    maxRow = row;
                }

                rowSpans[maxRow]++;

            }

            colWidths[col] = Math.max(widthWithMargins(view), colWidths[col]);


        }

        // Only column 0 updates colHeights in the loop, so the value-row height is taken from the
        // second child here.
        colHeights[1] = Math.max(heightWithMargins(getChildAt(1)), colHeights[1]);

        int numRows = shownChildCounter / 3;
        if (longGermanTable) {
            // The row count is reduced by 5 only in German mode, so fewer spans are added to the
            // height.
            numRows = numRows - 5;
        }
        int desiredWidth = Util.sum(colWidths) + (getPaddingLeft() + getPaddingRight());
        int desiredHeight = 0;
        // Continuation rows have span 0 and add nothing; a labeled row takes its label height or
        // span × value-row height, whichever is larger. For example, with 60 and 40 and a span of
        // 2, it adds 80.
        for (int row = 0; row < numRows; row++) {
            int span = rowSpans[row];
            if (span != 0) {
                desiredHeight += (Math.max(colHeights[0], span * colHeights[1]));
            }
        }
        // There is one ruler between each pair of consecutive labeled rows.
        desiredHeight += ((rowsInTable - 1) * hruleHeight);
        desiredHeight += (getPaddingTop() + getPaddingBottom());

        measuredWidth = resolveSize(desiredWidth, widthMeasureSpec);
        measuredHeight = resolveSize(desiredHeight, heightMeasureSpec);
        dirty = false;
    }

    private static int widthWithMargins (View view) {
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        return view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private static int heightWithMargins (View view) {
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        return view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    protected void onLayout (boolean changed, int l, int t, int r, int b) throws IndexOutOfBoundsException {
        try {
            // labelTop tracks the top of the first column and the rulers, cellTop the top of the
            // other columns
            int labelTop = getPaddingTop();
            int cellTop = getPaddingTop();
            // The sum of the spans equals the number of column-0 cells counted during measure, so
            // the loop visits every grid row.
            int numRows = Util.sum(rowSpans);
            int rulerCount = 0;


            int maxProduct = 0;
            int maxSpan = 0;
            for (int row = 0; row < numRows; row++) {
                try {
                    System.out.println("set Row " + row);

                    // Only labeled rows reset maxSpan and maxProduct. Continuation rows reuse
                    // them, so each of a label's value rows gets height maxProduct/maxSpan.
                    if (rowSpans[row] > 0) {
                        maxSpan = rowSpans[row];
                        maxProduct = Math.max(colHeights[0], colHeights[1] * rowSpans[row]);


                    } else if (numRows > 14 && Locale.getDefault().getLanguage().equals("de")) {
                        maxSpan = rowSpans[row];
                        maxProduct = Math.max(colHeights[0], colHeights[1] * rowSpans[row]);
                    }

                    int rule;
                    // A ruler goes before every labeled row except the first; in German mode with
                    // more than 14 rows, one goes before every row.
                    if (row > 0 && rowSpans[row] > 0 ||
                            (numRows > 14 && Locale.getDefault().getLanguage().equals("de"))) {
                        int width = getWidth();
                        int rulerBottom = labelTop + hruleHeight;




                        // Rulers are consumed from the last child backwards, one for each ruler
                        // drawn.
                        rule = getChildCount() - 1 - rulerCount++;
                        View child = getChildAt(rule);
                        child.setBackgroundResource(R.drawable.table_rule);

                        if (numRows > 14) {

                            child.setVisibility(View.VISIBLE);
                        } else if (numRows <= 14){

                            child.setVisibility(View.VISIBLE);
                        }

                        // With more than 14 rows, a ruler is repositioned only on every third row,
                        // yet both tops still move down by its height below.
                        if (numRows > 14 && row % 3 == 0) {

                            setChildPosition(child, -1, -1, 0, labelTop, width, rulerBottom);
                        } else if (numRows
                                <= 14) {
                            setChildPosition(child, -1, -1, 0, labelTop, width, rulerBottom);
                        }

                        labelTop = cellTop = rulerBottom;
                    }

                    // In German mode both tops restart at 0 on row 1, without top padding.
                    if((numRows > 14) && (row == 1) && (Locale.getDefault().getLanguage().equals("de"))) {
                        labelTop= 0;
                        cellTop=0;
                    }

                    {
                        int colIndex = row * 3 + 2;
                        View child = getChildAt(colIndex);
                        int right = getWidth() - getPaddingRight();
                        int left = right - colWidths[2];

                        // In German mode an empty row can leave maxSpan at 0, and this avoids
                        // dividing by zero.
                        maxSpan = (maxSpan == 0) ? 1 : maxSpan;

                        int bottom = cellTop + (maxProduct / maxSpan);
                        setChildPosition(child, row, 2, left, cellTop, right, bottom);
                        // Column 1 is placed on every row when there are 14 rows or fewer.
                        // Otherwise it is skipped on every third row except the last, and column 0
                        // then extends up to column 2.
                        if (numRows > 14 && (row % 3 != 0 || row == numRows - 1) || numRows <= 14) {
                            right = left;
                            left = left - colWidths[1];
                            child = getChildAt(colIndex - 1);
                            setChildPosition(child, row, 1, left, cellTop, right, bottom);
                        }

                        child = getChildAt(colIndex - 2);
                        // Column 0 fills from the left padding to where column 1 starts, and only
                        // visible labels advance labelTop.
                        if (child.getVisibility() == View.VISIBLE) {
                            System.out.println("set vis child at " + (colIndex - 2));
                            // The label is as tall as its whole span, for example 80 for two
                            // 40-pixel value rows.
                            int firstBottom = labelTop + maxProduct;
                            setChildPosition(child, row, 0, getPaddingLeft(), labelTop, left, firstBottom);
                            labelTop = firstBottom;
                        }

                        cellTop = bottom;
                    }
                }catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();

                }catch (ArithmeticException e){
                    e.printStackTrace();

                }
            }

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * row and col are not used in placement; the margins are removed from the given bounds, and a
     * text view is re-measured to the size it is laid out at.
     */
    private static void setChildPosition (View child, int row, int col,
                                          int l, int t, int r, int b) {
        // Margins shrink the given box, so a cell's outer bounds match the sizes that were
        // measured with margins.
        boolean setText = child instanceof TextView;
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        child.layout(l + lp.leftMargin, t + lp.topMargin,
                r - lp.rightMargin, b - lp.bottomMargin);
        if (setText) {
            // Re-measure text views to the exact laid-out size
            child.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
        }
    }
}
