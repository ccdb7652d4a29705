/*
 * Robolectric tests that check each calculator's results against hand-worked values in metric,
 * imperial and German setups. They also cover the drilling profile graph, the on-screen keyboard,
 * enabling the calculate button, automatic recalculation, inch fractions, and carrying values
 * across the left/right switch. Screens opens every calculator through its group list, fills
 * fields by position and reads the result cells in order.
 */
package com.peltato.phrikolat.calculator;

import static com.peltato.phrikolat.calculator.Screens.calcButton;
import static com.peltato.phrikolat.calculator.Screens.open;
import static com.peltato.phrikolat.calculator.Screens.results;
import static com.peltato.phrikolat.calculator.Screens.text;
import static com.peltato.phrikolat.calculator.Screens.type;
import static com.peltato.phrikolat.calculator.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltato.phrikolat.R;
import com.peltato.phrikolat.util.BaseKeyboardListener;
import com.peltato.phrikolat.util.MyPrefs;
import com.peltato.phrikolat.widget.GraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Expected values were worked out by hand from each onClickNN formula.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    /**
     * One table row: the calculator number, whether its right side is used, the field inputs by
     * position (null leaves a field alone), and the expected result texts in display order.
     */
    private static final class Case {
        final int index;
        final boolean right;
        final String[] inputs;
        final String[] results;

        Case(int index, boolean right, String[] inputs, String... results) {
            this.index = index;
            this.right = right;
            this.inputs = inputs;
            this.results = results;
        }
    }

    /**
     * c builds a left-side case and r a right-side case.
     */
    private static Case c(int index, String[] inputs, String... results) {
        return new Case(index, false, inputs, results);
    }

    private static Case r(int index, String[] inputs, String... results) {
        return new Case(index, true, inputs, results);
    }

    /**
     * Using varargs lets both inputs and results take a variable number of values in one call.
     */
    private static String[] in(String... values) {
        return values;
    }

    /**
     * Results use a comma and a fixed number of decimals per cell. An empty string means that cell
     * stays blank for these inputs.
     */
    private static final Case[] METRIC = {
            c(2, in("100", "10"), "7,85", "79", "0,08"),
            c(3, in("50", "100", "10"), "5,89", "59", "0,06"),
            c(4, in("50", "100", "200", "100", "1,5"), "4,4", "22,64"),
            c(5, in("1,2"), "12,5"),
            c(6, in("50", "100", "10"), "5,89", "59", "0,06"),
            r(6, in("30", "30", null, null, null, "100", "50"), "6,44", "0,32", "82,0"),
            c(7, in("50", "100", "100", "200"), "33,95", "2,9", ""),
            c(8, in("100", "50", "30", "3"), "35,3", "29,5"),
            c(9, in("100", "50", "200", "0,5", "2"), "2,89"),
            c(10, in("500", "100", "20"), "2509,90", "2490,29"),
            c(11, in("400", "80", "15"), "2672,63", "2660,77"),
            c(12, in("45"), "100,00"),
            r(12, in("100"), "45,00"),
            c(13, in("20", "60"), "300,0"),
            c(14, in("80", "20"), "25,0"),
            c(15, in("3", "4"), "2,40"),
            c(16, in("5", "3"), "1,00"),
            r(16, in("100", "30"), "4,61"),
            c(17, in("20", "100", "2"), "11,31", "-0,06", "19,61"),
            c(18, in("200", "10", "100", "1,2"), "27,70", "923", "0,92"),
            c(19, in("100", "10"), "22,6", "2,31", "6,34"),
            r(19, in("100", "10"), "28,3", "2,88", "6,63"),
            c(20, in("3", "10", "600", "1,1"), "11,1", "42,4"),
            c(21, in("200", "60", "8"), "0,63", "28800", "18,10"),
            c(22, in("2", "40", "30"), "2400", "80,00", "8000", "1,25"),
            c(23, in(null, "3", "200", "10", null, null, null, null, null, null, null, null, "1,2", "3"), "96,0", "0,1"),
            c(24, in("4", "20", "60", "2", "0,3", "5", "1,1"), "5,53", "", "72,20", ""),
            c(25, in("60", "20", "100", "200"), "90,5", ""),
            c(26, in(null, "10", "3"), "27,4"),
            c(27, in("100", null, "30", "1", null, "40", "1"), "1,96", "0,20", "50,0"),
            c(28, in("2", null, "3", "1,5", null, "2", "2,5"), "9,50", "4,75"),
    };

    /**
     * Only calculators with imperial units appear here; 1, 10 to 17 and 28 are not in this table.
     */
    private static final Case[] IMPERIAL = {
            c(2, in("4", "30"), "0,65", "20", "0,47"),
            c(3, in("2", "4", "30"), "0,49", "15", "1,96"),
            c(4, in("2", "4", "50", "300", "1,5"), "4,4", "68,08"),
            c(5, in("10"), "12,4"),
            c(6, in("2", "4", "30"), "0,49", "15", "0,35"),
            r(6, in("1", "1,5", null, null, null, "4", "100"), "0,52", "1,24", "79,7"),
            c(7, in("2", "4", "300", "50"), "102,11", "2,9", ""),
            c(8, in("4", "150", "25", "3"), "73,4", "61,2"),
            c(9, in("4", "150", "50", "0,5", "6"), "17,21"),
            c(18, in("8", "6", "300", "10"), "20,11", "2011", "0,91"),
            c(19, in("4", "0,5"), "6377", "2,89", "17537"),
            c(20, in("3", "12", "150", "9"), "172,1", "145,2"),
            c(21, in("8", "60", "8"), "2,09", "28800", "11,42"),
            c(22, in("0,1", "40", "30"), "120", "4,00", "29,9", "40,10"),
            c(23, in(null, "2", "1", "0,1", null, null, null, null, null, null, null, null, "10", "3"), "0,58", "0,00"),
            c(24, in("4", "1", "2,5", "0,5", "1", "5", "1,1"), "1,88", "", "21,88", ""),
            c(25, in("60", "1", "4", "0,5"), "18,4", "0,44"),
            c(26, in(null, "1", "2", null, "0,5", "4"), "2,58"),
            c(27, in("300", null, "1", "2", null, "2", "1"), "0,24", "73,4", "2,45"),
    };

    /**
     * The side is switched before typing, because switching changes the fields, for example hiding
     * field 0 on calculator 28.
     */
    private static Calculator check(Case k) {
        Calculator c = open(k.index);
        if (k.right) {
            c.findViewById(R.id.switchRight).performClick();
        }
        type(c, k.inputs);
        String name = "calculator " + k.index + (k.right ? " right" : "");
        // The name in the message tells which table row failed, since all rows run inside one
        // test.
        assertTrue(name + " button", calcButton(c).isEnabled());
        calcButton(c).performClick();
        assertEquals(name, Arrays.asList(k.results), results(c));
        return c;
    }

    @Test
    public void metricResultsFollowTheFormulas() {
        for (Case k : METRIC) {
            check(k);
        }
    }

    @Test
    public void imperialResultsFollowTheFormulas() {
        // The preference is stored before any calculator opens, so each one starts in imperial;
        // the first field of calculator 2 then shows "inch".
        MyPrefs.setImperialUnits(RuntimeEnvironment.getApplication(), true);
        assertEquals("inch", rowText(open(2), 0, R.id.unit));
        for (Case k : IMPERIAL) {
            check(k);
        }
    }

    @Test
    @Config(qualifiers = "de")
    public void germanRunsMetricAndShowsTheLoadOfCalculator19InSlot3() {
        // Imperial is stored, yet the metric tables still match, so German ignores the preference.
        MyPrefs.setImperialUnits(RuntimeEnvironment.getApplication(), true);
        for (Case k : METRIC) {
            if (k.index != 19) {
                check(k);
            }
        }
        // In German, calculator 19 has four result cells: the third is blank and the last value
        // moves to the fourth.
        Calculator c = check(c(19, in("100", "10"), "22,6", "2,31", "", "6,34"));
        // Idling the main looper runs the pending layout pass before any width is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The load row's hidden value cell is laid out with a width of its own, not a negative one.
        assertTrue(((ViewGroup) c.findViewById(R.id.results)).getChildAt(7).getWidth() >= 0);
        check(r(19, in("100", "10"), "28,3", "2,88", "", "6,63"));
    }

    /** The text of the label or unit beside the input field at this position. */
    private static String rowText(Calculator c, int field, int textId) {
        // The parent of an input field is its row, which also holds the label and unit views.
        View row = (View) view(c).getInputFields()[field].getParent();
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void drillingProfileFillsSlopesComputesFivePointsAndDrawsTheGraph() {
        Calculator c = open(1);
        TextView[] fields = view(c).getInputFields();
        assertEquals(View.GONE, fields[11].getVisibility());
        // Fields 1 and 9 are left empty, because the calculator fills them itself once focus
        // leaves the fields around them.
        String[] values = {"10", null, "20", "100", "50", "0", null, "100", "12", null, "0", null, "100", "-5"};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                fields[i].requestFocus();
                fields[i].setText(values[i]);
            }
        }
        // Moving focus to field 15 is what triggers filling the slopes. The filled values use a
        // dot, and field 1 becomes read-only.
        fields[15].requestFocus();
        assertEquals("17.6", fields[1].getText().toString());
        assertEquals("21.3", fields[9].getText().toString());
        assertFalse(fields[1].isFocusable());
        assertTrue(calcButton(c).isEnabled());
        calcButton(c).performClick();
        // Sixteen cells: five groups of a blank cell followed by two values, then one final value.
        assertEquals(Arrays.asList("", "19,70", "-3,47", "", "37,06", "-4,99", "", "87,06", "-4,99",
                "", "107,85", "-2,81", "", "121,06", "0,00", "121,90"), results(c));
        ViewGroup graph = c.findViewById(R.id.graph);
        assertEquals(View.VISIBLE, graph.getVisibility());
        assertTrue(graph.findViewById(R.id.xygraph) instanceof GraphView);
        // Once the graph is shown, the button bar is hidden.
        assertEquals(View.GONE, c.findViewById(R.id.buttonBar).getVisibility());
    }

    @Test
    public void keyboardTypesTogglesClearsDeletesAndEnterCalculatesFromTheLastField() {
        Calculator c = open(2);
        TextView[] fields = view(c).getInputFields();
        long now = SystemClock.uptimeMillis();
        // A touch-down at (5, 5) on the first field, followed by idling the looper, brings up the
        // custom keyboard.
        fields[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, c.findViewById(R.id.keyboardview).getVisibility());
        fields[0].requestFocus();
        // The listener is built directly on the activity and types into whichever field has focus.
        BaseKeyboardListener keys = new BaseKeyboardListener(c);
        int[] codes = {8, 7, 7, 55, 12};
        for (int code : codes) {
            keys.onKey(code, null);
        }
        // The codes typed "100,5".
        assertEquals("100,5", fields[0].getText().toString());
        // CodeMinus toggles a leading minus. After a second toggle, two deletes each remove one
        // trailing character, leaving "100".
        keys.onKey(BaseKeyboardListener.CodeMinus, null);
        assertEquals("-100,5", fields[0].getText().toString());
        keys.onKey(BaseKeyboardListener.CodeMinus, null);
        keys.onKey(67, null);
        keys.onKey(67, null);
        assertEquals("100", fields[0].getText().toString());
        keys.onKey(BaseKeyboardListener.CodeClear, null);
        assertEquals("", fields[0].getText().toString());
        keys.onKey(8, null);
        keys.onKey(7, null);
        keys.onKey(7, null);
        // Code 66 moves focus to the next field. Sent from the last field, it calculates and hides
        // the keyboard, giving the metric row for 100 and 10.
        keys.onKey(66, null);
        assertTrue(fields[1].hasFocus());
        keys.onKey(8, null);
        keys.onKey(7, null);
        keys.onKey(66, null);
        assertEquals(Arrays.asList("7,85", "79", "0,08"), results(c));
        assertEquals(View.GONE, c.findViewById(R.id.keyboardview).getVisibility());
    }

    @Test
    public void calculateButtonWaitsForTheRequiredFields() {
        // Calculator 2 needs both of its fields before the button turns on.
        Calculator c = open(2);
        assertFalse(calcButton(c).isEnabled());
        type(c, "100");
        assertFalse(calcButton(c).isEnabled());
        type(c, null, "10");
        assertTrue(calcButton(c).isEnabled());

        c = open(26);
        type(c, null, "10", "1", null, "20", "1");
        assertFalse(calcButton(c).isEnabled());
        // Field 5 already held "1", so the button depends on the value in field 5, not only on
        // whether it is filled.
        type(c, null, null, null, null, null, "2");
        assertTrue(calcButton(c).isEnabled());

        c = open(6);
        c.findViewById(R.id.switchRight).performClick();
        // On the right side of calculator 6, fields 0, 1 and 5 are not enough; field 6 is also
        // required.
        type(c, "30", "30", null, null, null, "100");
        assertFalse(calcButton(c).isEnabled());
        type(c, null, null, null, null, null, null, "50");
        assertTrue(calcButton(c).isEnabled());
    }

    @Test
    public void calculator23CalculatesOnceItsRequiredFieldsAreFilled() {
        Calculator c = open(23);
        // No click follows: calculator 23 shows its results as soon as the required fields hold
        // values.
        type(c, null, "3", "200", "10", null, null, null, null, null, null, null, null, "1,2", "3");
        assertEquals(Arrays.asList("96,0", "0,1"), results(c));
    }

    @Test
    public void editingAfterAResultRecalculates() {
        Calculator c = open(2);
        type(c, "100", "10");
        calcButton(c).performClick();
        // Changing field 1 from 10 to 20 updates the second result from 79 to 157 without another
        // click.
        type(c, null, "20");
        assertEquals("157", results(c).get(1));
    }

    @Test
    public void inchFieldShowsFractionsAndReadsThemBack() {
        MyPrefs.setImperialUnits(RuntimeEnvironment.getApplication(), true);
        Calculator c = open(2);
        TextView[] fields = view(c).getInputFields();
        fields[0].setText("4,5");
        // The editor action rewrites 4.5 as "4 1/2". A second action leaves it unchanged, so the
        // fraction text reads back as 4.5, and the result is 0,83 instead of 0,65 for "4".
        fields[0].onEditorAction(0);
        assertEquals("4 1/2", fields[0].getText().toString());
        fields[0].onEditorAction(0);
        assertEquals("4 1/2", fields[0].getText().toString());
        type(c, null, "30");
        calcButton(c).performClick();
        assertEquals("0,83", results(c).get(0));
    }

    @Test
    public void twoOpenCalculatorsKeepTheirOwnResultRows() {
        // Opening calculator 1 as a second activity must not move the first calculator's result
        // rows when it calculates.
        Calculator first = open(10);
        View secondLabel = ((ViewGroup) first.findViewById(R.id.results)).getChildAt(3);
        int top = secondLabel.getTop();
        open(1);
        type(first, "500", "100", "20");
        calcButton(first).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(top, secondLabel.getTop());
    }

    @Test
    public void switchesCarryResultsAndShowTheirLegends() {
        // On calculator 12, the left result 100,00 becomes the right input, and the right result
        // matches the table row r(12, "100").
        Calculator c = open(12);
        type(c, "45");
        calcButton(c).performClick();
        c.findViewById(R.id.switchRight).performClick();
        assertEquals("100,00", view(c).getInputFields()[0].getText().toString());
        assertEquals(Arrays.asList("45,00"), results(c));

        // On calculator 6, the result 5,89 is carried into field 0, and all right-side results are
        // reset to the default placeholder.
        c = open(6);
        type(c, "50", "100", "10");
        calcButton(c).performClick();
        c.findViewById(R.id.switchRight).performClick();
        assertEquals("5,89", view(c).getInputFields()[0].getText().toString());
        String none = c.getString(R.string.calc_default_result);
        assertEquals(Arrays.asList(none, none, none), results(c));

        c = open(28);
        // On calculator 28, switching right makes the row of field 0 invisible but keeps its
        // space. Switching back restores field 2 as "3.0" and recalculates the left side.
        type(c, "2", null, "3", "1,5");
        c.findViewById(R.id.switchRight).performClick();
        assertEquals(View.INVISIBLE, ((View) view(c).getInputFields()[0].getParent()).getVisibility());
        assertRows28Right(c, "l/m");
        type(c, null, null, "1", "10");
        calcButton(c).performClick();
        assertEquals(Arrays.asList("10,00", "5,00"), results(c));
        c.findViewById(R.id.switchLeft).performClick();
        assertEquals("3.0", view(c).getInputFields()[2].getText().toString());
        assertEquals(Arrays.asList("4,50", "2,25"), results(c));

        MyPrefs.setImperialUnits(RuntimeEnvironment.getApplication(), true);
        c = open(28);
        c.findViewById(R.id.switchRight).performClick();
        assertRows28Right(c, "gal/ft");
        // Imperial is turned off again so that calculators 16 and 19 below open in metric.
        MyPrefs.setImperialUnits(RuntimeEnvironment.getApplication(), false);

        c = open(16);
        assertEquals(c.getString(R.string.calc16L_legend), text(c, R.id.legend));
        type(c, "5", "3");
        calcButton(c).performClick();
        c.findViewById(R.id.switchRight).performClick();
        assertEquals(c.getString(R.string.calc16R_legend), text(c, R.id.legend));
        // Switching calculator 16 changes the legend and resets its single result to the
        // placeholder.
        assertEquals(Arrays.asList(none), results(c));
        c = open(19);
        assertEquals(c.getString(R.string.calc19L_legend), text(c, R.id.legend));
        c.findViewById(R.id.switchRight).performClick();
        assertEquals(c.getString(R.string.calc19R_legend), text(c, R.id.legend));
    }

    /** Each tube kind on 28's right side: a heading, its quantity and its volume per length. */
    private static void assertRows28Right(Calculator c, String volumeUnit) {
        for (int n = 1; n <= 5; n++) {
            String[][] rows = {{"Tube kind " + n, ""}, {"Quantity", ""}, {"Volume per metre", volumeUnit}};
            for (int k = 0; k < 3; k++) {
                int field = 3 * n - 2 + k;
                assertEquals(Arrays.asList(rows[k]), Arrays.asList(
                        rowText(c, field, R.id.label), rowText(c, field, R.id.unit)));
            }
        }
    }
}
