// Stand-in for Google Analytics' logger (an analytics service, not served here).
package com.google.android.gms.analytics;

public class Logger {
    private int logLevel = LogLevel.WARNING;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public interface LogLevel {
        int VERBOSE = 0;
        int INFO = 1;
        int WARNING = 2;
        int ERROR = 3;
    }
}
