/*
 * Declares an empty class in this package, with no fields or methods.
 */
package com.prirerio.bpcldistributorapp.Fragments;

public class TimeRangeSelecterActivityFragment{
}
