/*
 * Drives the speaker settings screens through Robolectric against an HTTP host that serves the
 * JSON documents put into it at the speaker's address and records each request the app sends.
 * Before each test, startApp loads device info, mixer capabilities and the DSP list, points the
 * app at the gateway's devices.json through a system property, launches the app and waits until
 * the kitchen speaker has read its device info and mixer capabilities. A test then adds the
 * documents its screen reads and opens the screen with the intent extras a settings row would use.
 * It acts on views, waits with AppHost.runUntil until the expected request is recorded, and
 * asserts on that request's body or target. The host is closed and the property cleared after
 * every test.
 */
package com.melmelio.stream.control.speakers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melmelio.host.AppHost;
import com.melmelio.host.DocumentHost;
import com.melmelio.stream.control.ItemSelectorDialog;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.settings.DspSettingsActivity;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.GraduatedSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The speaker's settings and audio customization screens, opened as the speaker shortcuts open
 * them, talking to the stand-in of the speaker's HTTP API at the address the gateway gives
 * (devices.json). The speaker's zone is not reachable there, so the main screen stays on its
 * splash.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerSettingsActivityTest {
    /**
     * The loopback address every document is put at; the information test also expects it as the
     * shown IP address, and the home cinema test binds its failing server to it.
     */
    private static final String IP = "127.0.0.2";
    /**
     * Holds the documents per address and path and keeps the requests received in api.requests;
     * api.last(method, path) gives a matching request or null, and the waits poll on that.
     */
    private DocumentHost api;
    /**
     * The kitchen speaker as the launched app's speaker module holds it; the information test
     * calls it directly to play an update from the gateway.
     */
    private Speaker speaker;

    @Before
    public void startApp() throws Exception {
        api = DocumentHost.speakers(null, IP);
        // These are put before the launch so the speaker's first reads find them; the DSP list
        // names Flat as current, which the DSP test waits to see.
        api.put(IP, "/System/DeviceInfo.json", "{\"device_info\": {\"ProductName\": \"Stream One\", \"SoftwareVersion\": \"4.2.7\"}}");
        api.put(IP, "/Mixer/Capabilities.json", "{\"capabilities\": [\"eq\", \"dsp\", \"auxin\"]}");
        api.put(IP, "/Mixer/Capability/Dsp/List.json", "{\"current\": {\"id\": \"flat\", \"display_name\": \"Flat\"},"
                + " \"dsp_list\": [{\"id\": \"flat\", \"display_name\": \"Flat\"}, {\"id\": \"wall\", \"display_name\": \"Near a wall\"}]}");
        // Set before the launch so the launched app reads it, and cleared in stop so it does not
        // carry over to later tests in the same JVM.
        System.setProperty("gateware.devices", getClass().getResource("devices.json").getPath());
        speaker = AppHost.launch(Duration.ofSeconds(10)).get().getService().getSpeakerModule().getSpeaker("speaker-kitchen");
        // Both reads must have answered, so every test starts with the product info and the
        // capability list (eq, dsp, auxin) already loaded.
        AppHost.runUntil(() -> speaker.getSystemDeviceInfo() != null && speaker.getSpeakerInternal().getMixerCapabilities() != null);
    }

    @After
    public void stop() throws Exception {
        api.close();
        System.clearProperty("gateware.devices");
    }

    /**
     * udn picks the speaker. audio_customization is put only when asked for, so otherwise the
     * extra is absent rather than false. Robolectric's setup() runs create, start, postCreate,
     * resume and visible before the activity is returned.
     */
    private static SpeakerSettingsActivity open(boolean audioCustomization) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeakerSettingsActivity.class)
                .putExtra("udn", "speaker-kitchen").putExtra("standalone_activity", true);
        if (audioCustomization) {
            intent.putExtra("audio_customization", true);
        }
        return Robolectric.buildActivity(SpeakerSettingsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSpeakersInformation() throws Exception {
        api.put(IP, "/Network/Info.json", "{\"network\": {\"mac_address\": \"02:EA:51:00:00:01\", \"network_type\": \"ethernet\"}}");
        SpeakerSettingsActivity activity = open(false);
        TextView mac = activity.findViewById(R.id.mac_address);
        // The MAC comes from /Network/Info.json, which is read after the screen opens, so the test
        // waits for it; the version 4.2.7 was already read in startApp.
        AppHost.runUntil(() -> mac.getText().length() > 0);

        assertEquals("Kitchen speaker", activity.getTitle().toString());
        assertEquals("4.2.7", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        assertEquals(IP, ((TextView) activity.findViewById(R.id.ip_address)).getText().toString());
        assertEquals("02:EA:51:00:00:01", mac.getText().toString());

        // An update of the speaker from the gateway, at the same address, leaves the screen open.
        speaker.setVolume(40, null);
        // Runs the loop for a second so the update is delivered before checking that the screen
        // did not close.
        AppHost.run(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void renamingPostsTheNewName() throws Exception {
        View row = open(false).findViewById(R.id.friendly_name_layout);
        // Renaming is offered once the speaker's information says its name is not read-only.
        assertTrue(row.isEnabled());
        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edit_text);
        name.setText("Kitchen");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The post is sent asynchronously, so its body is read only once a request on that path
        // has been recorded.
        AppHost.runUntil(() -> api.last("POST", "/System/FriendlyName.json") != null);

        assertEquals("{\"FriendlyName\":\"Kitchen\"}", api.last("POST", "/System/FriendlyName.json").body);
    }

    @Test
    public void theSoundNotificationSwitchPostsItsNewState() throws Exception {
        api.put(IP, "/System/SoundNotification.json", "{\"SoundNotification\": false, \"VolumeNotification\": 30}");
        SpeakerSettingsActivity activity = open(false);
        View notification = activity.findViewById(R.id.sound_notification);
        // The switch becomes visible only once SoundNotification.json is read; with
        // SoundNotification false in the reply, one click turns it on and the post carries state
        // true.
        AppHost.runUntil(() -> notification.getVisibility() == View.VISIBLE);
        notification.performClick();
        AppHost.runUntil(() -> api.last("POST", "/System/SoundNotification.json") != null);

        assertEquals("{\"state\":true}", api.last("POST", "/System/SoundNotification.json").body);
    }

    @Test
    public void aBluetoothDeviceIsRemovedFromTheSpeakersList() throws Exception {
        api.put(IP, "/System/Bluetooth/List.json", "{\"bluetooth\": {\"devices\": [{\"addr\": \"A0:B1:C2:D3:E4:F5\", \"alias\": \"Phone\"}]}}");
        SpeakerSettingsActivity settings = open(false);
        View row = settings.findViewById(R.id.bluetooth_layout);
        AppHost.runUntil(() -> row.getVisibility() == View.VISIBLE);
        row.performClick();
        // The row does not open the Bluetooth screen in Robolectric; its intent is taken from the
        // shadow and the screen is built from it, as the app would start it.
        Intent next = shadowOf(settings).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(BluetoothSettingsActivity.class, next).setup().get().findViewById(android.R.id.list);
        AppHost.runUntil(() -> list.getAdapter().getCount() == 1);
        // getView with a null convertView inflates a fresh row, so its title and remove button can
        // be read and clicked without a layout pass of the list.
        View entry = list.getAdapter().getView(0, null, list);

        assertEquals("Phone", ((TextView) entry.findViewById(R.id.title)).getText().toString());
        entry.findViewById(R.id.remove).performClick();
        AppHost.runUntil(() -> api.last("POST", "/System/Bluetooth/Remove.json") != null);
        assertEquals("{\"addr\":\"A0:B1:C2:D3:E4:F5\"}", api.last("POST", "/System/Bluetooth/Remove.json").body);
    }

    @Test
    public void aBassChangePostsTheNewValue() throws Exception {
        api.put(IP, "/Mixer/Capability/EQ.json", "{\"system_mixer_eq\": {"
                + "\"bass\": {\"value\": 2, \"data_min\": -6, \"data_max\": 6, \"data_step\": 1},"
                + "\"treble\": {\"value\": 0, \"data_min\": -6, \"data_max\": 6, \"data_step\": 1}}}");
        GraduatedSeekBar bass = open(true).findViewById(R.id.bass_seekbar);
        // With value 2 in the range -6 to 6, the bar is ready once it reports 2.
        AppHost.runUntil(() -> bass.getProgressValue() == 2);
        // Drags the bass to its left end.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events are at x 0, the left edge; with data_min -6 and step 1, that end is
            // -6, which the post must carry.
            bass.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
        AppHost.runUntil(() -> api.last("POST", "/Mixer/Capability/EQ/Bass.json") != null);

        assertEquals("{\"value\":-6}", api.last("POST", "/Mixer/Capability/EQ/Bass.json").body);
    }

    @Test
    public void theChosenDspPresetReachesTheSpeakerWithItsId() throws Exception {
        SpeakerSettingsActivity activity = open(true);
        TextView dsp = activity.findViewById(R.id.dsp_value);
        // Flat is the current preset in startApp's list; waiting for it makes sure the list was
        // read before the row is clicked.
        AppHost.runUntil(() -> "Flat".contentEquals(dsp.getText()));
        activity.findViewById(R.id.dsp_layout).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DspSettingsActivity.class.getName(), next.getComponent().getClassName());
        DspSettingsActivity screen = Robolectric.buildActivity(DspSettingsActivity.class, next).setup().get();
        ListView presets = screen.findViewById(android.R.id.list);
        // The list has the screen's room: both presets are laid out and shown.
        AppHost.runUntil(() -> presets.getChildCount() == 2);
        View wall = presets.getChildAt(1);
        assertTrue(wall.isShown());
        // Start and Reset belong to another screen: none shows here.
        assertFalse(screen.findViewById(R.id.start_button).isShown() || screen.findViewById(R.id.reset_button).isShown());
        assertEquals("Near a wall", ((TextView) wall.findViewById(R.id.name)).getText().toString());
        // Choosing a preset other than the current Flat is what the enabled Apply button is then
        // checked against.
        wall.performClick();
        View apply = screen.findViewById(R.id.apply_button);
        assertTrue(apply.isEnabled());
        apply.performClick();
        AppHost.run(Duration.ofSeconds(1));
        // The system creates the video's surface, whatever room the screen gives it.
        SurfaceView video = screen.findViewById(R.id.video_surface_view);
        // The shadow's fake holder keeps the registered callbacks; calling surfaceCreated on each
        // plays the system's part before waiting for the post.
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.getHolder());
        }
        AppHost.runUntil(() -> api.last("POST", "/Mixer/Capability/Dsp.json") != null);

        assertEquals("{\"id\":\"wall\"}", api.last("POST", "/Mixer/Capability/Dsp.json").body);
    }

    @Test
    public void auxInOpensAndSendsTheLatencyDragged() throws Exception {
        api.put(IP, "/System/AuxIn.json", "{\"tv_mode\": false, \"tv_latency\": 300, \"audio_latency\": 2000}");
        SpeakerSettingsActivity settings = open(false);
        View row = settings.findViewById(R.id.auxin_mode_layout);
        // The aux-in row appears only after /System/AuxIn.json is read.
        AppHost.runUntil(() -> row.getVisibility() == View.VISIBLE);
        row.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        SeekBar latency = Robolectric.buildActivity(AuxInSettingsActivity.class, next).setup().get().findViewById(R.id.audio_latency);
        // A width of zero would put the touch at the left edge too; waiting for a real width makes
        // x equal to the bar's right end.
        AppHost.runUntil(() -> latency.getWidth() > 0);
        // Drags the hi-fi latency to its right end.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            latency.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, latency.getWidth(), latency.getHeight() / 2f, 0));
        }
        // The whole target is compared, query included: tv_mode stays false from the reply and the
        // right end is expected to give audio_latency 5000.
        String dragged = "/System/AuxIn.json?tv_mode=false&audio_latency=5000";
        AppHost.runUntil(() -> api.requests.stream().anyMatch(r -> r.method.equals("PUT") && r.target.equals(dragged)));

        assertTrue(api.requests.stream().anyMatch(r -> r.method.equals("PUT") && r.target.equals(dragged)));
    }

    @Test
    public void aSecondDiagnosticStartsFromTheResult() throws Exception {
        // in_progress false with a speed_test payload makes the diagnostic count as finished with
        // a result.
        api.put(IP, "/system/diagnostic", "{\"version\": \"1\", \"diagnostic\": {\"status\": {\"in_progress\": false},"
                + " \"payload\": {\"speed_test\": {}}}}");
        SpeakerSettingsActivity settings = open(false);
        settings.findViewById(R.id.diagnostic).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        DiagnosticActivity diagnostic = Robolectric.buildActivity(DiagnosticActivity.class, next).setup().get();
        // The finished diagnostic's result replaces the list of tests.
        View tests = diagnostic.findViewById(R.id.test_layout);
        // The test list is hidden once the result is shown, which is when the start button offers
        // a second run.
        AppHost.runUntil(() -> !tests.isShown());
        View start = diagnostic.findViewById(R.id.button_start);

        assertTrue(start.isShown());
        start.performClick();
        AppHost.runUntil(() -> api.last("PUT", "/system/diagnostic/start") != null);
        assertNotNull(api.last("PUT", "/system/diagnostic/start"));
    }

    @Test
    public void aSecondRangeExtenderAndLanguageChangeIsSentToo() throws Exception {
        api.put(IP, "/System/RangeExtender.json", "{\"RangeExtenderState\": \"off\"}");
        api.put(IP, "/System/Locale.json", "{\"current_locale\": {\"display_name\": \"English\", \"iso3_language\": \"eng\"},"
                + " \"available_locale\": [{\"display_name\": \"English\", \"iso3_language\": \"eng\"},"
                + " {\"display_name\": \"Français\", \"iso3_language\": \"fra\"}]}");
        // Matches on path() rather than on the full target, and keeps the bodies in the order
        // sent, so the assertions check both the count and the order.
        Function<String, List<String>> posts = path -> api.requests.stream()
                .filter(r -> r.method.equals("POST") && r.path().equals(path)).map(r -> r.body).collect(Collectors.toList());
        SpeakerSettingsActivity activity = open(false);
        View rangeExtender = activity.findViewById(R.id.range_extender);
        View locale = activity.findViewById(R.id.locale);
        // Both rows show only after RangeExtender.json and Locale.json are read.
        AppHost.runUntil(() -> rangeExtender.isShown() && locale.isShown());
        // The range extender on, then off again; the language to French, then back to English.
        rangeExtender.performClick();
        rangeExtender.performClick();
        // Indexes follow available_locale: 1 is Français (fra), 0 is English (eng). Each pass
        // opens the selector, waits a second for its fragment, then clicks that row.
        for (int language : new int[] {1, 0}) {
            locale.performClick();
            AppHost.run(Duration.ofSeconds(1));
            // The selector is a fragment in the activity's fragment manager, not a dialog, so it
            // is looked up there rather than through ShadowDialog.
            ItemSelectorDialog dialog = (ItemSelectorDialog) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ItemSelectorDialog).findFirst().get();
            ListView list = dialog.getView().findViewById(R.id.items_list);
            list.getAdapter().getView(language, null, list).performClick();
            AppHost.run(Duration.ofSeconds(1));
        }
        AppHost.runUntil(() -> posts.apply("/System/RangeExtender.json").size() == 2 && posts.apply("/System/Locale.json").size() == 2);

        assertEquals(Arrays.asList("{\"State\":\"on\"}", "{\"State\":\"off\"}"), posts.apply("/System/RangeExtender.json"));
        assertEquals(Arrays.asList("{\"language\":\"fra\"}", "{\"language\":\"eng\"}"), posts.apply("/System/Locale.json"));
    }

    @Test
    public void theNewLineInScreenDrawsBeforeTheServiceAndThenShowsTheLatency() throws Exception {
        // As the settings screen's optical row opens it, with the speaker's reply to /System/LineIn/Optical.json.
        String optical = "{\"current_mode\": \"hifi_mode\", \"hifi_mode\": {\"value\": 2000, \"min\": 1000, \"max\": 5000, \"step\": 50},"
                + " \"tv_mode\": {\"value\": 300, \"min\": 200, \"max\": 1000, \"step\": 10}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuxInNewSettingsActivity.class)
                .putExtra("title", "Optical input").putExtra("udn", "speaker-kitchen").putExtra("line_in_settings", optical);
        ActivityController<AuxInNewSettingsActivity> screen =
                Robolectric.buildActivity(AuxInNewSettingsActivity.class, intent).create().start().postCreate(null).resume();
        // A device draws the first frame before the app's service is bound to the new screen.
        View root = screen.get().getWindow().getDecorView();
        // Measures at an exact 360 by 740, lays out at that size and draws onto a bitmap, which
        // runs the view's drawing code as a device's first frame would.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(740, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 740);
        root.draw(new Canvas(Bitmap.createBitmap(360, 740, Bitmap.Config.ARGB_8888)));
        screen.visible();
        TextView latency = screen.get().findViewById(R.id.latency_txt);
        // The text is filled in later than the first frame, so the test waits for it before
        // comparing.
        AppHost.runUntil(() -> latency.getText().length() > 0);

        assertEquals("Latency  2000", latency.getText().toString());
    }

    @Test
    public void aDiagnosticOfASpeakerThatDoesNotAnswerEndsWithTheServerIssue() throws Exception {
        SpeakerSettingsActivity settings = open(false);
        settings.findViewById(R.id.diagnostic).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Nothing listens at the speaker's address any more.
        api.close();
        String issue = Robolectric.buildActivity(DiagnosticActivity.class, next).setup().get().getString(R.string.popup_server_issue);
        // Repeats the wait at most three times and stops as soon as the latest toast shows the
        // server issue text.
        for (int i = 0; i < 3 && !issue.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppHost.runUntil(() -> issue.equals(ShadowToast.getTextOfLatestToast()));
        }

        assertEquals(issue, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void waitingForADiagnosticWithOnlyAContextGetsTheResult() throws Exception {
        api.put(IP, "/system/diagnostic", "{\"version\": \"1\", \"diagnostic\": {\"status\": {\"in_progress\": false}}}");
        boolean[] done = new boolean[1];
        // Called with only an application context and nulls for the other references; the callback
        // stores success, so the wait ends only when the result is reported as successful.
        Requests.waitForDiagnosticResult(null, null, RuntimeEnvironment.getApplication(), IP, "", -1, null,
                (result, success, httpStatus, message) -> done[0] = success);
        AppHost.runUntil(() -> done[0]);

        assertTrue(done[0]);
    }

    @Test
    public void aHomeCinemaConfigurationThatTheSpeakerFailsToSetIsNotShownCurrent() throws Exception {
        // The speaker answers every request with an error.
        api.close();
        // Counts requests the failing server has answered, so the test can wait until the app has
        // tried the change.
        AtomicInteger answered = new AtomicInteger();
        // Listens at the speaker's address once api has been closed.
        HttpServer failing = HttpServer.create(new InetSocketAddress(IP, 34000), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the 500 headers with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            answered.incrementAndGet();
        });
        failing.start();
        try {
            String config = "{\"current_speaker_configuration\": {\"id\": 3, \"name\": \"3.1\"}, \"speaker_configuration\": ["
                    + "{\"id\": 3, \"name\": \"3.1\", \"channels\": [{\"id\": 1, \"name\": \"Front left\"}]},"
                    + " {\"id\": 5, \"name\": \"5.1\", \"channels\": [{\"id\": 1, \"name\": \"Front left\"}]}]}";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeCinemaActivity.class)
                    .putExtra("udn", "speaker-kitchen").putExtra("home_cinema_config", config);
            HomeCinemaActivity screen = Robolectric.buildActivity(HomeCinemaActivity.class, intent).setup().get();
            ListView list = screen.findViewById(R.id.configuration_list);
            // The list's two entries come from the configuration JSON passed in the intent, not
            // from the speaker.
            AppHost.runUntil(() -> list.getAdapter().getCount() == 2);
            // The user chooses 5.1 and confirms.
            list.getAdapter().getView(1, null, list).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits until at least one request has been answered with the error.
            AppHost.runUntil(() -> answered.get() > 0);
            // A further second lets the app handle the failed answer before the screen is checked.
            AppHost.run(Duration.ofSeconds(1));

            // The speaker stays on 3.1: its check is the one offered.
            screen.findViewById(R.id.check_config_title_layout).performClick();
            // The check screen is started with the configuration shown as current; 3.1 means the
            // refused 5.1 was not taken as current.
            assertEquals("3.1", shadowOf(screen).getNextStartedActivity().getStringExtra(HomeCinemaFragment.ARG_KEY_CONFIG_NAME));
        } finally {
            // Stopped in finally so the address is released even when an assertion fails.
            failing.stop(0);
        }
    }

    @Test
    public void theAudioMappingScreenNoLongerListensToTheSpeakersOnceClosed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HardzoneAudioMappingSettingsActivity.class)
                .putExtra("udn", "speaker-kitchen");
        ActivityController<HardzoneAudioMappingSettingsActivity> screen =
                Robolectric.buildActivity(HardzoneAudioMappingSettingsActivity.class, intent).setup();
        AppHost.run(Duration.ofSeconds(1));
        // mSpeakerListeners is private, so it is read through reflection.
        Field field = SpeakerModule.class.getDeclaredField("mSpeakerListeners");
        field.setAccessible(true);
        // The list object is read once; the check after destroy uses the same reference, so it
        // sees removals made from that list.
        List<?> listeners = (List<?>) field.get(screen.get().getService().getSpeakerModule());
        assertTrue(listeners.stream().anyMatch(l -> l instanceof HardzoneAudioMappingSettingsFragment));

        // The controller runs pause, stop and destroy in lifecycle order, as closing the screen
        // would.
        screen.pause().stop().destroy();
        assertFalse(listeners.stream().anyMatch(l -> l instanceof HardzoneAudioMappingSettingsFragment));
    }
}
