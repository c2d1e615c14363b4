/*
 * Pairs a broad category of load failure with the throwable that caused it.
 */
package unnamed;

public class LoadError {
   public final LoadError.ErrorType type;
   public final Throwable cause;

   public LoadError(LoadError.ErrorType type, Throwable cause) {
      this.type = type;
      this.cause = cause;
   }

   public static enum ErrorType {
      IO_ERROR,
      DECODING_ERROR,
      NETWORK_DENIED,
      OUT_OF_MEMORY,
      UNKNOWN;
   }
}
