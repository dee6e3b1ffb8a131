// Stand-in for Google sign-in's internal callback base (Google sign-in is not rebuilt): only what
// zzc needs to compile.
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class zzt {
    public abstract void zzc(GoogleSignInAccount googleSignInAccount, Status status) throws RemoteException;

    public abstract void zze(Status status) throws RemoteException;

    public abstract void zzf(Status status) throws RemoteException;
}
