/*
 * Checks the offline web package flow end to end: the browser component fetches the package list
 * at launch, each package downloads and is verified, and WebpackRequestInterceptor then serves
 * matching URLs from the unpacked files. Before any test runs, the invite package's announced md5
 * is replaced so that its download check fails. The single test polls until the todamoon package
 * is registered, then asks the interceptor for an airdrop page, an invite page and a missing file.
 */
package com.bo.hooked.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.bo.hooked.backend.WebEndpoints;
import com.bo.hooked.host.WithBackend;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.webpack.WebpackManager;
import app.webpack.WebpackRequestInterceptor;
import config.ApiConfig;

/**
 * Offline web packages: the list comes from the backend, each zip is downloaded, checked against its md5 and
 * unpacked, and its pages are then served to the WebView from the device; a zip whose md5 is wrong is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class WebpackTest extends WithBackend {
    @BeforeClass
    public static void announceAWrongMd5() {
        // Runs once before the tests, so the list the component fetches already carries the
        // altered md5.
        WebEndpoints.of(backend).webpack("invite").announcedMd5 = "00000000000000000000000000000000";
    }

    @Test
    public void packageIsDownloadedCheckedAndServedAndAWrongMd5IsRefused() throws Exception {
        // The browser component fetches the packages at launch; they download one after another, so the
        // last one's arrival means the others were handled.
        WebpackManager manager = WebpackManager.getInstance();
        String host = Uri.parse(ApiConfig.getBaseUrl()).getHost();
        // Allows up to sixty seconds for downloads and unpacking; each pass idles the main looper
        // so callbacks posted there can run. If the wait times out, the assertions below still run
        // and fail.
        long end = System.currentTimeMillis() + 60000;
        while (manager.findWebpack(host, "/h5/todamoon/") == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        WebpackRequestInterceptor interceptor = new WebpackRequestInterceptor(RuntimeEnvironment.getApplication());
        // The interceptor takes the full URL, while findWebpack looks packages up by host and path
        // prefix.
        WebResourceResponse page = interceptor.interceptRequest(Uri.parse(ApiConfig.getBaseUrl() + "h5/airdrop/index.html"));
        assertNotNull(page);
        assertEquals("<html><head><title>airdrop v1</title></head><body>airdrop offline v1</body></html>", read(page.getData()));

        // The invite package was refused, so neither the lookup nor interception returns anything
        // for it.
        assertNull(manager.findWebpack(host, "/h5/invite/"));
        assertNull(interceptor.interceptRequest(Uri.parse(ApiConfig.getBaseUrl() + "h5/invite/index.html")));
        // A file that the registered airdrop package does not contain also yields null.
        assertNull(interceptor.interceptRequest(Uri.parse(ApiConfig.getBaseUrl() + "h5/airdrop/missing.html")));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at end of stream; the bytes are decoded as UTF-8 only after the whole
        // stream is read and closed.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
