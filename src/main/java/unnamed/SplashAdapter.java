package unnamed;

/**
 * Splash ads; the splash screen loads and shows its ad through TorneRelAdLoader itself.
 */
public interface SplashAdapter {
}
