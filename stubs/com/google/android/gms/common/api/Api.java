/*
 * Stand-in for Google Play services' Api (see Wearable): names the API a client asks for.
 */
package com.google.android.gms.common.api;

public final class Api {
}
