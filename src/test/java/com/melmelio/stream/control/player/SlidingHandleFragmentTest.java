/*
 * Drives the mini player and the speaker volume list of the launched app with taps, drags and
 * clicks, then checks what the gateway stored and what the views show once the zone answers. Each
 * test sets the gateware.devices system property before AppHost.launch starts the app. The
 * property points either at the shared sample list or at a copy edited in a temporary folder, and
 * the @After step clears it. Requests and the zone's reports arrive asynchronously, so every
 * action is followed by a timed run or a run until a condition holds.
 */
package com.melmelio.stream.control.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.slider.Slider;
import com.melmelio.host.AppHost;
import com.melmelio.host.ShadowJawGatewareJNI;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** The mini player's volume, mute and play/pause go to the current zone, which reports them back; a
 * speaker's own volume goes to that speaker. */
@RunWith(RobolectricTestRunner.class)
public class SlidingHandleFragmentTest {

    /**
     * Gives each test a fresh folder for its edited device list, so the shared sample file is
     * never changed.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearDevices() {
        // The property is JVM-wide, so clearing it keeps one test's device list out of the next
        // launch.
        System.clearProperty("gateware.devices");
    }

    @Test
    public void volumeAndMuteReachTheZone() throws Exception {
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        View handle = AppHost.launch(Duration.ofSeconds(10)).get().findViewById(R.id.handle_layout);
        SeekBar volume = handle.findViewById(R.id.volume);

        // A tap in the middle of the bar.
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time form a tap; the SeekBar moves its progress
        // to the touched position, about half of its range here.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            volume.dispatchTouchEvent(MotionEvent.obtain(now, now, action, volume.getWidth() / 2f, volume.getHeight() / 2f, 0));
        }
        View mute = handle.findViewById(R.id.mute);
        mute.performClick();
        // One second lets the volume and mute requests reach the gateway and the zone's report
        // come back before anything is checked.
        AppHost.run(Duration.ofSeconds(1));

        // The audio document the gateway last stored for the zone, so the check sees what the app
        // sent, not just what the bar shows.
        JSONObject audio = ShadowJawGatewareJNI.stored("/v1/devices/zone-living/audio");
        // 30 is the zone's starting volume, so a different progress proves the tap moved the bar
        // before the next line checks that value was sent.
        assertNotEquals(30, volume.getProgress());
        assertEquals(volume.getProgress(), audio.getInt("volume"));
        // As the zone reports it back: muted, then unmuted by the second press.
        assertTrue(mute.isActivated());
        mute.performClick();
        AppHost.run(Duration.ofSeconds(1));
        assertFalse(mute.isActivated());
    }

    @Test
    public void playPauseGoesToTheZone() throws Exception {
        // The sample zone, playing.
        JSONArray devices = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/devices.json"))));
        // Entry 2 of the sample list is the zone; a playback link in state playing that allows
        // pause makes the button start at level 1.
        devices.getJSONObject(2).getJSONArray("links")
                .put(new JSONObject("{rt:'gw.r.playback', href:'playback', state:'playing', allowed:['pause', 'stop']}"));
        File file = folder.newFile("devices.json");
        Files.write(file.toPath(), devices.toString().getBytes());
        System.setProperty("gateware.devices", file.getAbsolutePath());
        ImageView playPause = AppHost.launch(Duration.ofSeconds(10)).get().findViewById(R.id.handle_layout).findViewById(R.id.media_play_pause);
        // Level 1 shows "pause", 0 "play".
        assertEquals(1, playPause.getDrawable().getLevel());

        playPause.performClick();
        AppHost.run(Duration.ofSeconds(1));
        // The level changes only after a click and a one-second run, since the click's result has
        // to come back from the zone.
        assertEquals(0, playPause.getDrawable().getLevel());
        playPause.performClick();
        AppHost.run(Duration.ofSeconds(1));
        assertEquals(1, playPause.getDrawable().getLevel());
    }

    @Test
    public void aSpeakersVolumeDragReachesThatSpeaker() throws Exception {
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        StreamControlActivity activity = AppHost.launch(Duration.ofSeconds(10)).get();
        View player = null;
        // If several content fragments exist the last one wins; if there is none, player stays
        // null and the next line fails.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SlidingContentFragment) {
                player = fragment.getView();
            }
        }
        player.findViewById(R.id.balance).performClick();
        ListView speakers = player.findViewById(R.id.volume_list);
        // The list fills asynchronously, so the test waits for both speaker rows instead of a
        // fixed time.
        AppHost.runUntil(() -> speakers.getChildCount() == 2);
        View row = speakers.getChildAt(0);
        Slider volume = row.findViewById(R.id.volume);

        // A drag along the row's slider to three quarters of its width.
        long now = SystemClock.uptimeMillis();
        float y = volume.getHeight() / 2f;
        // The three events share one down time and advance in 50 ms steps, so the slider sees one
        // drag from a quarter to three quarters of its width.
        volume.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, volume.getWidth() / 4f, y, 0));
        volume.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, volume.getWidth() * 3 / 4f, y, 0));
        volume.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, volume.getWidth() * 3 / 4f, y, 0));
        AppHost.run(Duration.ofSeconds(1));

        String name = ((TextView) row.findViewById(R.id.friendly_name)).getText().toString();
        // Row order is not fixed, so the speaker id comes from the row's name: "Left speaker"
        // gives speaker-left, any other name speaker-right.
        String udn = "Left speaker".equals(name) ? "speaker-left" : "speaker-right";
        JSONObject audio = ShadowJawGatewareJNI.stored("/v1/devices/" + udn + "/audio");
        // Three quarters of the way along the 0-100 range, past the start value (30).
        assertTrue(audio.getInt("volume") > 50);
        assertEquals((int) volume.getValue(), audio.getInt("volume"));
    }

    @Test
    public void theNextTrackTitleShowsWhenOnlyItsEndDiffers() throws Exception {
        // The sample zone, playing "Track 101"; then the gateway reports "Track 102".
        JSONArray devices = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/devices.json"))));
        // The two titles differ only in their last character, so a title update skipped because
        // the text looks unchanged would fail the final check.
        JSONObject playback = new JSONObject("{rt:'gw.r.playback', href:'playback', state:'playing', allowed:['pause', 'next']}")
                .put("track", new JSONObject("{uri:'http://127.0.0.3:8200/media/track-1.mp3', ti:'Track 101'}"));
        devices.getJSONObject(2).getJSONArray("links").put(playback);
        File file = folder.newFile("devices.json");
        Files.write(file.toPath(), devices.toString().getBytes());
        System.setProperty("gateware.devices", file.getAbsolutePath());
        StreamControlActivity activity = AppHost.launch(Duration.ofSeconds(10)).get();
        TextView title = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SlidingContentFragment) {
                title = fragment.getView().findViewById(R.id.title);
            }
        }
        assertEquals("Track 101", title.getText().toString());

        // playback is the same object already inside devices, so this edit and the rewrite change
        // the file the app sees during the three-second run.
        playback.getJSONObject("track").put("ti", "Track 102");
        Files.write(file.toPath(), devices.toString().getBytes());
        AppHost.run(Duration.ofSeconds(3));
        assertEquals("Track 102", title.getText().toString());
    }
}
