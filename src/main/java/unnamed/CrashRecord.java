/*
 * Serializable record with start, end, level and label fields; the fixed serialVersionUID keeps
 * stored copies readable.
 */
package unnamed;

import java.io.Serializable;

public final class CrashRecord implements Serializable {
    private static final long serialVersionUID = 1231123456789L;

    public int start;

    public String label;

    public int end;

    public int level;
}
