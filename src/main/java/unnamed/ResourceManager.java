/*
 * Singleton created eagerly when the class loads. release can be called any number of times and
 * has no effect.
 */
package unnamed;

/** Holds the SDK's shared resources; none are held here, so release frees nothing. */
public class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
