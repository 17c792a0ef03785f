// Stand-in for ffmpeg-kit (com.arthenica.ffmpegkit): runs Debian's ffmpeg program as a child process.
package com.arthenica.ffmpegkit;

public enum SessionState { CREATED, RUNNING, FAILED, COMPLETED }
