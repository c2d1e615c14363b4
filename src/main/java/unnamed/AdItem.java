package unnamed;

/** A ready ad, handed on as it is. */
public class AdItem {
}
