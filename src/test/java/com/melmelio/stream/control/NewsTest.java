/*
 * Runs the whole app against a DocumentHost that serves a news manifest for news.example.com, with
 * gateware.devices pointing to stubs/devices.json. The host and the property are set up once for
 * the class and torn down after it. The test launches the activity, waits for the Settings tab's
 * badge, and opens Settings. It then clicks News and follows the started intent into
 * NewsReaderActivity to check the loaded page. Last, it loads the manifest again through a new
 * NewsHandler to check that the news stays read.
 */
package com.melmelio.stream.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melmelio.host.AppHost;
import com.melmelio.host.DocumentHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * The news: loaded from the news host (its setting's name, served by the cloud stand-in) when the
 * app starts, shown as the Settings tab's badge, read in Settings › News.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * The base URL that the reader's page address is built on.
     */
    private static final String ROOT = "https://news.example.com";
    private static DocumentHost cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = DocumentHost.clouds(null, "news.example.com");
        // The manifest has one ad whose URL contains a %language% placeholder and whose conditions
        // allow en and fr, so with en the reader should open /ads/en/index.html.
        cloud.put("news.example.com", "/manifest.json", "{\"v\": \"1\", \"name\": \"Spring news\", \"id\": \"news-7\","
                + " \"ads\": [{\"url\": \"/ads/%language%/index.html\", \"conditions\": {\"language\": [\"en\", \"fr\"]}}]}");
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.close();
        // The property is cleared so that later test classes do not inherit this device file.
        System.clearProperty("gateware.devices");
    }

    @Test
    public void unreadNewsShowsTheBadgeUntilItIsRead() throws Exception {
        StreamControlActivity activity = AppHost.launch(Duration.ofSeconds(1)).get();
        BottomNavigationView bar = activity.findViewById(R.id.cat_bottom_nav);
        // The badge only appears once the manifest has loaded, so the test runs the app until it
        // exists.
        AppHost.runUntil(() -> bar.getBadge(R.id.action_settings) != null);
        BadgeDrawable badge = bar.getBadge(R.id.action_settings);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());
        assertTrue(badge.isVisible());
        // One unread news item shows as the number 1.
        assertEquals(1, badge.getNumber());

        bar.setSelectedItemId(R.id.action_settings);
        AppHost.run(Duration.ofSeconds(1));
        assertEquals("1", ((TextView) activity.findViewById(R.id.news_count_badge)).getText().toString());
        activity.findViewById(R.id.news).performClick();
        // Clicking News marks it read, and the badge is removed from the tab, so getBadge returns
        // null.
        assertNull(bar.getBadge(R.id.action_settings));

        Intent next = shadowOf(activity).getNextStartedActivity();
        NewsReaderActivity reader = Robolectric.buildActivity(NewsReaderActivity.class, next).setup().get();
        WebFragment page = (WebFragment) reader.getSupportFragmentManager().findFragmentById(R.id.container);
        // The placeholder is replaced by en and the path is appended to ROOT.
        assertEquals(ROOT + "/ads/en/index.html", shadowOf(page.mWebView).getLastLoadedUrl());

        // Read news stays read when the manifest is loaded again, as at the next start.
        NewsHandler again = new NewsHandler(ROOT, activity);
        // The new handler shares only ROOT and the activity with the first one, so the read mark
        // must outlive the handler that set it.
        again.loadNews();
        AppHost.runUntil(() -> again.getNews("en") != null);
        assertFalse(again.getNews("en").isUnread());
    }
}
