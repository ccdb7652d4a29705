/*
 * Robolectric tests for the Start screen. Its buttons must launch the document list, the
 * calculator list and the contact screen. A German start stores version code 2 and shows the
 * alert, while an English start stores neither. Copied documents in external storage must be
 * deleted only when the stored app version differs from the one Start writes back.
 */
package com.peltato.phrikolat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Button;

import com.peltato.phrikolat.calculator.CalculatorList;
import com.peltato.phrikolat.contact.Contact;
import com.peltato.phrikolat.document.DocumentList;
import com.peltato.phrikolat.util.AVSharedPreferences;
import com.peltato.phrikolat.util.MyPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void buttonsOpenTheirScreens() {
        // setup() runs the activity through create, start and resume, so the buttons are live.
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // The buttons keep the platform's button style, which centres their words.
        assertEquals(Gravity.CENTER, ((Button) start.findViewById(R.id.documents)).getGravity());
        // getNextStartedActivity consumes the queued intent, so each assertion sees only the
        // intent from the click just before it.
        start.findViewById(R.id.documents).performClick();
        assertEquals(DocumentList.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.calculators).performClick();
        assertEquals(CalculatorList.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.contact).performClick();
        assertEquals(Contact.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "de")
    public void germanStartStoresTheVersionCodeAndShowsTheAlert() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Under the "de" qualifier, MyPrefs is expected to hold version 2 right after the first
        // start.
        assertEquals(2, MyPrefs.getVersion(start));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(start.getString(R.string.alert_message), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void englishStartStoresNoVersionAndShowsNoAlert() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Without the qualifier, nothing may be written under the "VERSION" key, and no dialog may
        // exist at all.
        assertFalse(AVSharedPreferences.getSharedPreferences(start).contains("VERSION"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startDeletesCopiedDocumentsOnlyWhenTheVersionChanged() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File copy = new File(app.getExternalFilesDir(null), "Hole capacity.pdf");
        // An empty file is enough, because only its existence is checked afterwards.
        new FileOutputStream(copy).close();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

        // A stored "1.1" matches what Start writes back (see the last assertion), so it counts as
        // unchanged and the copy must survive.
        prefs.edit().putString(Constants.APP_VERSION_KEY, "1.1").commit();
        Robolectric.buildActivity(Start.class).setup();
        assertTrue(copy.exists());

        // A stored "1.0" counts as changed, so Start deletes the copied file and overwrites the
        // key with "1.1".
        prefs.edit().putString(Constants.APP_VERSION_KEY, "1.0").commit();
        Robolectric.buildActivity(Start.class).setup();
        assertFalse(copy.exists());
        assertEquals("1.1", prefs.getString(Constants.APP_VERSION_KEY, null));
    }

    @Test
    public void mainActivityStarts() {
        // Only checks that the activity survives its full setup without throwing.
        assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().get());
    }
}
