package com.dratatix.hg.zhidabus.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * RecordAudioActivity's done() stops the recorder and hands on its file, then resets, which stops
 * it again: the second stop must leave that file as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class AMRAudioRecorderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pausedRecordingEndsAsOneAmrFileThatASecondStopKeeps() throws Exception {
        File dir = folder.newFolder("audio");
        AMRAudioRecorder recorder = new AMRAudioRecorder(dir.getPath() + "/");
        assertTrue(recorder.start());
        assertTrue(recorder.pause());
        assertFalse(recorder.isRecording());
        assertTrue(recorder.resume());
        assertTrue(recorder.isRecording());

        assertTrue(recorder.stop());
        assertFalse(recorder.isRecording());
        File file = new File(recorder.getAudioFilePath());
        assertArrayEquals(new String[]{file.getName()}, dir.list());
        assertEquals("#!AMR\n", new String(Files.readAllBytes(file.toPath()), "US-ASCII"));

        // The recorder stand-in writes no audio; these bytes play its part.
        Files.write(file.toPath(), new byte[]{1, 2, 3}, StandardOpenOption.APPEND);
        byte[] recorded = Files.readAllBytes(file.toPath());
        assertTrue(recorder.stop());
        assertEquals(file.getPath(), recorder.getAudioFilePath());
        assertArrayEquals(recorded, Files.readAllBytes(file.toPath()));
    }
}
