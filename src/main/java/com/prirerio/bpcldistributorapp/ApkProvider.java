/*
 * Empty FileProvider subclass, giving the app a distinct provider class for content-URI file
 * sharing.
 */
package com.prirerio.bpcldistributorapp;

import android.support.v4.content.FileProvider;

public class ApkProvider extends FileProvider {
}
