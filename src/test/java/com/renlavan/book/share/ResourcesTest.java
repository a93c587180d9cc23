/*
 * Checks that resources resolve under the ids of the app's R class: the app's own string maps back
 * to its entry name, the pull-to-refresh library's R gives the same id for a shared string, and a
 * library layout resolves by the app's id.
 */
package com.renlavan.book.share;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources aapt compiles resolve under the ids of the app's R.java. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appAndLibraryResourcesResolveUnderRIds() {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name));
        // Equal constants mean the library's code and the app's code look up one and the same
        // resource.
        assertEquals(R.string.pull_to_refresh_pull_label,
                com.handmark.pulltorefresh.library.R.string.pull_to_refresh_pull_label);
        assertEquals("pull_to_refresh_header_vertical",
                res.getResourceEntryName(R.layout.pull_to_refresh_header_vertical));
    }
}
