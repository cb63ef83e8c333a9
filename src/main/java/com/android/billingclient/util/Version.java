/*
 * Holds a single public version string constant for other code to read.
 */
package com.android.billingclient.util;

public final class Version {

  public static final String VERSION = "5.1.0";
}
