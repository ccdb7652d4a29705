/*
 * Test helpers that open a calculator the way a user does: build the group list that holds it,
 * click its item, and start Calculator with the captured intent. Other helpers then fill input
 * fields by position and read the result cells in order, up to the count the calculator view
 * reports.
 */
package com.peltato.phrikolat.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltato.phrikolat.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a calculator from its group list as a user does, types into it and reads its results.
 */
public final class Screens {

    private Screens() {
    }

    public static Class<? extends Activity> groupOf(int index) {
        // Calculator 1 and 10 to 17 are in group 1; 18, 19 and 23 are in group 3; 20 to 22 are in
        // group 4; every other number, including ones outside 1 to 28, goes to group 2.
        if (index == 1 || (index >= 10 && index <= 17)) {
            return CalculatorListGroup1.class;
        }
        if (index == 18 || index == 19 || index == 23) {
            return CalculatorListGroup3.class;
        }
        if (index >= 20 && index <= 22) {
            return CalculatorListGroup4.class;
        }
        return CalculatorListGroup2.class;
    }

    public static Calculator open(int index) {
        Activity list = Robolectric.buildActivity(groupOf(index)).setup().get();
        // Items are looked up by name (item01 and so on); an unknown name gives 0 and a null view.
        int itemId = list.getResources().getIdentifier(String.format("item%02d", index), "id", list.getPackageName());
        list.findViewById(itemId).performClick();
        // The intent captured from the click is what Calculator is built with, so it receives the
        // same extras as in the app.
        return Robolectric.buildActivity(Calculator.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    public static CalculatorView view(Calculator c) {
        return c.findViewById(R.id.topView);
    }

    /** Types each non-null value into the input field at its position. */
    public static void type(Calculator c, String... values) {
        TextView[] fields = view(c).getInputFields();
        // Fields beyond the given values keep their text, and more values than fields throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                fields[i].setText(values[i]);
            }
        }
    }

    public static View calcButton(Calculator c) {
        // Calculator 1 uses a second calculate button; every other calculator uses the usual one.
        return c.findViewById(view(c).getIndex() == 1 ? R.id.calcButton2 : R.id.calcButton);
    }

    public static List<String> results(Calculator c) {
        ViewGroup table = c.findViewById(R.id.results);
        List<String> texts = new ArrayList<String>();
        // Only children with the id R.id.result are collected, and collection stops at the view's
        // result count, so labels and any extra cells are skipped.
        for (int i = 0; i < table.getChildCount() && texts.size() < view(c).getResultCount(); i++) {
            if (table.getChildAt(i).getId() == R.id.result) {
                texts.add(((TextView) table.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
