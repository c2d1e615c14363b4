package unnamed;

/** The image loader that the loading and display tasks belong to. */
public class ImageEngine {
}
