// Stand-in for Google Play services (not on this device): thrown when they need a repair.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
