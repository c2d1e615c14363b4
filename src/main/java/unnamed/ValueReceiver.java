/*
 * Accepts a single integer through setValue.
 */
package unnamed;

public interface ValueReceiver {
    void setValue(int value);
}
