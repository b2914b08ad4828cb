package com.prirerio.bpcldistributorapp.model;

import com.orm.SugarRecord;

/**
 * A location fix taken while the device was offline, saved through Sugar ORM until
 * PendingDeliveryUpdateService sends it (act bpcl_GetRealTimeLatLngUser) and deletes it.
 */
public class RealTimeLatLngUser extends SugarRecord {
    /**
     * Sugar ORM stores these fields as table columns. All three are kept as text, and nothing here
     * checks their form.
     */
    String latitude;
    String longitude;
    String time;

    /**
     * Required by Sugar ORM to load stored rows.
     */
    public RealTimeLatLngUser() {
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
