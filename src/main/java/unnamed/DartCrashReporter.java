/*
 * Builds DART crash reports: it takes the base report, attaches a header built from the context,
 * then fills the report through ReportWriter.
 */
package unnamed;

import android.content.Context;

import com.apm.insight.CrashType;
import com.apm.insight.entity.Header;

public class DartCrashReporter extends CrashReporterBase {

    public DartCrashReporter(Context context, CrashConfig config, CrashListener listener) {
        super(CrashType.DART,context, config, listener);
    }

    @Override
    public CrashReport buildReport(CrashReport crash) {
        // The base report is built first so that the header set below lands on the finished
        // object.
        crash = super.buildReport(crash);
        Header header = Header.a(context);
        Header.c(header);
        Header.i(header);
        header.l();
        header.n();
        header.p();
        crash.setHeader(header);

        // Runs after setHeader, and gets the same header along with the DART crash type.
        ReportWriter.fill(crash, header, crashType);

        return crash;
    }
}
