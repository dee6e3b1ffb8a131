/*
 * Measures connection delays to a list of server addresses and stores the result as an event row
 * for later upload. startPing's timer acts only once a current user has an account id and a server
 * id. It then either fetches the address list over HTTP into the shared ipList field or, once a
 * list is held, runs pingIps. fetchIpList starts a round itself when it gets a list. pingIps runs
 * each round on the thread pool, guarded by the pinging flag, and reportPingResult inserts the
 * joined timings into EventDatabase.
 */
package com.quadatix.android.gatasdkbase.report;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.bean.ConfigBean;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.bean.GATAUserBean;
import com.quadatix.android.gatasdkbase.data.EventBeanHelper;
import com.quadatix.android.gatasdkbase.data.EventDatabase;
import com.quadatix.android.gatasdkbase.util.HttpUtil;
import com.quadatix.android.gatasdkbase.util.Logger;
import com.quadatix.android.gatasdkbase.util.StringUtil;
import com.quadatix.android.gatasdkbase.util.ThreadPool;
import com.quadatix.android.gatasdkbase.util.game.GameUserManager;
import com.quadatix.android.gatasdkbase.util.game.GATAGameInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadatix.android.http.HttpResultListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingManager {
    private static PingManager instance;
    private Timer pingTimer;
    /**
     * Filled by fetchIpList and kept across timer ticks; while it is null or empty, each tick
     * requests it again instead of pinging.
     */
    private ArrayList<String> ipList;
    /**
     * True from the moment pingIps hands a round to the pool until that round's run ends; the
     * check in pingIps uses it to keep rounds from overlapping.
     */
    private volatile boolean pinging = false;

    public static PingManager getInstance() {
        if (instance == null) {
            instance = new PingManager();
        }
        return instance;
    }

    /**
     * Results are dropped when no user with an account id is current. The row gets dataType 20,
     * which uploadBatch turns into a PingServerBean, and the joined timings go into the net status
     * field.
     */
    private void reportPingResult(Context context, String content) {
        GATAUserBean currentUser = GameUserManager.getInstance().getCurrentUser();
        if (currentUser == null || StringUtil.isEmpty(currentUser.getAccountId())) {
            return;
        }

        EventDatabase database = EventDatabase.getInstance(context);
        GATAEventBean bean = new GATAEventBean();
        bean.setDataType(20);
        // Each builder returns the bean that the next step uses, so the local is reassigned at
        // every step; beginTime and netStatus are set after all three.
        bean = EventBeanHelper.buildBase(context, bean);
        bean = EventBeanHelper.buildExtra(context, bean);
        bean = EventBeanHelper.buildFinal(context, bean);
        bean.setBeginTime(System.currentTimeMillis());
        bean.setNetStatus(content);
        database.insert(bean);
    }

    public void startPing(final Context context) {
        Logger.log("start ping server ");
        // A configured interval of -1 turns pinging off; fetchIpList checks the same value.
        if (ConfigBean.getInstance().getNetPingInterval() != -1) {
            // A second call replaces the earlier timer, which is cancelled first.
            stopPing();
            pingTimer = new Timer();

            // Delay 0 runs the first tick at once, then every netPingInterval milliseconds.
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    GATAUserBean currentUser = GameUserManager.getInstance().getCurrentUser();
                    // The server id is the parameter for the list request, so a tick without it,
                    // or without an account id, does nothing.
                    if (currentUser == null
                            || StringUtil.isEmpty(currentUser.getAccountId())
                            || StringUtil.isEmpty(currentUser.getServerId())) {
                        return;
                    }

                    if (ipList == null || ipList.size() == 0) {
                        fetchIpList(context, currentUser.getServerId());
                    } else {
                        pingIps(context, ipList);
                    }
                }
            }, 0, ConfigBean.getInstance().getNetPingInterval());
        }
    }

    public void fetchIpList(final Context context, String serverId) {
        if (ConfigBean.getInstance().getNetPingInterval() != -1) {
            Map<String, String> map = new HashMap<>();
            map.put("appId", GATAGameInfo.getAppId(context));
            // A null server id is sent as an empty parameter rather than left out.
            map.put("serverId", serverId == null ? "" : serverId);
            HttpUtil.get(GATAConstant.getPingIpListUrl(), map, new HttpResultListener() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    super.onSuccess(statusCode, response);
                    // A non-200 status returns before parsing; a body whose code is not 0 leaves
                    // ipList as it was, and the check at the end then pings whatever list is still
                    // held.
                    if (statusCode != 200) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            ipList = new ArrayList<>();
                            Gson gson = new Gson();
                            // Gson turns the JSON array's text into a list of strings that
                            // replaces the earlier list.
                            ipList = gson.fromJson(data.toString(), new TypeToken<ArrayList<String>>() {
                            }.getType());
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged; control still reaches the list check
                        // below.
                        e.printStackTrace();
                    }

                    if (ipList != null && ipList.size() > 0) {
                        pingIps(context, ipList);
                    }
                }
            });
        }

    }


    /**
     * Each address gets three attempts. Each attempt times from just after the TCP connect to the
     * first byte read back, so connect time is excluded. Example for two addresses:
     * "a:12,15,-1;b:-1,-1,-1".
     */
    public synchronized void pingIps(final Context context, final ArrayList<String> ips) {
        Runnable pingRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.log("ping server start");
                StringBuffer pingResult = new StringBuffer();
                Logger.log("ip list size:" + ips.size());
                for (int i = 0; i < ips.size(); i++) {
                    String ip = ips.get(i);
                    StringBuffer ipResult = new StringBuffer(ip + ":");
                    // three timed HTTP requests per address, -1 for each failure
                    for (int j = 0; j < 3; j++) {
                        // try-with-resources closes the socket after every attempt, including ones
                        // that threw.
                        try (Socket socket = new Socket()) {
                            SocketAddress socketAddress = new InetSocketAddress(ip, 80);
                            // The connect timeout in milliseconds comes from ConfigBean; a failed
                            // connect lands in the catch and records -1.
                            socket.connect(socketAddress, ConfigBean.getInstance().getNetPingTimeout());
                            long startTime = System.currentTimeMillis();
                            OutputStream os = socket.getOutputStream();
                            String request = "GET / HTTP/1.1\nHost:192.168.0.0:80\n\n";
                            os.write(request.getBytes("gbk"));
                            os.flush();
                            BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                            // read returns -1 at end of stream, so a connection closed without
                            // data counts as a failure, and so does a zero character, since the
                            // test is r > 0.
                            int r = br.read();
                            if (r > 0) {
                                long delayTime = System.currentTimeMillis() - startTime;
                                ipResult.append(delayTime + ",");
                            } else {
                                ipResult.append("-1,");
                            }
                        } catch (Exception e) {
                            ipResult.append("-1,");
                            e.printStackTrace();
                        }
                    }
                    // Cuts the trailing comma: "host:35,40,-1," becomes "host:35,40,-1".
                    String ipEntry = ipResult.substring(0, ipResult.length() - 1);
                    pingResult.append(ipEntry + ";");
                }

                // With an empty list pingResult stays empty and nothing is reported; any entry is
                // at least two characters, so otherwise the trailing semicolon is cut and the text
                // is stored.
                if (pingResult.length() > 1) {
                    String result = pingResult.substring(0, pingResult.length() - 1);
                    reportPingResult(context, result);
                }
                // Cleared at the end of the round, so the next call to pingIps can start another.
                pinging = false;
            }
        };

        // Skips the request when a ping round is still marked as running; the flag is set here,
        // before the round starts, so a second call cannot start another.
        if (!pinging) {
            pinging = true;
            ThreadPool threadPool = ThreadPool.getInstance();
            // The round runs on the pool, so the timer thread or HTTP callback that called pingIps
            // returns at once.
            threadPool.execute(pingRunnable);
        }

    }

    public void stopPing() {

        // Only the timer stops; a round already on the pool still finishes and reports, and ipList
        // is kept for the next start.
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }


}
