/*
 * Holds a single non-null DOM node that cannot be changed.
 */
package unnamed;

import androidx.annotation.NonNull;

import org.w3c.dom.Node;

public final class XmlNodeHolder {
	@NonNull
	public final Node node;
	public XmlNodeHolder (@NonNull Node node) {
		super();
		this.node = node;
	}
}
