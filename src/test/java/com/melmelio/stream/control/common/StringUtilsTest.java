package com.melmelio.stream.control.common;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void aLogFileThatCannotBeMadeLosesOnlyTheLine() throws Exception {
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        documents.mkdirs();
        // A file stands where the log folder would be, so no log file can be made in it.
        File folder = new File(documents, "logs");
        folder.createNewFile();

        StringUtils.logToFile("logs", "app", "a line");

        assertEquals(0, folder.length());
    }
}
