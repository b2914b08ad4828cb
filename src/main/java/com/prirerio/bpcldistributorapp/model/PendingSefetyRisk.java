/*
 * Sugar ORM record holding one safety risk entry: an image kept as a String, the risk type, the
 * consumer number, an act value and a comment.
 */
package com.prirerio.bpcldistributorapp.model;

import com.orm.SugarRecord;

public class PendingSefetyRisk extends SugarRecord {

    String imgStr;
    String  safety_risk_type;
    String consumer_no;
    String act;
    String comment;

    /**
     * No-argument constructor that Sugar ORM uses to create instances when reading rows.
     */
    public PendingSefetyRisk() {
    }

    public PendingSefetyRisk(String imgStr, String safety_risk_type, String consumer_no,String act, String comment) {
        this.imgStr = imgStr;
        this.safety_risk_type = safety_risk_type;
        this.consumer_no=consumer_no;
        this.act=act;
        this.comment=comment;
    }

    /**
     * comment has a getter but no setter, so it is set only by the five-argument constructor or
     * when Sugar ORM loads a row.
     */
    public String getComment() {
        return comment;
    }

    public String getImgStr() {
        return imgStr;
    }

    public void setImgStr(String imgStr) {
        this.imgStr = imgStr;
    }

    public String getSafety_risk_type() {
        return safety_risk_type;
    }

    public void setSafety_risk_type(String safety_risk_type) {
        this.safety_risk_type = safety_risk_type;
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
