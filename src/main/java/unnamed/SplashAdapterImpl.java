/*
 * Empty implementation of the SplashAdapter marker interface that adds no behaviour.
 */
package unnamed;

public class SplashAdapterImpl implements SplashAdapter {
}
