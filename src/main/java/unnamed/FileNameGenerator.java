package unnamed;

/**
 * Turns an image key into a cache file name.
 */
public interface FileNameGenerator {
    String generateName(String key);
}
