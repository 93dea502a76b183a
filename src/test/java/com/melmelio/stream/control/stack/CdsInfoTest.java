package com.melmelio.stream.control.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A media item built by the app gives its fields and its URI for a sink that plays it back, and
 * stays the same through its JSON and a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class CdsInfoTest {

  @Test
  public void builtItemGivesItsFieldsBackAndSurvivesJsonAndParcel() {
    Uri uri = Uri.parse("http://192.168.1.20/song.mp3");
    CdsInfo info = new CdsInfo(uri, "audio/mpeg", "Song", "Singer", "Record", Uri.parse("http://192.168.1.20/cover.png"), 180000);
    String sink = "http-get:*:audio/flac:*,http-get:*:audio/mpeg:*";

    assertEquals("Song", info.getTitle());
    assertEquals("Singer", info.getArtist());
    assertEquals("Record", info.getAlbum());
    assertEquals(uri, info.getUri(sink));
    assertNull(info.getUri("http-get:*:audio/flac:*"));

    CdsInfo fromJson = new CdsInfo(info.toString());
    assertEquals(info, fromJson);
    assertEquals(uri, fromJson.getUri(sink));

    Parcel parcel = Parcel.obtain();
    info.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    assertEquals(info, CdsInfo.CREATOR.createFromParcel(parcel));
  }
}
