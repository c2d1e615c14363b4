/*
 * A settings type with no members, kept by every CrashReporterBase.
 */
package unnamed;

public class CrashConfig {
}
