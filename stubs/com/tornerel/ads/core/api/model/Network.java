// Stand-in for the TorneRel ad SDK (no ad network): an ad network, known by its name.
package com.tornerel.ads.core.api.model;

public class Network {
    private final String name;

    public Network(String name) {
        this.name = name;
    }

    public String getNetworkName() {
        return name;
    }
}
