// Stand-in for APM Insight's crash types (the crash-reporting SDK): the one type the code names.
package com.apm.insight;

public enum CrashType {
    DART
}
