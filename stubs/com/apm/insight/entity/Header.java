// Stand-in for APM Insight's crash report header: the app's package; its other fillers add nothing here.
package com.apm.insight.entity;

import android.content.Context;

public class Header {
    public final String packageName;

    private Header(String packageName) {
        this.packageName = packageName;
    }

    public static Header a(Context context) {
        return new Header(context.getPackageName());
    }

    public static void c(Header header) {
    }

    public static void i(Header header) {
    }

    public void l() {
    }

    public void n() {
    }

    public void p() {
    }
}
