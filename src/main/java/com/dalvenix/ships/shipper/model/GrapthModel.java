/*
 * Keeps twelve monthly IncomeModel entries for the current year plus a separate total, and
 * rebuilds the list through DataManager.calculateListGrapth. The constructor seeds months 1 to 12
 * with money 0, so the list holds all twelve months until setListIncome or calculateListGrapth
 * replaces it.
 */
package com.dalvenix.ships.shipper.model;

import com.dalvenix.ships.shipper.utils.DataManager;

import java.util.ArrayList;
import java.util.Calendar;

public class GrapthModel {

    private ArrayList<IncomeModel> listIncome;

    private int total;

    public GrapthModel() {

        Calendar calendar = Calendar.getInstance();
        listIncome = new ArrayList<>();

        // Months are numbered 1 to 12, not with Calendar's 0-based month values. The year comes
        // from one Calendar instance, so all twelve entries share the year at construction time.
        for (int i = 1; i < 13; i++) { // 12 months
            IncomeModel incomeModel = new IncomeModel(calendar.get(Calendar.YEAR), i, 0);
            listIncome.add(incomeModel);
        }
    }

    public ArrayList<IncomeModel> getListIncome() {
        return listIncome;
    }

    public void setListIncome(ArrayList<IncomeModel> listIncome) {
        this.listIncome = listIncome;
    }

    public void calculateListGrapth() {
        // The list is replaced by whatever DataManager returns; total is not updated here.
        listIncome = DataManager.calculateListGrapth(listIncome);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
