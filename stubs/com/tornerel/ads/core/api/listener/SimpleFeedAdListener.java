// Stand-in for the TorneRel ad SDK (no ad network): a FeedAdListener whose callbacks do nothing until overridden.
package com.tornerel.ads.core.api.listener;

public class SimpleFeedAdListener extends SimpleAdListener implements FeedAdListener {
}
