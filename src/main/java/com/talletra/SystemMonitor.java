/*
 * Turns system broadcasts into callbacks. onReceive either reads the battery level and scale or
 * classifies the network through isConnected, then calls the matching method on every
 * SysEventHandle in the static ehList. The list is shared by all receivers, and the handlers
 * themselves add and remove their entries, as SdkWrapperBase does in initReceiver and onDestroy.
 */
package com.talletra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dw.logger.DWLogger;

import java.util.ArrayList;
import java.util.List;

public class SystemMonitor extends BroadcastReceiver
{
    public final static String    TAG    = "SysMonitor";

    public enum NetState
    {
        NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
    }
    /**
     * Handlers must not add or remove entries from inside a callback, because the for-each loops
     * in onReceive iterate this list directly.
     */
    public static List<SysEventHandle> ehList = new ArrayList<SysEventHandle>();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        DWLogger.debug(TAG, "onReceive " + intent.getAction());

        // Actions other than these two are only logged.
        if( intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED) )
        {
	        // Bundle.getInt returns 0 for a missing key, so an intent without these extras reports
	        // level 0 and scale 0.
	        int level = intent.getExtras().getInt("level");
	        int scale = intent.getExtras().getInt("scale");
	        for (SysEventHandle eh : ehList)
	        {
	            eh.batteryChanged(level, scale);
	        }
        }
        else if( intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
	        for (SysEventHandle eh : ehList)
	        {
	            // isConnected is evaluated again for each handler rather than once, so each call
	            // queries ConnectivityManager anew.
	            eh.netState( isConnected(context) );
	        }
        }
    }

    public static NetState isConnected(Context context) {
        DWLogger.debug(TAG, "SysMonitor.isConnected() "+context);

        NetState  netCode = NetState.NET_NO;

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network, or a network that is neither connected nor connecting, leaves NET_NO.
        if ((info != null) && info.isConnectedOrConnecting()) {
            switch (info.getType())
            {
                case ConnectivityManager.TYPE_WIFI:
                    netCode = NetState.NET_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // Cellular subtypes are grouped by generation, e.g. HSPAP gives NET_3G and LTE
                    // gives NET_4G; subtypes not listed give NET_UNKNOWN.
                    switch (info.getSubtype())
                    {
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netCode = NetState.NET_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            netCode = NetState.NET_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netCode = NetState.NET_4G;
                            break;
                        default:
                            netCode = NetState.NET_UNKNOWN;
                            break;
                    }
                    break;

                // Connected types other than Wi-Fi and mobile, such as Ethernet, report
                // NET_UNKNOWN.
                default:
                    netCode = NetState.NET_UNKNOWN;
                    break;
            }

        }

        return netCode;
    }

    /**
     * Callbacks a handler must implement to sit in ehList; onReceive calls batteryChanged and
     * netState.
     */
    public interface SysEventHandle
    {
        void netState(NetState netCode);
        void batteryChanged(int level, int scale);
        void sysDialogs(String reason);
    }
}
