/*
 * Holds one month's income for a chart: the year, the month, the amount, a chart value, a bar
 * height and a short money label. Only setMoney fills the label. Both constructors assign money
 * directly, so moneyDisplay stays null until setMoney or setMoneyDisplay is called, even when
 * money is non-zero.
 */
package com.dalvenix.ships.shipper.model;

public class IncomeModel {

    private int year;
    private int month;
    private int money;
    private float grapthValue;
    private int heightGrapth;
    private String moneyDisplay;

    public IncomeModel(int year, int month, int money, float grapthValue) {
        this.year = year;
        this.month = month;
        this.money = money;
        this.grapthValue = grapthValue;
    }

    public IncomeModel(int year, int month, int money) {
        this.year = year;
        this.month = month;
        this.money = money;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
        // setup display
        if (money == 0) {
            this.moneyDisplay = "";
        } else if (money < 1000000) {
            // Amounts under 1000 give "0K"; for example, 500 gives "0K". Negative amounts also
            // land here: -5000 gives "-5K".
            this.moneyDisplay = (money / 1000) + "K";
        } else if (money < 1000000000) {
            this.moneyDisplay = (money / (1000000)) + "M";
        } else {
            // Covers amounts of 1,000,000,000 and above. Since money is an int, the largest
            // possible label is "2B".
            this.moneyDisplay = (money / (1000000000)) + "B";
        }
    }

    public float getGrapthValue() {
        return grapthValue;
    }

    public void setGrapthValue(float grapthValue) {
        this.grapthValue = grapthValue;
    }

    public int getHeightGrapth() {
        return heightGrapth;
    }

    public void setHeightGrapth(int heightGrapth) {
        this.heightGrapth = heightGrapth;
    }

    public String getMoneyDisplay() {
        return moneyDisplay;
    }

    public void setMoneyDisplay(String moneyDisplay) {
        this.moneyDisplay = moneyDisplay;
    }
}
