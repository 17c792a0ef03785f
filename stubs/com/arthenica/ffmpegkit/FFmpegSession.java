// Stand-in for ffmpeg-kit (com.arthenica.ffmpegkit): runs Debian's ffmpeg program as a child process.
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegSession {
    private final String[] arguments;
    private final FFmpegSessionCompleteCallback completeCallback;
    private final LogCallback logCallback;
    private final StatisticsCallback statisticsCallback;
    private volatile SessionState state = SessionState.CREATED;
    private volatile ReturnCode returnCode;
    private volatile Process process;
    private volatile boolean cancelled;

    FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                  LogCallback logCallback, StatisticsCallback statisticsCallback) {
        this.arguments = arguments;
        this.completeCallback = completeCallback;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
    }

    public SessionState getState() { return state; }

    public ReturnCode getReturnCode() { return returnCode; }

    /**
     * This destroys the child process, whereas ffmpeg-kit cancels its native execution by session
     * id.
     */
    public void cancel() {
        cancelled = true;
        Process p = process;
        if (p != null) p.destroy();
    }

    void run() {
        state = SessionState.RUNNING;
        // Progress goes to stdout as key=value blocks; stderr carries the log at the caller's -loglevel.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-nostats", "-progress", "pipe:1"));
        command.addAll(Arrays.asList(arguments));
        Process p;
        try {
            p = new ProcessBuilder(command).start();
        } catch (IOException e) {
            state = SessionState.FAILED;
            complete();
            return;
        }
        process = p;
        if (cancelled) p.destroy();
        Thread logReader = new Thread(() -> readLog(p.getErrorStream()), "ffmpeg-log");
        logReader.start();
        readProgress(p.getInputStream());
        try {
            int exit = p.waitFor();
            logReader.join();
            returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : exit);
        } catch (InterruptedException e) {
            p.destroy();
            returnCode = new ReturnCode(ReturnCode.CANCEL);
            Thread.currentThread().interrupt();
        }
        state = SessionState.COMPLETED;
        complete();
    }

    private void complete() {
        if (completeCallback != null) completeCallback.apply(this);
    }

    private void readLog(InputStream stream) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Each stderr line goes to the callback with a newline added and is not kept,
                // whereas ffmpeg-kit's session also stores its logs for later reading.
                if (logCallback != null) logCallback.apply(new Log(line + "\n"));
            }
        } catch (IOException ignored) {
        }
    }

    private void readProgress(InputStream stream) {
        double timeMs = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("out_time_us=")) {
                    try {
                        timeMs = Long.parseLong(line.substring(12).trim()) / 1000.0;
                    } catch (NumberFormatException ignored) {
                    }
                } else if (line.startsWith("progress=") && statisticsCallback != null) {
                    // Only the time is filled in, whereas ffmpeg-kit's Statistics also carry frame
                    // number, fps, size, bitrate and speed.
                    statisticsCallback.apply(new Statistics(timeMs));
                }
            }
        } catch (IOException ignored) {
        }
    }
}
