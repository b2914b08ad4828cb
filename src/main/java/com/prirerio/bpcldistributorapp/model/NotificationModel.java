/*
 * Plain holder for one notification's title, description and received date, all as Strings. Sugar
 * ORM does not persist it, and it is not Serializable.
 */
package com.prirerio.bpcldistributorapp.model;

public class NotificationModel {

    String title;
    String description;
    String recievedDate;



    /**
     * The received date is kept as the text given; no parsing or formatting happens here.
     */
    public NotificationModel(String title, String description,String recievedDate ) {
        this.title = title;
        this.description = description;
        this.recievedDate=recievedDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRecievedDate() {
        return recievedDate;
    }

    public void setRecievedDate(String recievedDate) {
        this.recievedDate = recievedDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
