package com.prirerio.bpcldistributorapp.Reciever;

/**
 * Defines the method to pass sms information to bound components
 */
public interface SmsListener {

    /**
     * Method to pass sms information to bound components
     * @param messageText message text
     */
    public void messageReceived(String messageText);
}
