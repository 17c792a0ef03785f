// Stand-in for ffmpeg-kit (com.arthenica.ffmpegkit): runs Debian's ffmpeg program as a child process.
package com.arthenica.ffmpegkit;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
