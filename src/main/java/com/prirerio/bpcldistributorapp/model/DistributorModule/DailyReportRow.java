/*
 * Holds one row of a daily delivery and payment report as fifteen plain text values. The
 * constructor fills them all at once, and paired getters and setters then read or replace them one
 * at a time. SortableReportTableView uses this class as its row type, but its header names eleven
 * columns against the fifteen fields here, and which field fills which column is decided outside
 * this class. No value is parsed or checked, so counts and amounts stay exactly as the caller
 * passed them, nulls included.
 */
package com.prirerio.bpcldistributorapp.model.DistributorModule;

public class DailyReportRow {

    /**
     * These fields have no access modifier, so code in the same package can read or overwrite them
     * without going through the accessors. Counts and amounts are kept as strings, so any sum or
     * numeric sort must parse them first, and a null or non-numeric value will not parse.
     */
    String distName, region_name, territory_name, so_area, sales_area_name, delivered_by, total_cash_mamo, pending, delivered, unDelivered, updated_from_lpgNext, total_amount, cash, wallet, mpos;

    /**
     * Every argument is a String taken by position, so two swapped arguments still compile and
     * silently store a value under the wrong field. The parameter order matches the order the
     * fields are declared in above.
     */
    public DailyReportRow(String distName, String region_name, String territory_name, String so_area, String sales_area_name, String delivered_by, String total_cash_mamo, String pending, String delivered, String unDelivered, String updated_from_lpgNext, String total_amount, String cash, String wallet, String mpos) {
        this.distName = distName;
        this.region_name = region_name;
        this.territory_name = territory_name;
        this.so_area = so_area;
        this.sales_area_name = sales_area_name;
        this.delivered_by = delivered_by;
        this.total_cash_mamo = total_cash_mamo;
        this.pending = pending;
        this.delivered = delivered;
        this.unDelivered = unDelivered;
        this.updated_from_lpgNext = updated_from_lpgNext;
        this.total_amount = total_amount;
        this.cash = cash;
        this.wallet = wallet;
        this.mpos = mpos;
    }

    public String getDistName() {
        return distName;
    }

    public void setDistName(String distName) {
        this.distName = distName;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getTerritory_name() {
        return territory_name;
    }

    public void setTerritory_name(String territory_name) {
        this.territory_name = territory_name;
    }

    public String getSo_area() {
        return so_area;
    }

    public void setSo_area(String so_area) {
        this.so_area = so_area;
    }

    public String getSales_area_name() {
        return sales_area_name;
    }

    public void setSales_area_name(String sales_area_name) {
        this.sales_area_name = sales_area_name;
    }

    public String getDelivered_by() {
        return delivered_by;
    }

    public void setDelivered_by(String delivered_by) {
        this.delivered_by = delivered_by;
    }

    public String getTotal_cash_mamo() {
        return total_cash_mamo;
    }

    public void setTotal_cash_mamo(String total_cash_mamo) {
        this.total_cash_mamo = total_cash_mamo;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getDelivered() {
        return delivered;
    }

    public void setDelivered(String delivered) {
        this.delivered = delivered;
    }

    public String getUnDelivered() {
        return unDelivered;
    }

    public void setUnDelivered(String unDelivered) {
        this.unDelivered = unDelivered;
    }

    public String getUpdated_from_lpgNext() {
        return updated_from_lpgNext;
    }

    public void setUpdated_from_lpgNext(String updated_from_lpgNext) {
        this.updated_from_lpgNext = updated_from_lpgNext;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getMpos() {
        return mpos;
    }

    public void setMpos(String mpos) {
        this.mpos = mpos;
    }
}
