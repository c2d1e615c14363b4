/*
 * Static helper that sets a crash report's header through its setter and assigns its crashType
 * field directly.
 */
package unnamed;

import com.apm.insight.CrashType;
import com.apm.insight.entity.Header;

/** Writes a report's header and crash type into it. */
public final class ReportWriter {
    public static void fill(CrashReport report, Header header, CrashType crashType) {
        report.setHeader(header);
        report.crashType = crashType;
    }
}
