/*
 * Holds one cash memo row (consumer, booking, delivery and subsidy details) as a Sugar ORM record,
 * so each instance maps to a table row and its fields map to columns. Every field is a String, so
 * amounts, dates and counts are stored as received, and any parsing is left to callers. Values
 * arrive either through the long positional constructor or through the setters. cashMemoEmail and
 * refill_id can be set only through their setters or when Sugar ORM loads a row. Serializable lets
 * an instance be written with Java object serialization.
 */
package com.prirerio.bpcldistributorapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class CashMemoModel extends SugarRecord implements Serializable{

    /**
     * Sugar ORM derives each column name from its field name, so renaming this or any other field
     * changes which stored column it maps to.
     */
    private String consumerNo;
    private String cid;
    /**
     * Dates, amounts and the mobile number are stored as raw text, with no format check.
     * insertDate is filled from the constructor's deliveryDate argument and from setInsertDate's
     * deliveryDate parameter.
     */
    private String deliverymanAreacode,deliverymanArea,scheduledDate,cashMemoNo,cashMemoDate,cashMemoAmount,bookingDate,bookingMobileNo,insertDate;
    /**
     * advancePaidAmount is text, like cashMemoAmount, so callers that do arithmetic must parse it
     * and cope with empty or null values themselves.
     */
    private String deliveryStatus,deliveryCancelReason,paymentMode,consumerName,consumerAddress,connectionType,lastMandatoryInspectionDate,lastSurakhaChangeDate,advancePaidAmount;
    /**
     * noOfRiffil and the subsidy fields are strings as well, so this class never checks that a
     * count such as "3" is numeric.
     */
    private String consumerType, subsidy_quota_eligibility, subsidy_cosumed, noOfRiffil,productCode;
    /**
     * Neither cashMemoEmail nor refill_id is a constructor parameter, so both stay null on a newly
     * constructed instance until their setters run.
     */
    private String cashMemoEmail;
    private String refill_id;

    public String getPmuy_pin() {
        return pmuy_pin;
    }

    public void setPmuy_pin(String pmuy_pin) {
        this.pmuy_pin = pmuy_pin;
    }

    public String getPmuy_flag() {
        return pmuy_flag;
    }

    public void setPmuy_flag(String pmuy_flag) {
        this.pmuy_flag = pmuy_flag;
    }

    /**
     * Filled by the last two constructor arguments, after noOfRiffil. Declaring them below their
     * accessors has no effect on those methods.
     */
    private String pmuy_pin, pmuy_flag;

    public String getRefill_id() {
        return refill_id;
    }

    public void setRefill_id(String refill_id) {
        this.refill_id = refill_id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Sugar ORM needs a public no-argument constructor to create instances when it loads rows.
     * Every field starts null until Sugar or the setters fill it.
     */
    public CashMemoModel()
    {

    }

    /**
     * Takes 27 Strings matched only by position, in an order that differs from the field
     * declarations (cid first, productCode third). Swapping two arguments therefore compiles and
     * silently stores values in the wrong fields.
     */
    public CashMemoModel(String cid, String consumerNo, String productCode, String deliverymanAreacode, String deliverymanArea, String scheduledDate, String cashMemoNo, String cashMemoDate, String cashMemoAmount, String bookingDate, String bookingMobileNo, String deliveryDate, String deliveryStatus, String deliveryCancelReason, String paymentMode, String consumerName, String consumerAddress, String connectionType, String lastMandatoryInspectionDate, String lastSurakhaChangeDate, String advancePaidAmount, String consumerType, String subsidy_quota_eligibility, String subsidy_cosumed, String noOfRiffil, String pmuy_pin, String pmuy_flag) {
        this.cid = cid;
        this.consumerNo = consumerNo;
        this.productCode = productCode;
        this.deliverymanAreacode = deliverymanAreacode;
        this.deliverymanArea = deliverymanArea;
        this.scheduledDate = scheduledDate;
        this.cashMemoNo = cashMemoNo;
        this.cashMemoDate = cashMemoDate;
        this.cashMemoAmount = cashMemoAmount;
        this.bookingDate = bookingDate;
        this.bookingMobileNo = bookingMobileNo;
        // The 12th argument, deliveryDate, is stored in insertDate, so getInsertDate returns
        // whatever was passed here.
        this.insertDate = deliveryDate;
        this.deliveryStatus = deliveryStatus;
        this.deliveryCancelReason = deliveryCancelReason;
        this.paymentMode = paymentMode;
        this.consumerName = consumerName;
        this.consumerAddress = consumerAddress;
        this.connectionType = connectionType;
        this.lastMandatoryInspectionDate = lastMandatoryInspectionDate;
        this.lastSurakhaChangeDate = lastSurakhaChangeDate;
        this.advancePaidAmount = advancePaidAmount;
        this.consumerType = consumerType;
        this.subsidy_quota_eligibility = subsidy_quota_eligibility;
        this.subsidy_cosumed = subsidy_cosumed;
        this.noOfRiffil = noOfRiffil;
        this.pmuy_pin = pmuy_pin;
        this.pmuy_flag = pmuy_flag;
    }


    public String getAdvancePaidAmount() {
        return advancePaidAmount;
    }

    public void setAdvancePaidAmount(String advancePaidAmount) {
        this.advancePaidAmount = advancePaidAmount;
    }

    public String getDeliverymanArea() {
        return deliverymanArea;
    }

    public void setDeliverymanArea(String deliverymanArea) {
        this.deliverymanArea = deliverymanArea;
    }

    public String getConsumerNo() {
        return consumerNo;
    }

    public void setConsumerNo(String consumerNo) {
        this.consumerNo = consumerNo;
    }

    public String getDeliverymanAreacode() {
        return deliverymanAreacode;
    }

    public void setDeliverymanAreacode(String deliverymanAreacode) {
        this.deliverymanAreacode = deliverymanAreacode;
    }

    public String getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(String scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public String getCashMemoNo() {
        return cashMemoNo;
    }

    public void setCashMemoNo(String cashMemoNo) {
        this.cashMemoNo = cashMemoNo;
    }

    public String getCashMemoDate() {
        return cashMemoDate;
    }

    public void setCashMemoDate(String cashMemoDate) {
        this.cashMemoDate = cashMemoDate;
    }

    public String getCashMemoAmount() {
        return cashMemoAmount;
    }

    public void setCashMemoAmount(String cashMemoAmount) {
        this.cashMemoAmount = cashMemoAmount;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getBookingMobileNo() {
        return bookingMobileNo;
    }

    public void setBookingMobileNo(String bookingMobileNo) {
        this.bookingMobileNo = bookingMobileNo;
    }

    public String getInsertDate() {
        return insertDate;
    }

    /**
     * Same renaming as in the constructor: the deliveryDate parameter is written to insertDate.
     */
    public void setInsertDate(String deliveryDate) {
        this.insertDate = deliveryDate;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getDeliveryCancelReason() {
        return deliveryCancelReason;
    }

    public void setDeliveryCancelReason(String deliveryCancelReason) {
        this.deliveryCancelReason = deliveryCancelReason;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public String getConsumerAddress() {
        return consumerAddress;
    }

    public void setConsumerAddress(String consumerAddress) {
        this.consumerAddress = consumerAddress;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getLastMandatoryInspectionDate() {
        return lastMandatoryInspectionDate;
    }

    public void setLastMandatoryInspectionDate(String lastMandatoryInspectionDate) {
        this.lastMandatoryInspectionDate = lastMandatoryInspectionDate;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getLastSurakhaChangeDate() {
        return lastSurakhaChangeDate;
    }

    public void setLastSurakhaChangeDate(String lastSurakhaChangeDate) {
        this.lastSurakhaChangeDate = lastSurakhaChangeDate;
    }

    public String getConsumerType() {
        return consumerType;
    }

    public void setConsumerType(String consumerType) {
        this.consumerType = consumerType;
    }

    public String getSubsidy_cosumed() {
        return subsidy_cosumed;
    }

    public void setSubsidy_cosumed(String subsidy_cosumed) {
        this.subsidy_cosumed = subsidy_cosumed;
    }

    public String getSubsidy_quota_eligibility() {
        return subsidy_quota_eligibility;
    }

    public void setSubsidy_quota_eligibility(String subsidy_quota_eligibility) {
        this.subsidy_quota_eligibility = subsidy_quota_eligibility;
    }

    public void setNoOfRiffil(String noOfRiffil) { this.noOfRiffil = noOfRiffil; }

    public String getNoOfRiffil() {
        return noOfRiffil;
    }

    /**
     * The only way to read cashMemoEmail. It is null unless setCashMemoEmail was called or Sugar
     * ORM loaded a stored value.
     */
    public String getCashMemoEmail() { return cashMemoEmail; }

    public void setCashMemoEmail(String cashMemoEmail) {
        this.cashMemoEmail = cashMemoEmail;
    }
}
