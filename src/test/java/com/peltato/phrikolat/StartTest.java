package com.peltato.phrikolat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltato.phrikolat.calculator.CalculatorList;
import com.peltato.phrikolat.contact.Contact;
import com.peltato.phrikolat.document.DocumentList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void buttonsOpenTheirScreens() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.findViewById(R.id.documents).performClick();
        assertEquals(DocumentList.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.calculators).performClick();
        assertEquals(CalculatorList.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.contact).performClick();
        assertEquals(Contact.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
