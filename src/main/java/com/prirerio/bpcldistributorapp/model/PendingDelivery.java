/*
 * Stores one delivery outcome as a Sugar ORM record so it can be kept on the device: consumer,
 * cash memo number, payment mode or cancel reason, signature, token, sales area and coordinates.
 * The isUpdated flag can be changed through either setUpdated or setIsUpdated, which both write
 * the same field. Every other value is a String, including latitude and longitude.
 */
package com.prirerio.bpcldistributorapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class PendingDelivery extends SugarRecord implements Serializable {

    String consumerName;
    String consumerAddress;
    /**
     * Cid is a separate field from the numeric id that SugarRecord manages for each row.
     */
    String Cid;
    String act;
    String cash_memo_no;
    String payment_mode;
    String dist_code;
    String consumer_sign;
    String user_token;
    String cancel_reason;
    /**
     * Starts false when the no-argument constructor is used. The full constructor overwrites it
     * with its isUpdated argument.
     */
    boolean isUpdated=false;
    String sales_area_code;
    String latitute;


    /**
     * Sugar ORM needs this constructor to rebuild instances from stored rows. All String fields
     * start null.
     */
    public PendingDelivery()
    {

    }
    /**
     * The third parameter, named id, fills Cid rather than SugarRecord's own id. There are
     * fourteen positional parameters, thirteen of them Strings, so reordering the string arguments
     * compiles but puts data in the wrong fields.
     */
    public PendingDelivery(String consumerName,String consumerAddress, String id, String act, String cash_memo_no, String payment_mode, String dist_code, String consumer_sign, String user_token, String cancel_reason, boolean isUpdated, String sales_area_code, String latitute, String longitude) {
        this.consumerName=consumerName;
        this.consumerAddress=consumerAddress;
        Cid = id;
        this.act = act;
        this.cash_memo_no = cash_memo_no;
        this.payment_mode = payment_mode;
        this.dist_code = dist_code;
        this.consumer_sign = consumer_sign;
        this.user_token = user_token;
        this.cancel_reason = cancel_reason;
        this.isUpdated = isUpdated;
        this.sales_area_code = sales_area_code;
        this.latitute = latitute;
        this.longitude = longitude;
    }

    /**
     * Declared after the constructor but still assigned by it, because the order of field
     * declarations does not matter for assignments made inside a constructor.
     */
    String longitude;

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    /**
     * setIsUpdated further down assigns this same flag, so the two setters can be used
     * interchangeably.
     */
    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getConsumer_sign() {
        return consumer_sign;
    }

    public void setConsumer_sign(String consumer_sign) {
        this.consumer_sign = consumer_sign;
    }

    public String getDist_code() {
        return dist_code;
    }

    public void setDist_code(String dist_code) {
        this.dist_code = dist_code;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    public String getCash_memo_no() {
        return cash_memo_no;
    }

    public void setCash_memo_no(String cash_memo_no) {
        this.cash_memo_no = cash_memo_no;
    }

    public String getSales_area_code() {
        return sales_area_code;
    }

    public void setSales_area_code(String sales_area_code) {
        this.sales_area_code = sales_area_code;
    }

    public void setIsUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public String getLatitute() {
        return latitute;
    }

    public void setLatitute(String latitute) {
        this.latitute = latitute;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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
}
