package unnamed;

/** No attempt is left. */
public class RetryException extends Exception {
}
