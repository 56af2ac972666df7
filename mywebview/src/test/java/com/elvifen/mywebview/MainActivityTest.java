/*
 * Makes two checks on the template app. Under Robolectric, the activity must load the url from the
 * test assets/main.json. The packaged template.apk must hold the manifest, the compiled resources,
 * the icon and a dex that defines MainActivity.
 */
package com.elvifen.mywebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
/** Also the template app's host: Robolectric launches its activity with test assets/main.json. */
public class MainActivityTest {
    @Test
    public void loadsTheUrlOfAssetsMainJson() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        // Robolectric's shadow records the last loadUrl call instead of loading anything, so the
        // test reads the url back from there.
        String url = Shadows.shadowOf(webView).getLastLoadedUrl();
        System.out.println("MainActivity shows: a WebView loading " + url);
        assertEquals("https://example.org/shop", url);
    }

    @Test
    public void templateApkHoldsManifestResourcesAndDexedActivity() throws Exception {
        // The path is resolved against the working directory, so the template APK must already be
        // packaged when this test runs.
        try (ZipFile apk = new ZipFile(new File("target/template.apk"))) {
            assertNotNull(apk.getEntry("AndroidManifest.xml"));
            assertNotNull(apk.getEntry("resources.arsc"));
            assertNotNull(apk.getEntry("res/drawable/icon.png"));
            byte[] dex = apk.getInputStream(apk.getEntry("classes.dex")).readAllBytes();
            // ISO-8859-1 maps each byte to exactly one char, so the dex magic and the class
            // descriptor can be searched as plain text.
            String text = new String(dex, StandardCharsets.ISO_8859_1);
            assertTrue(text.startsWith("dex\n"));
            assertTrue(text.contains("Lcom/elvifen/mywebview/MainActivity;"));
        }
    }
}
