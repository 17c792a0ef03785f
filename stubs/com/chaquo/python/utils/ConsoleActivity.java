// Stand-in for Chaquopy's runtime class com.chaquo.python.utils.ConsoleActivity (hands on to the machine's python3; only Task.b is named, from a branch nothing reaches).
package com.chaquo.python.utils;

public class ConsoleActivity {
    public static class Task {
        public static void b(Task t) {
        }
    }
}
