// Stand-in for the TorneRel ad SDK (no ad network): a filter of line items for local tests, handed on as it is.
package com.tornerel.ads.core.api.requestfilter;

public class LineItemFilter {
}
