package com.dratatix.hg.zhidabus.util;

import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the microphone as AMR (narrow band) into one file in the given directory. Each
 * start/resume records a segment of its own; stop joins the segments into the file that
 * getAudioFilePath names and deletes them.
 */
public class AMRAudioRecorder {

    /**
     * Every AMR file begins with these 6 bytes; the joined file keeps only the first copy.
     */
    private static final byte[] AMR_HEADER = {'#', '!', 'A', 'M', 'R', '\n'};

    private final String audioFilePath;

    private final List<String> segments = new ArrayList<>();

    private MediaRecorder recorder;

    private boolean started = false;

    private boolean stopped = false;

    public AMRAudioRecorder(String audioFileDirectory) {
        String directory = audioFileDirectory.endsWith("/") ? audioFileDirectory : audioFileDirectory + "/";
        new File(directory).mkdirs();
        audioFilePath = directory + System.currentTimeMillis() + ".amr";
    }

    /**
     * Starts the first segment. False if the recorder was started before or the microphone could
     * not be opened.
     */
    public boolean start() {
        if (started) {
            return false;
        }
        started = true;
        return startSegment();
    }

    /**
     * Ends the current segment. False when nothing is being recorded.
     */
    public boolean pause() {
        if (recorder == null) {
            return false;
        }
        stopSegment();
        return true;
    }

    /**
     * Starts a new segment after pause. False when not paused.
     */
    public boolean resume() {
        if (!started || stopped || recorder != null) {
            return false;
        }
        return startSegment();
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * Ends recording and writes the joined file. Only the first call does so: later calls leave
     * the file in place and return true.
     */
    public boolean stop() {
        if (stopped) {
            return true;
        }
        stopped = true;
        if (recorder != null) {
            stopSegment();
        }
        return joinSegments();
    }

    /**
     * The file stop writes; the same path before and after stop.
     */
    public String getAudioFilePath() {
        return audioFilePath;
    }

    private boolean startSegment() {
        String path = audioFilePath.substring(0, audioFilePath.length() - ".amr".length())
                + "_" + segments.size() + ".amr";
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mediaRecorder.release();
            return false;
        }
        segments.add(path);
        recorder = mediaRecorder;
        return true;
    }

    private void stopSegment() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Thrown when the segment is too short to hold any audio; it is then left out.
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
    }

    /**
     * Writes one header, then each segment without its own header. Segments that were never
     * written are skipped, so the file exists even when nothing was recorded.
     */
    private boolean joinSegments() {
        OutputStream out = null;
        try {
            out = new FileOutputStream(audioFilePath);
            out.write(AMR_HEADER);
            byte[] buffer = new byte[8192];
            for (String segment : segments) {
                File file = new File(segment);
                if (!file.exists()) {
                    continue;
                }
                InputStream in = new FileInputStream(file);
                try {
                    byte[] head = new byte[AMR_HEADER.length];
                    int headLength = readFully(in, head);
                    if (!isAmrHeader(head, headLength)) {
                        out.write(head, 0, headLength);
                    }
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                }
                file.delete();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static int readFully(InputStream in, byte[] bytes) throws IOException {
        int total = 0;
        while (total < bytes.length) {
            int count = in.read(bytes, total, bytes.length - total);
            if (count == -1) {
                break;
            }
            total += count;
        }
        return total;
    }

    private static boolean isAmrHeader(byte[] head, int length) {
        if (length != AMR_HEADER.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (head[i] != AMR_HEADER[i]) {
                return false;
            }
        }
        return true;
    }
}
