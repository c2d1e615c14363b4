/*
 * Lets a mix view register itself with its ad unit's loader, so the loader can send it adapter
 * events.
 */
package unnamed;

/** The loader of an ad unit, which an AbstractMixView registers itself with to get its adapters' events. */
public interface MediatorCallback<T extends AdNetworkAdapter> {
    void registerCallback(AbstractMixView<T> view);
}
