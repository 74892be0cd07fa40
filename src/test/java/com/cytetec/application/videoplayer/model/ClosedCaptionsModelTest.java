/*
 * Writes an SRT file with CRLF line ends, a second cue whose start time is malformed, and a third
 * cue at one minute, then queries ClosedCaptionsModel by millisecond. At 2500 the first cue, which
 * ends at 2,500 ms, still shows, with its two lines joined by \n. At 3500, inside the broken cue's
 * range, the result is null, so that chunk was dropped while the chunk after it was still read.
 */
package com.cytetec.application.videoplayer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClosedCaptionsModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsSrtWithCrLfAndSkipsBrokenChunks() throws Exception {
        File srt = folder.newFile("captions.srt");
        Files.write(srt.toPath(), ("1\r\n00:00:01,000 --> 00:00:02,500\r\nHello\r\nthere\r\n\r\n"
                + "2\r\n00:00:0x,000 --> 00:00:04,000\r\nBad time\r\n\r\n"
                + "3\r\n00:01:00,000 --> 00:01:01,000\r\nLater\r\n").getBytes(StandardCharsets.UTF_8));

        ClosedCaptionsModel model = new ClosedCaptionsModel(srt.getPath());

        assertEquals("Hello\nthere", model.getCaptionForTime(2500));
        assertNull(model.getCaptionForTime(3500));
        assertEquals("Later", model.getCaptionForTime(60000));
        // A path to a file that does not exist builds a model that returns null rather than
        // throwing.
        assertNull(new ClosedCaptionsModel(new File(folder.getRoot(), "missing.srt").getPath()).getCaptionForTime(1500));
    }
}
