/*
 * Sugar ORM record holding a single text payload in datacontent. This class imposes no format on
 * that string.
 */
package com.prirerio.bpcldistributorapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class PendingServiceModel extends SugarRecord implements Serializable {

String datacontent;

    /**
     * Sugar ORM needs this constructor to recreate instances from stored rows.
     */
    public PendingServiceModel()
    {

    }

    public PendingServiceModel(String datacontent) {
        this.datacontent = datacontent;
    }

    public String getDatacontent() {
        return datacontent;
    }

    public void setDatacontent(String datacontent) {
        this.datacontent = datacontent;
    }
}
