/*
 * A hook that sees, and may change, each event before it is queued.
 */
package unnamed;

import org.json.JSONObject;

/** Sees each event before DataFlyer sends it, and may add to it. */
public interface DataFlyerEventListener {
    void onEvent(JSONObject props);
}
