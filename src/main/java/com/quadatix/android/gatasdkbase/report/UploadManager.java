/*
 * Uploads stored event rows from EventDatabase to the upload URL as signed JSON batches.
 * recordEvent, enqueueEvent, uploadAll and startUpload's loop each queue an UploadTask on the
 * thread pool. The task waits for the shared sending flag, sets it, and passes rows of one type or
 * all stored rows to uploadBatch. uploadBatch converts up to postLimit rows and postEvents posts
 * them. On success the posted rows are deleted and the rest go out as the next batch, until the
 * list is empty.
 */
package com.quadatix.android.gatasdkbase.report;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.data.EventDatabase;
import com.quadatix.android.gatasdkbase.bean.AppListBean;
import com.quadatix.android.gatasdkbase.bean.CoinBean;
import com.quadatix.android.gatasdkbase.bean.ConfigBean;
import com.quadatix.android.gatasdkbase.bean.CycleBean;
import com.quadatix.android.gatasdkbase.bean.DeviceTokenBean;
import com.quadatix.android.gatasdkbase.bean.ErrBean;
import com.quadatix.android.gatasdkbase.bean.FileUploadBean;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.bean.GATALoginBean;
import com.quadatix.android.gatasdkbase.bean.GATASensorBean;
import com.quadatix.android.gatasdkbase.bean.GameStartBean;
import com.quadatix.android.gatasdkbase.bean.ItemBean;
import com.quadatix.android.gatasdkbase.bean.LoginBean;
import com.quadatix.android.gatasdkbase.bean.MyEventBean;
import com.quadatix.android.gatasdkbase.bean.PingServerBean;
import com.quadatix.android.gatasdkbase.bean.PushMessageOpenBean;
import com.quadatix.android.gatasdkbase.bean.RechargeBean;
import com.quadatix.android.gatasdkbase.bean.TaskBean;
import com.quadatix.android.gatasdkbase.bean.base.BaseBean;
import com.quadatix.android.gatasdkbase.util.HttpUtil;
import com.quadatix.android.gatasdkbase.util.Logger;
import com.quadatix.android.gatasdkbase.util.SignUtil;
import com.quadatix.android.gatasdkbase.util.ThreadPool;
import com.quadatix.android.http.HttpResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager {

    private static UploadManager instance;

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * Read once per pass by startUpload's loop; stopUpload makes the loop end after its current
     * sleep and upload.
     */
    private boolean keepUploading = true;
    /**
     * Set before the loop goes to the pool and cleared when it exits, so repeated startUpload
     * calls run a single loop; resumeUpload only sets keepUploading, and a loop that already ended
     * needs another startUpload.
     */
    private static boolean uploadRunning = false;
    /**
     * Shared busy flag: UploadTask waits on it, and every path that ends a send (empty batch,
     * blocked type, the last batch's onFinish) must clear it or later tasks wait the full wait and
     * give up.
     */
    private static volatile boolean sending = false;
    // Held by one UploadTask at a time while it waits for and then sets the flag.
    private static final Object sendingLock = new Object();
    /**
     * Set by startUpload; postEvents and uploadStoredEvents use it to fetch the database when the
     * field is still null.
     */
    private Context context;
    private EventDatabase database;
    /**
     * Reread from ConfigBean on each uploadBatch and reused by postEvents to work out how many
     * head rows the post covered.
     */
    private static int postLimit = 20;

    /**
     * Uses only the first postLimit rows; later rows wait for the chained call after a success.
     * Example: 45 rows with a limit of 20 go out as rows 0-19, then 20-39, then 40-44. A null or
     * empty list ends the chain by clearing sending.
     */
    private void uploadBatch(final List<GATAEventBean> events) {
        if (events == null || events.size() == 0) {
            sending = false;
            return;
        }

        Logger.log("selectDataSize : " + events.size());

        JSONArray jsonArray = new JSONArray();

        postLimit = ConfigBean.getInstance().getPostLimit();
        for (int i = 0; i < events.size() && i < postLimit; i++) {
            GATAEventBean bean = events.get(i);

            BaseBean baseBean = null;
            int dataType = -1;
            try {
                Logger.log("getDataType : " + bean.getDataType());
                // Each known dataType picks a bean class whose initBean fills it from the row.
                // Several codes share a class: 1 and 6 use LoginBean, 13 to 15 CoinBean, 16 to 18
                // ItemBean, 101 and 102 PushMessageOpenBean. An unknown code leaves baseBean null,
                // so the row adds no payload but still counts toward the limit and is deleted with
                // the batch on success.
                switch (bean.getDataType()) {
                    case 1:
                        dataType = 1;
                        baseBean = new LoginBean();
                        baseBean.initBean(bean);
                        break;
                    case 6:
                        dataType = 6;
                        baseBean = new LoginBean();
                        baseBean.initBean(bean);
                        break;
                    case 3:
                        dataType = 3;
                        baseBean = new RechargeBean();
                        baseBean.initBean(bean);
                        break;
                    case 0:
                        dataType = 0;
                        baseBean = new GameStartBean();
                        baseBean.initBean(bean);
                        break;
                    case 4:
                        baseBean = new TaskBean();
                        baseBean.initBean(bean);
                        dataType = 4;
                        break;
                    case 5:
                        baseBean = new TaskBean();
                        baseBean.initBean(bean);
                        dataType = 5;
                        break;
                    case 20:
                        baseBean = new PingServerBean();
                        baseBean.initBean(bean);
                        dataType = 20;
                        break;
                    case 10:
                        baseBean = new MyEventBean();
                        baseBean.initBean(bean);
                        dataType = 10;
                        break;
                    case 19:
                        baseBean = new CycleBean();
                        baseBean.initBean(bean);
                        dataType = 19;
                        break;
                    case 13:
                        baseBean = new CoinBean();
                        baseBean.initBean(bean);
                        dataType = 13;
                        break;
                    case 14:
                        baseBean = new CoinBean();
                        baseBean.initBean(bean);
                        dataType = 14;
                        break;
                    case 15:
                        baseBean = new CoinBean();
                        baseBean.initBean(bean);
                        dataType = 15;
                        break;
                    case 16:
                        baseBean = new ItemBean();
                        baseBean.initBean(bean);
                        dataType = 16;
                        break;
                    case 17:
                        baseBean = new ItemBean();
                        baseBean.initBean(bean);
                        dataType = 17;
                        break;
                    case 18:
                        baseBean = new ItemBean();
                        baseBean.initBean(bean);
                        dataType = 18;
                        break;
                    case 21:
                        baseBean = new GATALoginBean();
                        baseBean.initBean(bean);
                        dataType = 21;
                        break;
                    case 22:
                        baseBean = new MyEventBean();
                        baseBean.initBean(bean);
                        dataType = 22;
                        break;
                    case 400:
                        baseBean = new ErrBean();
                        baseBean.initBean(bean);
                        dataType = 400;
                        break;
                    case 401:
                        baseBean = new FileUploadBean();
                        baseBean.initBean(bean);
                        dataType = 401;
                        break;
                    case 30:
                        baseBean = new AppListBean();
                        baseBean.initBean(bean);
                        dataType = 30;
                        break;

                    case 31:
                        baseBean = new GATASensorBean();
                        baseBean.initBean(bean);
                        dataType = 31;
                        break;
                    case 100:
                        baseBean = new DeviceTokenBean();
                        baseBean.initBean(bean);
                        dataType = 100;
                        break;
                    case 101:
                        dataType = 101;
                        baseBean = new PushMessageOpenBean();
                        baseBean.initBean(bean);
                        break;
                    case 102:
                        dataType = 102;
                        baseBean = new PushMessageOpenBean();
                        baseBean.initBean(bean);
                        break;
                    default:
                        break;
                }

                if (baseBean != null) {
                    JSONObject payloadJson = new JSONObject(baseBean.getjson());
                    // always true, so game start events never carry the IMEI
                    if (dataType == 0 && "oversea".equals("oversea")) {
                        payloadJson.remove("imei");
                    }
                    // dataType is added before signJson runs, so the signature covers it.
                    payloadJson.put("dataType", dataType);
                    // Signing happens per event, after the IMEI removal, so removed keys are not
                    // part of the signed text.
                    signJson(payloadJson);
                    jsonArray.put(payloadJson);
                }
            } catch (JSONException e) {
                // On a JSON failure the bean's JSON is sent on its own as a dataType 400 record,
                // unsigned, and the row adds nothing to the batch.
                e.printStackTrace();
                Map<String, String> smap = new HashMap<>();
                smap.put("content", "{\"dataType\":400,\"content\":" + JSONObject.quote(baseBean.getjson()) + "}");
                HttpUtil.post(GATAConstant.getUploadUrl(), smap, new HttpResultListener());
            }

        }

        // The array is posted even when every row was skipped, so those rows are still deleted on
        // success.
        postEvents(events, jsonArray.toString());
    }

    private void postEvents(final List<GATAEventBean> events, final String content) {
        // The whole batch travels as one form field named content holding the JSON array text.
        final Map<String, String> map = new HashMap<>();
        map.put("content", content);

        HttpUtil.post(GATAConstant.getUploadUrl(), map, new HttpResultListener() {
            // Set once onSuccess has started the next batch, whose post then clears the flag.
            private boolean nextBatch = false;

            @Override
            public void onFinish() {
                super.onFinish();
                // Unless onSuccess chained a next batch, ending this request clears sending so a
                // waiting UploadTask can go on.
                if (!nextBatch) {
                    sending = false;
                }
            }

            @Override
            public void onSuccess(int statusCode, String response) {

                List<GATAEventBean> needDelete = new ArrayList<>();

                // Takes the same head rows that uploadBatch used. Example: with 25 rows and a
                // limit of 20, rows 0-19 are deleted and the 5 left are posted next.
                needDelete.addAll(events.size() >= postLimit ? events.subList(0, postLimit) : events);
                if (database == null) {
                    database = EventDatabase.getInstance(context);
                }
                database.delete(needDelete);
                // removeAll shrinks the caller's list in place, so the next uploadBatch starts at
                // what was row postLimit.
                events.removeAll(needDelete);
                Logger.log("postJson : " + content);
                if (events.size() > 0) {
                    uploadBatch(events);
                    nextBatch = true;
                }
            }

        });
    }

    // signs the original sign value followed by all sorted key/value pairs
    private void signJson(JSONObject jsonObject) throws JSONException {
        // Example: for {sign:"k", b:"2", a:"1"} the text is "ka1b2", passed to SignUtil.sign with
        // "k" first; the result is stored uppercased under sign. optString gives "" when sign is
        // absent.
        String token = jsonObject.optString("sign");
        jsonObject.remove("sign");
        Iterator<String> keys = jsonObject.keys();
        List<String> sortedKeys = new ArrayList<>();
        while (keys.hasNext()) {
            sortedKeys.add(keys.next());
        }
        Collections.sort(sortedKeys);

        StringBuffer jsonString = new StringBuffer(token);
        for (int i = 0; i < sortedKeys.size(); i++) {
            String key = sortedKeys.get(i);
            String value = jsonObject.optString(key);
            jsonString.append(key).append(value);
        }
        String sign = SignUtil.sign(token, jsonString.toString());
        jsonObject.put("sign", sign.toUpperCase());
    }


    /**
     * A type on the block list returns at once and clears sending, which its UploadTask set;
     * otherwise every row of the given type and subtype goes to uploadBatch.
     */
    private void uploadEventsOfType(Context context, int eventType, int subType) {
        EventDatabase database = EventDatabase.getInstance(context);
        ArrayList<Integer> blockDataType = ConfigBean.getInstance().getBlockDataType();
        if (blockDataType != null && blockDataType.size() > 0) {
            boolean blocked = false;
            for (int i = 0; i < blockDataType.size(); i++) {
                if (blockDataType.get(i) == eventType) {
                    blocked = true;
                    break;
                }
            }
            if (blocked) {
                sending = false;
                return;
            }
        }

        final List<GATAEventBean> events = database.getEvents(eventType, subType);
        getInstance().uploadBatch(events);
    }

    private void uploadStoredEvents() {

        List<GATAEventBean> needUpload = new ArrayList<>();
        List<GATAEventBean> events;
        ArrayList<Integer> blockDataType = ConfigBean.getInstance().getBlockDataType();
        if (database == null) {
            database = EventDatabase.getInstance(context);
        }
        // With a non-empty block list only events of those listed types are fetched, the reverse
        // of the filter in uploadEventsOfType.
        if (blockDataType != null && blockDataType.size() != 0) {
            // Here the block list works the other way: with a non-empty list, only rows of the
            // listed types are uploaded.
            events = database.getEventsByTypes(blockDataType);
        } else {
            events = database.getAllEvents();
        }
        // A null result leaves needUpload empty, which uploadBatch treats as the end of the chain
        // and clears sending.
        if (events != null) {
            needUpload.addAll(events);
        }

        uploadBatch(needUpload);
    }

    /**
     * Stores the context and database that the other paths fall back on. The loop sleeps first, so
     * the first full upload comes one uploadAllInterval after start; the interval is reread on
     * every pass.
     */
    public void startUpload(Context context) {
        Logger.log("start upload server");
        this.context = context;
        database = EventDatabase.getInstance(this.context);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                while (keepUploading) {
                    try {
                        Logger.log("upload interval : " + ConfigBean.getInstance().getUploadAllInterval());
                        Thread.sleep(ConfigBean.getInstance().getUploadAllInterval());
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop still uploads and goes on while
                        // keepUploading holds.
                        e.printStackTrace();
                    }
                    uploadAll();
                }
                uploadRunning = false;
            }
        };
        if (!uploadRunning) {
            uploadRunning = true;
            ThreadPool.getInstance().execute(runnable);
        } else {
            Logger.log("upload server is running");
        }

    }

    /**
     * With a type it uploads that type's rows using its own context. The no-argument form leaves
     * context null and uploads through uploadStoredEvents, which uses the outer fields.
     */
    private class UploadTask implements Runnable {
        private Context context;
        private int eventType;
        private int subType;
        private boolean uploadAll;

        public UploadTask(Context context, int eventType, int subType) {
            uploadAll = false;
            this.context = context;
            this.eventType = eventType;
            this.subType = subType;
        }

        public UploadTask() {
            uploadAll = true;
            this.eventType = -1;
            this.subType = -1;
        }


        @Override
        public void run() {
            // wait for a running send to finish, at most about 11 seconds
            synchronized (sendingLock) {
                // Only one task at a time can check and set the flag inside the lock, so two tasks
                // never both see it false and send together; others queue on the lock meanwhile.
                int waitedSec = 0;
                while (sending && waitedSec <= 10) {
                    waitedSec++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A send still running after the wait keeps its rows; they stay stored for a
                // later upload.
                if (sending) {
                    return;
                }
                // Set while still holding the lock; the upload path started below must clear it on
                // every ending.
                sending = true;
            }
            if (uploadAll) {
                uploadStoredEvents();
            } else {
                uploadEventsOfType(context, eventType, subType);
            }

        }
    }

    public void recordEvent(Context context, int eventType) {
        // Passes -1 as the subtype; what that value selects is left to EventDatabase.getEvents.
        enqueueEvent(context, eventType, -1);
    }

    /**
     * Returns at once. The queued task may wait about eleven seconds behind a running send and
     * then give up, leaving the rows stored.
     */
    public void enqueueEvent(Context context, int eventType, int subType) {
        ThreadPool threadPool = ThreadPool.getInstance();
        UploadTask uploadTask = new UploadTask(context, eventType, subType);
        threadPool.execute(uploadTask);

    }

    public void stopUpload() {
        Logger.log("stop upload server");
        // Stops only the periodic loop; queued tasks and a chain in progress still run.
        keepUploading = false;
    }

    public void resumeUpload() {
        keepUploading = true;
    }


    /**
     * Called by the periodic loop and by SessionManager's timer; each call queues a task that
     * uploads all stored rows, or only the listed types when a block list is set.
     */
    public void uploadAll() {
        Logger.log("uploadAll");
        ThreadPool threadPool = ThreadPool.getInstance();
        UploadTask uploadTask = new UploadTask();
        threadPool.execute(uploadTask);
    }
}
