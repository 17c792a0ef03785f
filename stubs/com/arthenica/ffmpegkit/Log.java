// Stand-in for ffmpeg-kit (com.arthenica.ffmpegkit): runs Debian's ffmpeg program as a child process.
package com.arthenica.ffmpegkit;

public class Log {
    private final String message;

    public Log(String message) { this.message = message; }

    public String getMessage() { return message; }
}
