/*
 * Robolectric tests of DocumentList. Clicking an item copies a bundled PDF asset into the external
 * files directory and starts a viewer with a FileProvider content URI and a read grant. Warning
 * dialogs show when no viewer exists, the copy fails or storage is not writable. setUp clears
 * FileProvider's root cache and mounts storage before each activity is built. installPdfViewer
 * must run before a click for the viewer path to be taken.
 */
package com.peltato.phrikolat.document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.peltato.phrikolat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowArscAssetInputStream;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DocumentListTest {

    private DocumentList list;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots per authority, and each test has another files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it needs setAccessible, and get(null) reads it
        // without an instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The read-only test changes this state only after the activity is built, so that test
        // relies on the state being checked when an item is clicked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        list = Robolectric.buildActivity(DocumentList.class).setup().get();
    }

    /**
     * Registers a fake activity whose filter accepts VIEW intents for application/pdf;
     * CATEGORY_DEFAULT is required because startActivity resolves implicit intents as if that
     * category were set.
     */
    private void installPdfViewer() throws Exception {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(list.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(list.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /**
     * Reads the stream in 4096-byte chunks until read returns -1, then closes it; used for both
     * the asset and the copy so they are compared byte for byte.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * The copy is named after the shown title, so item01 titled "Basic mixing chart" must produce
     * "Basic mixing chart.pdf", holding the same bytes as documents/0_basic_mixing_chart.pdf.
     */
    private void assertOpened(int itemId, String asset, String title) throws Exception {
        list.findViewById(itemId).performClick();
        File copy = new File(list.getExternalFilesDir(null), title + ".pdf");
        assertArrayEquals(read(list.getAssets().open("documents/" + asset + ".pdf")), read(new FileInputStream(copy)));
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.peltato.phrikolat.fileprovider", view.getData().getAuthority());
        // Only the end of the path is checked, because the first segments come from the
        // FileProvider root configuration.
        assertTrue(view.getData().getPath().endsWith("/" + title + ".pdf"));
        // Tested as a bit mask, so other flags on the intent don't matter.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void englishListsElevenDocumentsAndOpensThem() throws Exception {
        // Builds ids item01 to item19 by name, for example i = 7 gives "item07"; in English the
        // first 11 must be visible and the rest GONE, and the message names the failing item.
        for (int i = 1; i <= 19; i++) {
            int id = list.getResources().getIdentifier(String.format("item%02d", i), "id", list.getPackageName());
            assertEquals("item " + i, i <= 11 ? View.VISIBLE : View.GONE, list.findViewById(id).getVisibility());
        }
        installPdfViewer();
        assertOpened(R.id.item01, "0_basic_mixing_chart", "Basic mixing chart");
        assertOpened(R.id.item11, "10_hdd_formulas", "HDD formulas");
    }

    @Test
    @Config(qualifiers = "de")
    public void germanListsNineteenDocumentsAndOpensThem() throws Exception {
        assertEquals(View.VISIBLE, list.findViewById(R.id.item19).getVisibility());
        installPdfViewer();
        // German assets are numbered from zero, so item01 opens doc00 and item19 opens doc18;
        // titles come from string resources because they are localized.
        assertOpened(R.id.item01, "doc00", list.getString(R.string.doc01_title));
        assertOpened(R.id.item19, "doc18", list.getString(R.string.doc19_title));
    }

    @Test
    public void openingAgainReusesTheCopy() throws Exception {
        installPdfViewer();
        list.findViewById(R.id.item06).performClick();
        File copy = new File(list.getExternalFilesDir(null), "Hole capacity.pdf");
        // Replaces the first copy with a single byte; the length staying 1 after the second click
        // shows an existing copy is opened as is and not copied again.
        FileOutputStream out = new FileOutputStream(copy);
        out.write('x');
        out.close();
        list.findViewById(R.id.item06).performClick();
        assertEquals(1, copy.length());
    }

    /** Storage that fills up: every read of an asset fails. */
    @Implements(AssetManager.AssetInputStream.class)
    public static class ShadowFullStorage extends ShadowArscAssetInputStream {
        /**
         * Only read(byte[]) is replaced; other read overloads keep the ShadowArscAssetInputStream
         * behaviour.
         */
        @Implementation
        protected int read(byte[] buffer) throws IOException {
            throw new IOException("No space left on device");
        }
    }

    @Test
    @Config(shadows = ShadowFullStorage.class)
    public void aFailedCopyWarnsAndLeavesNoPartialFile() {
        list.findViewById(R.id.item06).performClick();
        assertEquals(list.getString(R.string.dialog_copy_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The partly written copy must have been deleted after the failed read.
        assertFalse(new File(list.getExternalFilesDir(null), "Hole capacity.pdf").exists());
    }

    @Test
    public void withoutAViewerAWarningShowsAndNothingStarts() {
        // installPdfViewer is not called here, so no activity can handle the PDF intent.
        list.findViewById(R.id.item02).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.dialog_noPDFReader_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withoutWritableStorageAWarningShows() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        list.findViewById(R.id.item02).performClick();
        assertEquals(list.getString(R.string.dialog_notWritable_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
