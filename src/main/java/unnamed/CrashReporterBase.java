/*
 * Each reporter keeps its crash type, context, config and listener for life; buildReport returns
 * the report it was given untouched, so a subclass overrides it to fill the report in.
 */
package unnamed;

import android.content.Context;

import com.apm.insight.CrashType;

/** Builds the crash reports of one crash type. */
public abstract class CrashReporterBase {
    protected final CrashType crashType;
    protected final Context context;
    protected final CrashConfig config;
    protected final CrashListener listener;

    public CrashReporterBase(CrashType crashType, Context context, CrashConfig config, CrashListener listener) {
        this.crashType = crashType;
        this.context = context;
        this.config = config;
        this.listener = listener;
    }

    public CrashReport buildReport(CrashReport report) {
        return report;
    }
}
