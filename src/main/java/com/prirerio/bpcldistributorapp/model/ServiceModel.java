/*
 * Describes one service order for a consumer as eleven text fields and stores it through Sugar
 * ORM, which maps the class to a table and each field to a column. A record is either built empty,
 * as Sugar needs when it loads rows, or filled in one call through the full constructor. Each
 * field is then read or replaced through its own getter and setter. Because the class is also
 * Serializable, a whole record can be passed on through Java serialization.
 */
package com.prirerio.bpcldistributorapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class ServiceModel extends SugarRecord implements Serializable {

    /**
     * The fields are private and reached only through the accessors. Renaming one changes the
     * column name Sugar derives for it, so rows saved under the old name no longer map to that
     * field.
     */
    private String consumerNo;
    private String serviceOrderType;
    private String serviceOrderNo;
    private String serviceOrderDate;
    private String consumerName;
    private String consumerAddress;
    private String serviceRequestedDate;
    private String consumerPhoneNo;
    private String serviceShortCode;
    private String svNo;
    private String dprNo;

    /**
     * Sugar creates instances through this no-argument constructor when it reads stored records,
     * so removing it breaks loading.
     */
    public ServiceModel() {
    }

    /**
     * The last two parameters come as dprNo and then svNo, the reverse of the field order. A
     * caller who passes values in field order therefore swaps the two numbers. Both are stored
     * unchanged, null included.
     */
    public ServiceModel(String consumerNo, String serviceOrderType, String serviceOrderNo, String serviceOrderDate, String consumerName, String consumerAddress, String serviceRequestedDate, String consumerPhoneNo, String serviceShortCode, String dprNo, String svNo) {
        this.consumerNo = consumerNo;
        this.serviceOrderType = serviceOrderType;
        this.serviceOrderNo = serviceOrderNo;
        this.serviceOrderDate = serviceOrderDate;
        this.consumerName = consumerName;
        this.consumerAddress = consumerAddress;
        this.serviceRequestedDate = serviceRequestedDate;
        this.consumerPhoneNo = consumerPhoneNo;
        this.serviceShortCode = serviceShortCode;
        this.svNo = svNo;
        this.dprNo = dprNo;
    }

    public String getServiceShortCode() {
        return serviceShortCode;
    }

    public void setServiceShortCode(String serviceShortCode) {
        this.serviceShortCode = serviceShortCode;
    }

    public String getConsumerNo() {
        return consumerNo;
    }

    public void setConsumerNo(String consumerNo) {
        this.consumerNo = consumerNo;
    }

    public String getServiceOrderType() {
        return serviceOrderType;
    }

    public void setServiceOrderType(String serviceOrderType) {
        this.serviceOrderType = serviceOrderType;
    }

    public String getServiceOrderNo() {
        return serviceOrderNo;
    }

    public void setServiceOrderNo(String serviceOrderNo) {
        this.serviceOrderNo = serviceOrderNo;
    }

    public String getServiceOrderDate() {
        return serviceOrderDate;
    }

    public void setServiceOrderDate(String serviceOrderDate) {
        this.serviceOrderDate = serviceOrderDate;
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

    public String getServiceRequestedDate() {
        return serviceRequestedDate;
    }

    public void setServiceRequestedDate(String serviceRequestedDate) {
        this.serviceRequestedDate = serviceRequestedDate;
    }

    public String getConsumerPhoneNo() {
        return consumerPhoneNo;
    }

    public void setConsumerPhoneNo(String consumerPhoneNo) {
        this.consumerPhoneNo = consumerPhoneNo;
    }

    public String getDprNo() {
        return dprNo;
    }

    public void setDprNo(String dprNo) {
        this.dprNo = dprNo;
    }

    public String getSvNo() {
        return svNo;
    }

    public void setSvNo(String svNo) {
        this.svNo = svNo;
    }
}
