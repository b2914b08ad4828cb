package com.prirerio.bpcldistributorapp.model;

/**
 * One line of a printed cash memo: a field name of the server's answer and its value.
 */
public class PrintCashmemoModel {
    /**
     * Both start null; printReceiptFromList calls length() on them, so both must be set before
     * printing.
     */
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
