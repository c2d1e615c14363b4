/*
 * Generic interface with two type parameters and no methods.
 */
package unnamed;

public interface ValueCallback<K, A> {
}
