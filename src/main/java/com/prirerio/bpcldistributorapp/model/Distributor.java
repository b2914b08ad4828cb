package com.prirerio.bpcldistributorapp.model;

/**
 * A distributor as one row of DistributorAdapter's single-choice list shows it: name, phone number
 * and address.
 */
public class Distributor {

    String distributorName;
    String phoneNo;
    String address;

    /**
     * Values are fixed here; the class has no setters.
     */
    public Distributor(String distributorName, String phoneNo, String address) {
        this.distributorName = distributorName;
        this.phoneNo = phoneNo;
        this.address = address;
    }

    public String getDistributorName() {
        return distributorName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getAddress() {
        return address;
    }
}
