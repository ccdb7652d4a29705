/*
 * Robolectric tests that build the Contact activity and check what it shows and starts.
 * assertPages checks that the two web views, in order, loaded the asset pages for the current
 * locale and that those assets exist. rowsStartTheMatchingApps clicks each contact row on one
 * activity and reads each started intent right after its click.
 */
package com.peltato.phrikolat.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.peltato.phrikolat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /**
     * Pairs pages[i] with views[i], so the first name must be the page for webview1 and the second
     * the page for webview2.
     */
    private static void assertPages(String first, String second) throws Exception {
        Contact contact = Robolectric.buildActivity(Contact.class).setup().get();
        String[] pages = {first, second};
        int[] views = {R.id.webview1, R.id.webview2};
        for (int i = 0; i < 2; i++) {
            WebView view = contact.findViewById(views[i]);
            assertEquals("file:///android_asset/html/" + pages[i], shadowOf(view).getLastLoadedUrl());
            // AssetManager.open throws when the asset is missing, so that case fails the test
            // before assertNotNull runs.
            assertNotNull(contact.getAssets().open("html/" + pages[i]));
        }
    }

    @Test
    public void englishLoadsTheEnglishPages() throws Exception {
        assertPages("phrikolat1_en.html", "phrikolat2_en.html");
    }

    /**
     * The "de" qualifier switches to German resources; the expected pages carry no _en suffix,
     * unlike the default-locale test.
     */
    @Test
    @Config(qualifiers = "de")
    public void germanLoadsTheGermanPages() throws Exception {
        assertPages("phrikolat1.html", "phrikolat2.html");
    }

    /**
     * getNextStartedActivity removes intents from the queue in order, so this reads exactly the
     * intent from this click; if the click started nothing, intent is null and the test fails with
     * a NullPointerException.
     */
    private static void assertTap(Contact contact, int viewId, String action, String data) {
        contact.findViewById(viewId).performClick();
        Intent intent = shadowOf(contact).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getData().toString());
    }

    @Test
    public void rowsStartTheMatchingApps() {
        Contact contact = Robolectric.buildActivity(Contact.class).setup().get();
        assertTap(contact, R.id.website1, Intent.ACTION_VIEW, "https://www.example.com");
        assertTap(contact, R.id.address, Intent.ACTION_VIEW, "geo:0,0?q=1%20Example%20Street%2C%2012345%20Example%20Town");
        assertTap(contact, R.id.phone, Intent.ACTION_DIAL, "tel:+1 555 0100");
        assertTap(contact, R.id.email, Intent.ACTION_SENDTO, "mailto:info@example.com");
        assertTap(contact, R.id.website2, Intent.ACTION_VIEW, "https://shop.example.com");
    }
}
