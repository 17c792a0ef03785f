// Stand-in for ffmpeg-kit (com.arthenica.ffmpegkit): runs Debian's ffmpeg program as a child process.
package com.arthenica.ffmpegkit;

public class Statistics {
    private final double time;

    public Statistics(double time) { this.time = time; }

    /** Output time reached so far, in milliseconds. */
    public double getTime() { return time; }
}
