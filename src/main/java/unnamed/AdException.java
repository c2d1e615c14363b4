/*
 * Checked exception that carries only a detail message, with no cause or extra fields.
 */
package unnamed;

/**
 * AdException
 * <p>
 * 广告异常
 */
public class AdException extends Exception {

    private static final long serialVersionUID = -996812356902545308L;

    public AdException(String detailMessage) {
        super(detailMessage);
    }
}
