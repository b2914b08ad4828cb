/*
 * Carries the eight text values for one delivery entry: token number, consumer name and address,
 * registered and booking mobile numbers, cash memo date and amount, and scheduled date. It does
 * not extend SugarRecord, so Sugar ORM does not persist it. It is Serializable for Java object
 * serialization. With no no-argument constructor, every instance is built with all eight values at
 * once.
 */
package com.prirerio.bpcldistributorapp.model;

import java.io.Serializable;

public class DeliveryModel implements Serializable {

    /**
     * The fields are package-private, so other classes in the model package can read or write them
     * without using the accessors.
     */
    String strTokenNumber;
    String Consumer_Name;
    String consumer_Address;
    String registeredMobile1;
    String cashMemoDate;
    String cashmemoAmount;
    String scheduled_date;
    String booking_mobile_no;

    /**
     * All eight parameters are Strings taken by position. cashMemoDate and cashmemoAmount sit next
     * to each other, so a call that swaps them still compiles and stores each value in the other
     * field.
     */
    public DeliveryModel(String strTokenNumber, String consumer_Name, String consumer_Address, String registeredMobile1, String cashMemoDate, String cashmemoAmount, String scheduled_date, String booking_mobile_no) {
        this.strTokenNumber = strTokenNumber;
        // No this qualifier is needed because the field Consumer_Name differs in case from the
        // parameter consumer_Name.
        Consumer_Name = consumer_Name;
        this.consumer_Address = consumer_Address;
        this.registeredMobile1 = registeredMobile1;
        this.cashMemoDate = cashMemoDate;
        this.cashmemoAmount = cashmemoAmount;
        this.scheduled_date = scheduled_date;
        this.booking_mobile_no = booking_mobile_no;
    }

    public String getStrTokenNumber() {
        return strTokenNumber;
    }

    public void setStrTokenNumber(String strTokenNumber) {
        this.strTokenNumber = strTokenNumber;
    }

    public String getConsumer_Name() {
        return Consumer_Name;
    }

    public void setConsumer_Name(String consumer_Name) {
        Consumer_Name = consumer_Name;
    }

    public String getConsumer_Address() {
        return consumer_Address;
    }

    public void setConsumer_Address(String consumer_Address) {
        this.consumer_Address = consumer_Address;
    }

    public String getRegisteredMobile1() {
        return registeredMobile1;
    }

    public void setRegisteredMobile1(String registeredMobile1) {
        this.registeredMobile1 = registeredMobile1;
    }

    public String getCashMemoDate() {
        return cashMemoDate;
    }

    public void setCashMemoDate(String cashMemoDate) {
        this.cashMemoDate = cashMemoDate;
    }

    public String getCashmemoAmount() {
        return cashmemoAmount;
    }

    public void setCashmemoAmount(String cashmemoAmount) {
        this.cashmemoAmount = cashmemoAmount;
    }

    public String getScheduled_date() {
        return scheduled_date;
    }

    public void setScheduled_date(String scheduled_date) {
        this.scheduled_date = scheduled_date;
    }

    public String getBooking_mobile_no() {
        return booking_mobile_no;
    }

    public void setBooking_mobile_no(String booking_mobile_no) {
        this.booking_mobile_no = booking_mobile_no;
    }
}
