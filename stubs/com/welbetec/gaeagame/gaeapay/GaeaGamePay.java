// Stand-in for the account SDK's payment module (billing is not rebuilt): it answers unpaid
// unless a test's own call has set it paid.
package com.welbetec.gaeagame.gaeapay;

import android.content.Context;

import com.welbetec.gaeagame.base.android.IGaeaCallbackListener;

public class GaeaGamePay {
    private static boolean paid = false;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void gaeaPay(Context context, String productName, String currencyCode, String serverId,
                               String productId, String extra, IGaeaCallbackListener listener) {
        if (paid) {
            listener.onSuccess("Paid " + productId);
        } else {
            listener.onError(-1, "Payment not made");
        }
    }
}
