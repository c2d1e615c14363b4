/*
 * Two public fields: setHeader replaces the header, which starts null, and crashType is set
 * directly.
 */
package unnamed;

import com.apm.insight.CrashType;
import com.apm.insight.entity.Header;

public class CrashReport {
    public CrashType crashType;
    public Header header;

    public void setHeader(Header header) {
        this.header = header;
    }
}
