/*
 * Holds two permission name strings as constants that other code can reference by name.
 */
package com.prirerio.bpcldistributorapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.prirerio.bpcldistributorapp.permission.C2D_MESSAGE";
    public static final String GET_INTENT_SENDER_INTENT = "android.permission.GET_INTENT_SENDER_INTENT";
  }
}
