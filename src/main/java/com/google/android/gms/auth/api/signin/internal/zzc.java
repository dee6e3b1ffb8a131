/*
 * Extends zzt with three overrides that each throw UnsupportedOperationException rather than use
 * the account or status passed in.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class zzc extends zzt {
    @Override
    public void zzc(GoogleSignInAccount googleSignInAccount, Status status) throws RemoteException {
        // The unchecked exception reaches the caller, so a subclass must override whichever of
        // these methods it expects to be called.
        throw new UnsupportedOperationException();
    }

    @Override
    public void zze(Status status) throws RemoteException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void zzf(Status status) throws RemoteException {
        throw new UnsupportedOperationException();
    }
}
