// Stand-in for Google sign-in's account (Google sign-in is not rebuilt).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
