package com.prirerio.bpcldistributorapp.model;

import com.orm.SugarRecord;

/**
 * A service request made while the device was offline, saved through Sugar ORM until
 * PendingDeliveryUpdateService sends it (act bpcl_generateservicerequest) and deletes it.
 */
public class PendingServiceGenrateRequest extends SugarRecord {
    /**
     * Sugar ORM stores these fields as table columns, so renaming one changes what stored rows
     * load into.
     */
    String consumerNo;
    String serviceType;

    /**
     * Required by Sugar ORM to load stored rows.
     */
    public PendingServiceGenrateRequest() {
    }

    /**
     * Used to create a new row before it is saved.
     */
    public PendingServiceGenrateRequest(String consumerNo, String serviceType) {
        this.consumerNo = consumerNo;
        this.serviceType = serviceType;
    }

    public String getConsumerNo() {
        return consumerNo;
    }

    public String getServiceType() {
        return serviceType;
    }
}
