/*
 * Checks how the web view activity routes links. On start it opens the blog index. Pages under the
 * same https blog address load in place, even when the host's letter case differs. Any other URL,
 * here the http form, is handed to an ACTION_VIEW intent.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ldb.partner.R;
import com.velroto.partner.Vender.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void blogPagesStayInsideAndOtherLinksOpenElsewhere() {
        WebViewActivity blog = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView web = blog.findViewById(R.id.WebView);
        assertEquals("https://www.vendor-portal.example/blogs/", shadowOf(web).getLastLoadedUrl());

        String post = "https://WWW.vendor-portal.example/blogs/post-1";
        // A true return means the client handled the URL itself, here by loading it in this same
        // view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, post));
        assertEquals(post, shadowOf(web).getLastLoadedUrl());

        // Only the scheme differs, yet this URL goes out as an intent, and the client still
        // returns true.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.vendor-portal.example/blogs/"));
        Intent outside = shadowOf(blog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://www.vendor-portal.example/blogs/", outside.getDataString());
    }
}
