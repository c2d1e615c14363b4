// Stand-in for the RichOX rewards server/SDK: one withdrawal made (100 = paid).
package com.richox.strategy.base.bean;

public class StrategyWithdrawRecord {
    private final double cashAmount;
    private final String requestDay;
    private final int status;

    public StrategyWithdrawRecord(double cashAmount, String requestDay, int status) {
        this.cashAmount = cashAmount;
        this.requestDay = requestDay;
        this.status = status;
    }

    public double getCashAmount() { return cashAmount; }

    public String getRequestDay() { return requestDay; }

    public int getStatus() { return status; }
}
