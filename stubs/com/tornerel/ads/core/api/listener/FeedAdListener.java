// Stand-in for the TorneRel ad SDK (no ad network): the callbacks of a feed list's load.
package com.tornerel.ads.core.api.listener;

public interface FeedAdListener extends AdListener {
}
