// Stand-in for Google Play services' Status (Google sign-in is not rebuilt).
package com.google.android.gms.common.api;

public class Status {
}
