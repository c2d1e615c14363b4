package unnamed;

/** The settings of an ad loader, handed on as they are. */
public class AdLoaderConfig {
}
