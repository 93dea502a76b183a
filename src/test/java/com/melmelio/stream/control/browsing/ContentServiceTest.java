/*
 * Robolectric tests of the music services of the sample content-service server, reached from the
 * Music tab. The setup points "gateware.devices" and "upnp.servers" at the stub files, launches
 * and selects the Music tab; clearFiles removes both properties. The tests drive the screen
 * through MediaServerTest.open and FavorisFragmentTest.pick, wait on AppHost's text dump of the
 * screen, and read the requests the app sent from ShadowJCommandControlPointJNI.queries through
 * last(). They cover log in, liking an album, log out, a station search, the services vanishing
 * with their server, and the saved password.
 */
package com.melmelio.stream.control.browsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melmelio.host.AppHost;
import com.melmelio.jCommand_ControlPoint.ShadowJCommandControlPointJNI;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** A music service of the sample's content-service server: its account, its likes, its search. */
@RunWith(RobolectricTestRunner.class)
public class ContentServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;

    @Before
    public void openTheMusicTab() throws Exception {
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        System.setProperty("upnp.servers", new File("stubs/servers.json").getAbsolutePath());
        // Waits up to ten seconds for the launched activity.
        activity = AppHost.launch(Duration.ofSeconds(10)).get();
        ((BottomNavigationView) activity.findViewById(R.id.cat_bottom_nav)).setSelectedItemId(R.id.action_music);
        // Lets the tab's page load before a test looks for its rows.
        AppHost.run(Duration.ofSeconds(1));
    }

    @After
    public void clearFiles() {
        System.clearProperty("gateware.devices");
        System.clearProperty("upnp.servers");
    }

    @Test
    public void logInLikeAnAlbumAndLogOut() throws Exception {
        logInToTidal();
        String sent = last("csp/Tidal/login");
        // The regex checks that both credentials go out as hex digits, not as typed; the failure
        // message shows the sent query.
        assertTrue(sent, sent.matches("<login><service>Tidal</service><username>[0-9A-Fa-f]+</username><password>[0-9A-Fa-f]+</password></login>"));

        MediaServerTest.open(activity, "My albums");
        GridView albums = activity.findViewById(R.id.grid_view);
        // getView with a null convertView builds a fresh row for the first album, and its long
        // click opens the album's menu dialog.
        albums.getAdapter().getView(0, null, albums).performLongClick();
        FavorisFragmentTest.pick("Add to Tidal favorites");
        // The like carries the album's id from the stub server, 101, with like set to true.
        assertEquals("<user_like><album>101</album><like>true</like></user_like>", last("csp/Tidal/user_like"));

        // Back leaves My albums for the Tidal page, where Log out is listed.
        activity.onBackPressed();
        AppHost.run(Duration.ofSeconds(1));
        MediaServerTest.open(activity, "Log out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Log in returns only after the server reports the log out and the page reloads, so the
        // dump is polled.
        AppHost.runUntil(() -> AppHost.screen(activity).contains("Log in"));
        String screen = AppHost.screen(activity);
        assertTrue(screen, screen.contains("Log in") && !screen.contains("Log out"));
    }

    /**
     * Robolectric's TabHost shadow has a tab widget before setup(), so the search page draws no
     * tabs here: the test picks the search's tab by calling onTabChanged, as the tab would.
     */
    @Test
    public void aSearchInTheServiceFindsTheStation() throws Exception {
        // The search is opened from the Internet radio page, whose service has the station search.
        MediaServerTest.open(activity, "Internet radio");
        ((StreamControlActivity) activity).getSearchView().setIconified(false);
        // Expanding the activity's search view opens the search page as the current fragment.
        AppHost.run(Duration.ofSeconds(1));
        SearchServiceFragment search = (SearchServiceFragment) current();
        // mSearchTypes is filled asynchronously; the tab change before it arrives would have no
        // types to search.
        AppHost.runUntil(() -> search.mSearchTypes != null);
        // Sets the query without submitting it; the tab change below runs the search.
        search.mSearchView.setQuery("loop", false);
        // The tag is the search container's path, as the station tab would pass it.
        search.onTabChanged("csp/vTuner/search/station");
        AppHost.runUntil(() -> search.mAdapter.getCount() > 0);

        // Exactly one station matches "loop" on the stub server.
        assertEquals(1, search.mAdapter.getCount());
        assertEquals("Loop Radio", search.mAdapter.getItem(0).cdsInfo.getTitle());
    }

    @Test
    public void theServicesLeaveTheListWithTheirServer() throws Exception {
        // The services must be listed first, so their later absence proves a removal.
        AppHost.runUntil(() -> AppHost.screen(activity).contains("Tidal"));
        // The content-service host taken out of the servers input: the stand-in reports it removed.
        JSONArray servers = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/servers.json"))));
        // The copy goes to a temporary file, so stubs/servers.json stays unchanged for other
        // tests.
        servers.remove(1);
        File file = folder.newFile("servers.json");
        Files.write(file.toPath(), servers.toString().getBytes());
        System.setProperty("upnp.servers", file.getAbsolutePath());
        AppHost.runUntil(() -> !AppHost.screen(activity).contains("Tidal"));
        // The user touches the list: the press lays it out.
        ListView list = activity.findViewById(android.R.id.list);
        // A down and then a cancel event press the list without ending in an item click.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppHost.run(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));

        String screen = AppHost.screen(activity);
        // Home media stays, while every service of the removed server, USB storage included, is
        // gone from the dump.
        assertTrue(screen, screen.contains("text: Home media"));
        for (String service : new String[] {"Internet radio", "Deezer", "Spotify", "Tidal", "USB storage"}) {
            assertFalse(screen, screen.contains(service));
        }
    }

    /** Opens Tidal and logs in as listener with the password secret. */
    private void logInToTidal() throws InterruptedException {
        // logInToTidal opens Tidal and its Log in row, so the latest dialog is the login form.
        MediaServerTest.open(activity, "Tidal");
        MediaServerTest.open(activity, "Log in");
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.username)).setText("listener");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page reloads when the server reports itself updated after the log in.
        AppHost.runUntil(() -> AppHost.screen(activity).contains("Log out"));
    }

    private Fragment current() {
        // The page currently shown in the activity's fragment container.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The last query the server got for this container. */
    private static String last(String container) {
        // Scans every recorded query and keeps overwriting, so the last match wins; with no match
        // the result is null. q[1] holds the container and q[2] the body.
        String query = null;
        for (String[] q : ShadowJCommandControlPointJNI.queries) {
            if (q[1].equals(container)) {
                query = q[2];
            }
        }
        return query;
    }

    @Test
    public void theSavedPasswordIsEncryptedAndFillsTheNextLogIn() throws Exception {
        logInToTidal();
        // The stored value must differ from the typed password; it is read from
        // LoginDialogFragment's preferences under password_tidal.
        assertNotEquals("secret", activity.getSharedPreferences(LoginDialogFragment.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("password_tidal", ""));

        MediaServerTest.open(activity, "Log out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> AppHost.screen(activity).contains("Log in"));
        MediaServerTest.open(activity, "Log in");
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        // After a log out, the next login dialog fills in the typed password from what was stored.
        assertEquals("secret", ((EditText) login.findViewById(R.id.password)).getText().toString());
    }
}
