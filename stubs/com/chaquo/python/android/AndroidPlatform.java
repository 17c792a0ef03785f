// Stand-in for Chaquopy's runtime class com.chaquo.python.android.AndroidPlatform: hands on to the machine's python3 (/usr/bin/python3).
package com.chaquo.python.android;

import android.content.Context;
import com.chaquo.python.Python;
import java.io.File;

public class AndroidPlatform extends Python.Platform {
    public AndroidPlatform(Context context) {
    }

    // The app's Python sources: the system property python.path, else src/main/python under the working directory.
    @Override
    public String getPath() {
        return new File(System.getProperty("python.path", "src/main/python")).getAbsolutePath();
    }
}
