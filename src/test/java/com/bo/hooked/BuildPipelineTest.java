/*
 * Runs under Robolectric with a plain Application and checks two things: the generated resource
 * ids equal the number literals the code uses, and text written to the clipboard through
 * NumberUtils reads back the same.
 */
package com.bo.hooked;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.bo.hooked.common.util.NumberUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The build's own pipeline: aapt's R keeps the ids the code writes as numbers, Robolectric loads
 * the resource package, and the first commit's classes run on it. A plain Application hosts it:
 * the pipeline needs nothing of the app's own start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildPipelineTest {

    @Test
    public void generatedIdsKeepTheLiteralsTheCodeWrites() {
        // If aapt assigned other values, code that writes these ids as numbers would reach a
        // different resource or none at all.
        assertEquals(2131362838, com.solbemex.alumni.sdk.R.id.tv_title);
        assertEquals(2131558501, com.solbemex.alumni.sdk.R.layout.ha_activity_webview);
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the string by its number also shows that Robolectric loaded this resource
        // package.
        assertEquals("Refresh", context.getString(2131886250));
    }

    @Test
    public void clipboardTextRoundTrips() {
        Context context = RuntimeEnvironment.getApplication();
        NumberUtils.copyToClipboard(context, "INVITE42");
        assertEquals("INVITE42", NumberUtils.getClipboardText(context));
    }
}
