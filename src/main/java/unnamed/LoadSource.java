/*
 * Where a shown image came from.
 */
package unnamed;

/** Where a shown image came from. */
public enum LoadSource {
    MEMORY_CACHE
}
