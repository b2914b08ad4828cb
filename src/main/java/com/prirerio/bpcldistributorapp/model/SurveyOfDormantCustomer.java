/*
 * Records one survey entry for a consumer, including a mobile number, a comment and other text
 * values, and persists it through Sugar ORM as a row of its own table. Values are set together
 * through the full constructor or one at a time through the setters.
 */
package com.prirerio.bpcldistributorapp.model;

import com.orm.SugarRecord;

public class SurveyOfDormantCustomer extends SugarRecord {
    /**
     * These fields have package access. pmu and pmuContent have getters but no setters, so after
     * construction they change only through direct field access from this package.
     */
    String imgStr,service_type,consumer_no,act,fromIntent,customer_mob_no,comment,pmu,pmuContent;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCustomer_mob_no() {
        return customer_mob_no;
    }

    public void setCustomer_mob_no(String customer_mob_no) {
        this.customer_mob_no = customer_mob_no;
    }

    /**
     * This constructor takes no arguments so that Sugar can create an instance when it loads a
     * stored row.
     */
    public SurveyOfDormantCustomer() {
    }

    public SurveyOfDormantCustomer(String imgStr, String service_type, String consumer_no, String act, String fromIntent, String customer_mob_no, String comment, String pmu, String pmuContent) {
        this.imgStr = imgStr;
        this.service_type = service_type;
        this.consumer_no = consumer_no;
        this.act = act;
        this.fromIntent = fromIntent;
        this.customer_mob_no = customer_mob_no;
        this.comment = comment;
        this.pmu = pmu;
        this.pmuContent = pmuContent;
    }

    public String getPmu() {
        return pmu;
    }

    public String getPmuContent() {
        return pmuContent;
    }

    public String getFromIntent() {
        return fromIntent;
    }

    public void setFromIntent(String fromIntent) {
        this.fromIntent = fromIntent;
    }

    public String getImgStr() {
        return imgStr;
    }

    public void setImgStr(String imgStr) {
        this.imgStr = imgStr;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getConsumer_no() {
        return consumer_no;
    }

    public void setConsumer_no(String consumer_no) {
        this.consumer_no = consumer_no;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }
}
