/*
 * Stand-in for Google Play services' ConnectionResult (see Wearable): the in-process data layer
 * never fails to connect, so none is ever made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
