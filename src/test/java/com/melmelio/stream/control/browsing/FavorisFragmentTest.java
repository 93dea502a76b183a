/*
 * Robolectric tests of the Favourites tab, launched with the stub devices and with the tab
 * selected before each test. One test creates, renames and deletes a playlist, checking each step
 * through PlaylistManager and the final state on screen. The other opens a playlist and checks its
 * page. The helpers name, tile and pick drive the name dialog, the grid tiles and the menu dialog;
 * each waits half a second around its action so dialogs have shown and changes have landed. pick
 * is also used by other test classes.
 */
package com.melmelio.stream.control.browsing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melmelio.host.AppHost;
import com.melmelio.stream.control.PlaylistManager;
import com.melmelio.stream.control.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The Favourites tab: an app playlist is created, renamed and deleted, in the app's files, and opens on its page. */
@RunWith(RobolectricTestRunner.class)
public class FavorisFragmentTest {

    private Activity activity;

    @Before
    public void openTheFavourites() throws Exception {
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        // Waits up to ten seconds for the launched activity.
        activity = AppHost.launch(Duration.ofSeconds(10)).get();
        ((BottomNavigationView) activity.findViewById(R.id.cat_bottom_nav)).setSelectedItemId(R.id.action_favorites);
        AppHost.run(Duration.ofSeconds(1));
    }

    @After
    public void clearDevices() {
        System.clearProperty("gateware.devices");
    }

    @Test
    public void aPlaylistIsCreatedRenamedAndDeleted() throws Exception {
        // The singleton is asked directly, so each step is checked in the stored playlists and not
        // only on screen.
        PlaylistManager playlists = PlaylistManager.getInstance(activity);

        // The add button opens the naming dialog that name() fills.
        activity.findViewById(R.id.add_playlist).performClick();
        name("Road");
        assertTrue(playlists.exists("Road"));

        // A long press on the tile opens the menu dialog whose entries pick() chooses.
        tile(activity, "Road").performLongClick();
        pick("Rename");
        name("Trip");
        assertFalse(playlists.exists("Road"));
        assertTrue(playlists.exists("Trip"));

        tile(activity, "Trip").performLongClick();
        pick("Delete");
        assertFalse(playlists.exists("Trip"));
        // The deleted playlist must also leave the screen dump.
        assertFalse(AppHost.screen(activity).contains("Trip"));
    }

    @Test
    public void aPlaylistOpensOnItsPageWithoutTheQueuesToolbar() throws Exception {
        activity.findViewById(R.id.add_playlist).performClick();
        name("Road");

        tile(activity, "Road").performClick();
        AppHost.run(Duration.ofSeconds(1));

        // The dump shows the title view as "current_folder: Road".
        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("current_folder: Road"));
        // The playlist's page uses the action bar's buttons; the queue's toolbar in its layout stays hidden.
        Fragment page = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
        // isShown is false if the toolbar or any ancestor is hidden.
        assertFalse(page.getView().findViewById(R.id.toolbar).isShown());
    }

    /** Types the name into the playlist dialog and confirms it. */
    private static void name(String name) {
        // Waits for the dialog to show, so getLatestDialog returns it and not an earlier one.
        AppHost.run(Duration.ofMillis(500));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed name reach the playlists and the grid before the caller checks.
        AppHost.run(Duration.ofMillis(500));
    }

    /** The playlist's tile in the Favourites grid. */
    private static View tile(Activity activity, String name) {
        ViewGroup grid = activity.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // contentEquals compares the tile's CharSequence text exactly; only the grid's
            // attached children are searched.
            if (name.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText())) {
                return grid.getChildAt(i);
            }
        }
        // With no match the failure message carries the screen dump.
        throw new AssertionError("no tile " + name + " in " + AppHost.screen(activity));
    }

    /** Picks the entry of the menu dialog just opened. */
    static void pick(String entry) {
        AppHost.run(Duration.ofMillis(500));
        // The menu dialog is the latest one shown, and its entries are in menu_items_list.
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.menu_items_list);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Entries are compared with equals against the adapter's items, so the items must be
            // strings; the loop does not stop, so every equal entry is clicked.
            if (entry.equals(items.getAdapter().getItem(i))) {
                // A fresh row from the adapter is clicked, which runs the click listener it was
                // given.
                items.getAdapter().getView(i, null, items).performClick();
            }
        }
        AppHost.run(Duration.ofMillis(500));
    }
}
