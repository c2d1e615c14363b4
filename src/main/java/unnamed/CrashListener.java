/*
 * An interface with no methods, given to each CrashReporterBase and kept.
 */
package unnamed;

public interface CrashListener {
}
