/*
 * For each calculator screen that has an info button, opens the screen, taps the button and builds
 * InfoView from the intent that tap started. The shown title, info title, legend and subtitle must
 * equal the string resources named after the screen's two-digit index. Screen 16 hides the button
 * until switchRight is clicked, and screen 2 serves as a screen without one.
 */
package com.peltato.phrikolat.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.peltato.phrikolat.R;
import com.peltato.phrikolat.calculator.Calculator;
import com.peltato.phrikolat.calculator.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoViewTest {

    @Test
    public void infoButtonsOpenTheirTexts() {
        int[] withInfo = {4, 5, 8, 10, 11, 16, 17, 21, 26, 28};
        for (int index : withInfo) {
            Calculator c = Screens.open(index);
            if (index == 16) {
                assertEquals(View.GONE, c.findViewById(R.id.infoButton).getVisibility());
                c.findViewById(R.id.switchRight).performClick();
            }
            assertEquals(View.VISIBLE, c.findViewById(R.id.infoButton).getVisibility());
            c.findViewById(R.id.infoButton).performClick();
            // Passing the started intent to buildActivity gives InfoView the extras the calculator
            // put into it.
            InfoView info = Robolectric.buildActivity(InfoView.class, shadowOf(c).getNextStartedActivity()).setup().get();
            // Index 4 gives "04", so the names looked up are calc04_title, info04_title,
            // info04_message and info04_subtitle.
            String nn = String.format("%02d", index);
            assertEquals(string(info, "calc" + nn + "_title"), Screens.text(info, R.id.title));
            assertEquals(string(info, "info" + nn + "_title"), Screens.text(info, R.id.infoTitle));
            assertEquals(string(info, "info" + nn + "_message"), Screens.text(info, R.id.infoLegend));
            String subtitle = string(info, "info" + nn + "_subtitle");
            // An empty subtitle string must hide the subtitle view; otherwise it must be visible.
            assertEquals("info " + nn, subtitle.isEmpty() ? View.GONE : View.VISIBLE,
                    info.findViewById(R.id.infoSubTitle).getVisibility());
            assertEquals(subtitle, Screens.text(info, R.id.infoSubTitle));
        }
        assertEquals(View.GONE, Screens.open(2).findViewById(R.id.infoButton).getVisibility());
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getString(0) throws
     * Resources.NotFoundException, so a missing resource fails the test.
     */
    private static String string(InfoView info, String name) {
        return info.getString(info.getResources().getIdentifier(name, "string", info.getPackageName()));
    }
}
