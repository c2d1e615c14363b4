package unnamed;

/** A view that holds a loaded ad. */
public interface AdViewContainer {
}
