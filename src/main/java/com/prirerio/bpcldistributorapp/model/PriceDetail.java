/*
 * Keeps a set of charges as one Sugar ORM record: per-burner prices, visiting and administrative
 * charges, two tube prices and two regulator prices. All values are Strings. Only
 * calculatePriceBurnerWise turns any of them into a number, choosing the burner price by burner
 * count.
 */
package com.prirerio.bpcldistributorapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class PriceDetail extends SugarRecord implements Serializable {

    /**
     * All prices are raw text. Only burner1 to burner4 are parsed, and only in
     * calculatePriceBurnerWise.
     */
    private String burner1;
    private String burner2;
    private String burner3;
    private String burner4;
    private String visitingCharge;
    private String administrativeCharges;
    private String surakhshaTube12;
    private String surakhshaTube15;
    private String regulatorDefective;
    private String regulatorDamage;

    /**
     * Sugar ORM needs this constructor to build instances when loading rows. All fields start
     * null.
     */
    public PriceDetail()
    {

    }

    /**
     * Takes ten String prices by position. The last four (tube and regulator) sit next to each
     * other, so a call that swaps two of them compiles silently.
     */
    public PriceDetail(String burner1, String burner2, String burner3, String burner4, String visitingCharge,String administrativeCharges,String surakhshaTube12,String surakhshaTube15,String regulatorDefective,String regulatorDamage) {
        this.burner1 = burner1;
        this.burner2 = burner2;
        this.burner3 = burner3;
        this.burner4 = burner4;
        this.visitingCharge = visitingCharge;
        this.administrativeCharges = administrativeCharges;
        this.surakhshaTube12 = surakhshaTube12;
        this.surakhshaTube15 = surakhshaTube15;
        this.regulatorDefective = regulatorDefective;
        this.regulatorDamage = regulatorDamage;
    }

    public String getBurner1() {
        return burner1;
    }

    public void setBurner1(String burner1) {
        this.burner1 = burner1;
    }

    public String getBurner2() {
        return burner2;
    }

    public void setBurner2(String burner2) {
        this.burner2 = burner2;
    }

    public String getBurner3() {
        return burner3;
    }

    public void setBurner3(String burner3) {
        this.burner3 = burner3;
    }

    public String getBurner4() {
        return burner4;
    }

    public void setBurner4(String burner4) {
        this.burner4 = burner4;
    }

    public String getVisitingCharge() {
        return visitingCharge;
    }

    public void setVisitingCharge(String visitingCharge) {
        this.visitingCharge = visitingCharge;
    }

    public String getAdministrativeCharges() {
        return administrativeCharges;
    }

    public void setAdministrativeCharges(String administrativeCharges) {
        this.administrativeCharges = administrativeCharges;
    }

    public String getSurakhshaTube12() {
        return surakhshaTube12;
    }

    public void setSurakhshaTube12(String surakhshaTube12) {
        this.surakhshaTube12 = surakhshaTube12;
    }

    public String getSurakhshaTube15() {
        return surakhshaTube15;
    }

    public void setSurakhshaTube15(String surakhshaTube15) {
        this.surakhshaTube15 = surakhshaTube15;
    }

    public String getRegulatorDefective() {
        return regulatorDefective;
    }

    public void setRegulatorDefective(String regulatorDefective) {
        this.regulatorDefective = regulatorDefective;
    }

    public String getRegulatorDamage() {
        return regulatorDamage;
    }

    public void setRegulatorDamage(String regulatorDamage) {
        this.regulatorDamage = regulatorDamage;
    }

    /**
     * Maps the burner count to the matching price and parses it: for example, 2 with burner2 =
     * "450.50" returns 450.5. Counts 1 to 3 pick their own field, while any other value, including
     * 0, negative numbers or 5, falls through to burner4. A null price throws NullPointerException
     * and non-numeric text throws NumberFormatException; both are left for the caller to handle.
     */
    public double calculatePriceBurnerWise(int no_of_burner)
    {
        if (no_of_burner==1){
            return Double.parseDouble(burner1);
        }else if (no_of_burner==2){
            return Double.parseDouble(burner2);
        }else if (no_of_burner==3){
            return Double.parseDouble(burner3);
        }else {
            return Double.parseDouble(burner4);
        }
    }
}
