package unnamed;

/** A view that ad data is bound to. */
public interface Bindable {
}
