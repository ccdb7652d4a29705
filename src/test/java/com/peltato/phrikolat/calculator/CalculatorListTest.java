/*
 * Robolectric tests for the calculator lists. Every list shows the metric/imperial switch with the
 * stored unit, and a tap flips the stored preference. German hides the switch. The group buttons
 * and item rows open the right list or calculator, passing their number, title and subtitle as
 * intent extras.
 */
package com.peltato.phrikolat.calculator;

import static com.peltato.phrikolat.calculator.Screens.calcButton;
import static com.peltato.phrikolat.calculator.Screens.results;
import static com.peltato.phrikolat.calculator.Screens.text;
import static com.peltato.phrikolat.calculator.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;

import com.peltato.phrikolat.Constants;
import com.peltato.phrikolat.R;
import com.peltato.phrikolat.util.MyPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CalculatorListTest {

    /**
     * The order matters: entry 0 is the main list and entries 1 to 4 are the groups, so
     * LISTS[group] is the list that group button should open.
     */
    private static final Class<?>[] LISTS = {CalculatorList.class, CalculatorListGroup1.class,
            CalculatorListGroup2.class, CalculatorListGroup3.class, CalculatorListGroup4.class};

    @SuppressWarnings("unchecked")
    private static Activity build(Class<?> type) {
        // The cast is needed because LISTS holds Class<?>; every entry is an Activity subclass.
        return Robolectric.buildActivity((Class<? extends Activity>) type).setup().get();
    }

    @Test
    public void switchShowsTheStoredUnitAndATapStoresTheOther() {
        // Each list reads the preference fresh, and the tap flips it, so the loop changes the unit
        // five times in total.
        for (Class<?> type : LISTS) {
            Activity list = build(type);
            View unitSwitch = list.findViewById(R.id.unitswitch);
            boolean imperial = MyPrefs.isImperialUnits(list);
            assertEquals("Metric", text(list, R.id.switchLeft));
            // A checked switch means metric, so its checked state must be the opposite of the
            // stored imperial flag.
            assertEquals(type.getSimpleName(), !imperial, ((Checkable) unitSwitch).isChecked());
            unitSwitch.performClick();
            assertEquals(imperial, ((Checkable) unitSwitch).isChecked());
            assertEquals(!imperial, MyPrefs.isImperialUnits(list));
        }
        // Starting from metric, five flips leave imperial on, and calculator 2 must then produce
        // the first row of the imperial table in CalculatorTest.
        assertTrue(MyPrefs.isImperialUnits(build(CalculatorList.class)));
        Calculator c = Screens.open(2);
        type(c, "4", "30");
        calcButton(c).performClick();
        assertEquals(Arrays.asList("0,65", "20", "0,47"), results(c));
    }

    @Test
    @Config(qualifiers = "de")
    public void germanHidesTheSwitch() {
        for (Class<?> type : LISTS) {
            // The German check uses a different id, imperialswitch, and expects it to be removed
            // from the layout entirely.
            assertEquals(View.GONE, build(type).findViewById(R.id.imperialswitch).getVisibility());
        }
    }

    @Test
    public void groupButtonsOpenTheirListsAndItemsOpenTheirCalculators() {
        Activity main = build(CalculatorList.class);
        // Group buttons are found by name (group01 to group04), and each started intent must carry
        // its group number under CALC_INDEX_KEY.
        for (int group = 1; group <= 4; group++) {
            main.findViewById(id(main, "group%02d", group)).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(LISTS[group].getName(), intent.getComponent().getClassName());
            assertEquals(group, intent.getIntExtra(Constants.CALC_INDEX_KEY, -1));
        }
        // Each of the 28 items is clicked inside the group list that Screens.groupOf assigns it.
        // The title and subtitle extras are string resource ids, compared with the ids found by
        // name.
        for (int index = 1; index <= 28; index++) {
            Activity list = build(Screens.groupOf(index));
            list.findViewById(id(list, "item%02d", index)).performClick();
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(Calculator.class.getName(), intent.getComponent().getClassName());
            assertEquals(index, intent.getIntExtra(Constants.CALC_INDEX_KEY, -1));
            assertEquals(string(list, "calc%02d_title", index), intent.getIntExtra(Constants.VIEW_TITLE_KEY, -1));
            assertEquals(string(list, "calc%02d_subtitle", index), intent.getIntExtra(Constants.VIEW_SUBTITLE_KEY, -1));
        }
    }

    private static int id(Activity a, String pattern, int n) {
        // getIdentifier returns 0 when no resource has that name, so a missing id shows up as a
        // null view and fails the click.
        return a.getResources().getIdentifier(String.format(pattern, n), "id", a.getPackageName());
    }

    private static int string(Activity a, String pattern, int n) {
        return a.getResources().getIdentifier(String.format(pattern, n), "string", a.getPackageName());
    }
}
