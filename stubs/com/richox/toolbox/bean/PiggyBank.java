// Stand-in for the RichOX rewards server/SDK: a piggy bank and what it holds.
package com.richox.toolbox.bean;

public class PiggyBank {
    private final double prizeAmount;

    public PiggyBank(double prizeAmount) { this.prizeAmount = prizeAmount; }

    public double getPrizeAmount() { return prizeAmount; }
}
