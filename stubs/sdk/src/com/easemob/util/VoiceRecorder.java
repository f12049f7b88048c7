/*
 * Stand-in for the Easemob chat SDK (not served by any registry): records a voice message through Android's
 * MediaRecorder into the app's files, telling the handler the volume level (0 to 7) while it
 * records; stopping gives the length in whole seconds (0 or less when too short to send).
 */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean recording;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public String startRecording(String directory, String toChatUser, Context context) throws IOException {
        discardRecording();
        File dir = directory != null ? new File(directory) : new File(context.getFilesDir(), "voice");
        dir.mkdirs();
        startTime = SystemClock.uptimeMillis();
        file = new File(dir, getVoiceFileName(toChatUser));
        file.createNewFile();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        recording = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recording) {
                    handler.sendEmptyMessage(Math.min(7, recorder.getMaxAmplitude() * 8 / 32768));
                    handler.postDelayed(this, 100);
                }
            }
        });
        return file.getAbsolutePath();
    }

    public void discardRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio arrived
            }
            recorder.release();
            recorder = null;
            if (file != null) {
                file.delete();
            }
        }
        recording = false;
    }

    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        recording = false;
        recorder.stop();
        recorder.release();
        recorder = null;
        int seconds = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
        if (seconds < 1) {
            file.delete();
        }
        return seconds;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoiceFilePath() {
        return file.getAbsolutePath();
    }

    public String getVoiceFileName(String toChatUser) {
        return toChatUser + "_" + startTime + ".amr";
    }
}
