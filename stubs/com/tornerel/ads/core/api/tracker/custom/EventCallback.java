// Stand-in for the TorneRel ad SDK (no ad network): a callback that the app registers for ad events.
package com.tornerel.ads.core.api.tracker.custom;

public interface EventCallback {
}
