/*
 * Static entry point of the SDK. init checks its arguments and stores the context and listener in
 * static fields, then sets up language, URL hosts, sign keys, logging and operation config, in
 * that order. It ends by fetching the advertising ID and starting PassportRequest. Login, pay and
 * user-center calls hand off to their modules. Lifecycle hooks act only for the activity class
 * given to init: onResume re-applies the language and onDestroy clears shared state, so init must
 * run again before CONTEXT-based calls are made.
 */
package com.welbetec.gaeagame.base.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.welbetec.gaeagame.base.android.adstrack.PassportRequest;
import com.welbetec.gaeagame.base.android.constant.GameURL;
import com.welbetec.gaeagame.base.android.constant.NetConstant;
import com.welbetec.gaeagame.base.android.dao.GaeaGameDBDao;
import com.welbetec.gaeagame.base.android.model.GaeaUser;
import com.welbetec.gaeagame.base.android.utils.AdvertisingIdClient;
import com.welbetec.gaeagame.base.android.utils.GaeaGameADUtil;
import com.welbetec.gaeagame.base.android.utils.GaeaGameHandlerManageUtil;
import com.welbetec.gaeagame.base.android.utils.GaeaGameImageUtil;
import com.welbetec.gaeagame.base.android.utils.GaeaGameNetUtils;
import com.welbetec.gaeagame.base.android.utils.GaeaGameStringUtil;
import com.welbetec.gaeagame.base.android.utils.GaeaZKToast;
import com.welbetec.gaeagame.base.android.view.GaeaGameUserCenterActivity;
import com.welbetec.gaeagame.base.gaeagameaccount.notice.GaeaGameGaeaLoginNotice;
import com.welbetec.gaeagame.base.sqlite.GaeaGameSharedPreferencesUtil;
import com.welbetec.gaeagame.gaeapay.GaeaGamePay;
import com.welbetec.gaeagame.login.GaeaGameLogin;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GaeaGame {

    /**
     * Set by init, read by verifyLanguage and every lifecycle hook, and set to null in
     * gaeaSDKonDestory; it is null before init.
     */
    public static Context CONTEXT;
    /**
     * Set by init and cleared on destroy; setLanguage and verifyLanguage report language failures
     * to it with code -1.
     */
    public static IGaeaCallbackListener INIT_LISTENER;
    /**
     * Mirrors the logging switch: init only ever sets it to true, while enableDebugLogging can set
     * it either way.
     */
    public static boolean isShowLog = false;
    public static Handler GaeaGameHandler;
    private static final String TAG = "GaeaGame";

    /**
     * While true, setCollectAndroidID ignores its argument; nothing in this class sets it.
     */
    public static boolean isConfigCollectAndroidID = false;

    public static String LOGIN_AUTH_DATA = "";
    public static String LOGIN_AUTH_TOKEN = "";
    public static String LOGIN_AUTH_USERID = "";
   /**
    * 初始化SDK
    *
    * @param activity 上下文
    * @param listener 处理初始化回掉监听器
    */
   public static void init(Context activity,IGaeaCallbackListener listener){
     // Runs before the argument checks, so it runs even when one of them throws.
     GaeaConfig.getVersionName();
      // All three checks throw the same message, so the message alone does not tell which argument
      // was missing.
      if (activity == null) {
         throw new NullPointerException("parameters is null or empty");
      }
      // This overload takes no game id argument, so GaeaConfig.game_id must already be set, for
      // example through setGameId.
      if (GaeaGameStringUtil.isEmpty(GaeaConfig.game_id)) {
          throw new NullPointerException("parameters is null or empty");
      }
      if (listener == null) {
         throw new NullPointerException("parameters is null or empty");
      }
      GaeaGameHandlerManageUtil.GaeaGame_HandlerManage(activity);

      INIT_LISTENER = listener;
      CONTEXT = activity;

      // For these two game ids only, a progress dialog is shown while the SDK starts up.
      if ("1020006".equals(GaeaConfig.game_id) || "1420006".equals(GaeaConfig.game_id)) {
         GaeaGameUtil.showProgressDialog(null);
      }


      GaeaLog.i(TAG, "Init SDK:2.4.0");

       // GaeaConfig parameters are set before the URL host and the sign key and channel are
       // initialised.
       GaeaConfig.setInitParameters();

       GameURL.initGameURLHost();

      NetConstant.initSignKeyAndChannel();

      // Logging is only switched on here, never off: with the debug flag off, isShowLog keeps its
      // earlier value.
      if(GaeaLog.getDebugFlag(activity)){
         isShowLog = GaeaLog.getDebugFlag(activity);
         GaeaLog.setLoggingEnabled(isShowLog);
      }

      GaeaConfig.initOperationConfig();
      // getGoogleAdid may do its work on a background thread, so init can return before
      // PassportRequest.init has run.
      getGoogleAdid(activity);
   }
    /**
     * 初始化SDK
     *
     * @param activity 上下文
     * @param language 游戏内语言环境，如：en/zh-CN，不能为null
     * @param game_id  游戏ID，不能为null
     * @param listener 处理初始化回掉监听器
     */
    public static void init(Context activity, String language, String game_id, IGaeaCallbackListener listener) {
        // Same sequence as the two-argument init, except that the language and game id come from
        // the arguments and are applied before the listener and context are stored.
        GaeaConfig.getVersionName();

        if (activity == null) {
            throw new NullPointerException("parameters is null or empty");
        }

        if (GaeaGameStringUtil.isEmpty(game_id)) {
            throw new NullPointerException("parameters is null or empty");
        }

        if (listener == null) {
            throw new NullPointerException("parameters is null or empty");
        }
        GaeaGameHandlerManageUtil.GaeaGame_HandlerManage(activity);

        // setLanguage throws for an empty language, so this overload requires one. setGameId keeps
        // a game id already in GaeaConfig over the argument.
        GaeaGame.setLanguage(activity, language);
        GaeaGame.setGameId(game_id);
        INIT_LISTENER = listener;
        CONTEXT = activity;

        if ("1020006".equals(GaeaConfig.game_id) || "1420006".equals(GaeaConfig.game_id)) {
            GaeaGameUtil.showProgressDialog(null);
        }


        GaeaLog.i(TAG, "Init SDK:2.4.0");

        GaeaConfig.setInitParameters();

        GameURL.initGameURLHost();

        NetConstant.initSignKeyAndChannel();

        if(GaeaLog.getDebugFlag(activity)){
            isShowLog = GaeaLog.getDebugFlag(activity);
            GaeaLog.setLoggingEnabled(isShowLog);
        }

        GaeaConfig.initOperationConfig();
        getGoogleAdid(activity);
    }

    /**
     * Rejects an empty id but only writes when none is stored: with game_id "A", setGameId("B")
     * leaves "A".
     */
    public static void setGameId(String gameId){
      if (GaeaGameStringUtil.isEmpty(gameId)) {
         throw new NullPointerException("The parameter 'gameId' cannot be an empty string.");
      }
      if(GaeaGameStringUtil.isEmpty(GaeaConfig.game_id)){
         GaeaConfig.game_id = gameId;
      }


    }



    /**
     * 修改当前SDK使用的语言环境
     */
    public static void setLanguage(Context activity, String mLanguage) {
        if (activity == null) {
            throw new NullPointerException("The parameter 'context' cannot be an empty string.");
        }

        if (GaeaGameStringUtil.isEmpty(mLanguage)) {
            throw new NullPointerException("The parameter 'language' cannot be an empty string.");
        }


        // Stored before the locale mapping, so GaeaConfig keeps the raw code even if the resource
        // update below throws.
        GaeaConfig.language = mLanguage;
        try {
            //获取手机的语言配置信息，包括字体，语言等
            Resources resources = activity.getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            //将语言代码映射为对应的Locale，未知的使用英语
            GaeaLog.i("setLanguage", mLanguage);
            // Matching is exact and case-sensitive. "pt-BR" gives pt_BR, "id-ID" gives the legacy
            // Java code "in", and any code not listed, such as "en-US" or "pt-PT", falls back to
            // English.
            Locale sysLocale = mLanguage.equals("en") ? Locale.ENGLISH :
                    mLanguage.equals("de-DE") ? Locale.GERMAN :
                            mLanguage.equals("es-ES") ? new Locale("es") :
                                    mLanguage.equals("fr-FR") ? Locale.FRENCH :
                                            mLanguage.equals("id-ID") ? new Locale("in") :
                                                    mLanguage.equals("it-IT") ? Locale.ITALIAN :
                                                            mLanguage.equals("ja-JP") ? Locale.JAPANESE :
                                                                    mLanguage.equals("ko-KR") ? Locale.KOREAN :
                                                                            mLanguage.equals("pt-BR") ? new Locale("pt", "BR") :
                                                                                    mLanguage.equals("ru-RU") ? new Locale("ru") :
                                                                                            mLanguage.equals("th-TH") ? new Locale("th") :
                                                                                                    mLanguage.equals("tr-TR") ? new Locale("tr") :
                                                                                                            mLanguage.equals("vi-VN") ? new Locale("vi") :
                                                                                                                    mLanguage.equals("zh-CN") ? Locale.CHINA :
                                                                                                                            mLanguage.equals("zh-Hant-TW") ? Locale.TRADITIONAL_CHINESE :
                                                                                                                                    Locale.ENGLISH;

            // Sets both the configuration locale and the JVM default Locale, then applies the
            // configuration to this context's Resources.
            configuration.locale = sysLocale;
            Locale.setDefault(configuration.locale);
            GaeaLog.i("setLanguage", configuration.locale.toString());

            resources.updateConfiguration(configuration, dm);
            //清理缓存
            resources.flushLayoutCache();
            // The common request parameters are nulled on destroy, so the language is pushed into
            // them only while they exist.
            if (GaeaGameNetUtils.commonParametersInstance != null) {
                GaeaGameNetUtils.commonParametersInstance.put("language", mLanguage);
            }
        } catch (Exception e) {
            INIT_LISTENER.onError(-1, "Set Language fail");
            e.printStackTrace();
        }
    }



    /**
     * True only when the user singleton holds a non-null, non-empty login token.
     */
    public static boolean isLogin() {
        if (GaeaUser.getInstance().loginToken == null || GaeaUser.getInstance().loginToken.equals("")) {
            return false;
        }
        return true;
    }




    /**
     * When a device ID is already stored, PassportRequest starts at once on the caller's thread.
     * Otherwise the advertising ID is looked up on a new thread, which then starts
     * PassportRequest.
     */
    private static void getGoogleAdid(final Context activity) {
      if (GaeaGameSharedPreferencesUtil.getDeviceID(activity) == null) {
         new Thread(new Runnable() {
            public void run() {
               // prepare lets code on this thread create Handlers, and loop, called after
               // PassportRequest.init, keeps the thread serving their messages.
               Looper.prepare();
               try {
                  AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                  if (adInfo != null) {
                     String advertisingId = adInfo.getId();
                     boolean optOutEnabled = adInfo.isLimitAdTrackingEnabled();
                     GaeaLog.i(TAG, "advertisingId: " + advertisingId);
                     GaeaLog.i(TAG, "optOutEnabled: " + optOutEnabled);
                     // The ID and the limit-ad-tracking flag are saved only for a non-empty ID.
                     // PassportRequest still starts when the lookup returns null or throws.
                     if (!advertisingId.isEmpty()) {
                        GaeaGameSharedPreferencesUtil.setGoogleAdid(activity, advertisingId);
                        GaeaGameSharedPreferencesUtil.setAdidIsEnabled(activity,optOutEnabled);
                     }
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
               PassportRequest.init();
               Looper.loop();
            }
         }).start();
      } else {
         PassportRequest.init();
      }

    }

    /**
     * Passes the choice to AppsFlyer and copies it to GaeaGameUtil, unless
     * isConfigCollectAndroidID is true.
     */
    public static void setCollectAndroidID(boolean isID){
        if(!isConfigCollectAndroidID){
            AppsFlyerLib.getInstance().setCollectAndroidID(isID);
            GaeaGameUtil.isCollectAndroidID = isID;
        }
    }



    /*
    控制log
    true 开启控制台信息
    false 关闭控制台信息
     */
    public static void enableDebugLogging(boolean isOpen) {
        // Unlike init, this can also switch logging off, and it keeps isShowLog in step with the
        // logger.
        GaeaLog.setLoggingEnabled(isOpen);
        isShowLog = isOpen;
    }

    public static void gaeaAdPlayGame(Context context,String adUrl,String pid,String campaign,String adSetId){
        GaeaLog.i(TAG, "mobileAppTracker GaeaAdPlayGamer  "+adUrl);
        // Only logs the URL; the event itself is handled by GaeaGameADUtil.setCustomEvent.
        GaeaGameADUtil.setCustomEvent(context,adUrl,pid,campaign,adSetId);
    }

    public static void verifyLanguage(){
        try {
            //获取手机的语言配置信息，包括字体，语言等
            Configuration configuration = CONTEXT.getResources().getConfiguration();
            GaeaLog.i("verifyLanguage",GaeaConfig.getLanguage());
            // Compares Locale.toString form with the stored code. "en" equals "en" and is skipped,
            // while "zh-CN" never equals "zh_CN", so such languages are re-applied on every call.
            if(!configuration.locale.toString().equals(GaeaConfig.getLanguage())){
                setLanguage(CONTEXT,GaeaConfig.getLanguage());
            }
        }catch (Exception e){
            // A null CONTEXT, before init or after destroy, throws and lands here; it is reported
            // only if a listener still exists.
            if (INIT_LISTENER != null){
                INIT_LISTENER.onError(-1,"Set Language fail");
            }
            e.printStackTrace();
        }

    }



    /*
    打开用户中心页
     */
    public static void createUserCenter(Context activity,String serverId,String serverName,String roleId,String roleName){
        // All five arguments are required; each one throws the same message when missing.
        if (activity == null) {
            throw new NullPointerException("parameters is null or empty");
        }
        if (GaeaGameStringUtil.isEmpty(serverId)) {
            throw new NullPointerException("parameters is null or empty");
        }
        if (GaeaGameStringUtil.isEmpty(serverName)) {
            throw new NullPointerException("parameters is null or empty");
        }
        if (GaeaGameStringUtil.isEmpty(roleId)) {
            throw new NullPointerException("parameters is null or empty");
        }
        if (GaeaGameStringUtil.isEmpty(roleName)) {
            throw new NullPointerException("parameters is null or empty");
        }
        // The server and role values stay in NetConstant statics and replace any earlier ones.
        NetConstant.serverId = serverId;
        NetConstant.serverName = serverName;
        NetConstant.roleId = roleId;
        NetConstant.roleName = roleName;
        String serviceUrl = "";
        Map<String, String> params = new HashMap<>();
        params.put("gameId", GaeaConfig.getGameID());
        if (NetConstant.serverId != null){
            params.put("serverId", NetConstant.serverId);
        }
        if (NetConstant.serverName != null){
            params.put("serverName", NetConstant.serverName);
        }
        if (NetConstant.roleId != null){
            params.put("roleId", NetConstant.roleId);
        }
        if (NetConstant.roleName != null){
            params.put("roleName", NetConstant.roleName);
        }
        // The map of game id plus server and role fields is appended to the user-center URL. The
        // result reaches the activity as the "url" extra.
        serviceUrl = GaeaGameNetUtils.getUcUrlParams(GameURL.getUserCenterURL(),params);
        GaeaLog.i(TAG, "createUserCenter url : " + serviceUrl);
        Intent intent = new Intent(activity, GaeaGameUserCenterActivity.class);
        intent.putExtra("url", serviceUrl);
        activity.startActivity(intent);

    }

    /**
     * 打开登录中心，由登录模块处理
     */
    public static void showGaeaLoginCenter(Context context, IGaeaLoginCenterListener listener) {
        GaeaGameLogin.getInstance().showLoginCenter(context, listener);
    }

    /**
     * 支付，由支付模块处理
     */
    public static void gaeaPay(Context context, String productName, String currencyCode, String serverId,
                               String productId, String extra, IGaeaCallbackListener listener) {
        // Arguments pass through unchanged; the payment module does all checking and calls the
        // listener.
        GaeaGamePay.gaeaPay(context, productName, currencyCode, serverId, productId, extra, listener);
    }

    public static void gaeaOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        gaeaOnActivityResult(context, requestCode, resultCode, data, null);
    }

    /**
     * Results are forwarded only when a CallbackManager is given; the four-argument overload
     * passes null, so it just logs.
     */
    public static void gaeaOnActivityResult(Context context,int requestCode,int resultCode,Intent data, CallbackManager callbackManager) {
        GaeaLog.i(TAG, "OnActivityResult执行");
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    // 生命周期
    public static void gaeaSDKonStart(Context context) {
        // Each lifecycle hook acts only when the context has the same runtime class as CONTEXT, so
        // calls from other activities are ignored.
        if (CONTEXT != null && CONTEXT.getClass() == context.getClass()) {
            GaeaLog.i(TAG, "GaeaSDK onActivityStart执行");
        }
    }

    public static void gaeaSDKonStop(Context context) {
        if (CONTEXT != null && CONTEXT.getClass() == context.getClass()) {
            GaeaLog.i(TAG, "GaeaSDK onActivityStop执行");
        }
    }

    public static void gaeaSDKonResume(Context context) {
        if (CONTEXT != null && CONTEXT.getClass() == context.getClass()) {
            GaeaLog.i(TAG, "GaeaSDK onActivityResume执行");
            // On resume, the stored language is re-applied to CONTEXT's resources whenever its
            // locale string differs.
            verifyLanguage();
        }
    }

    public static void gaeaSDKonPause(Context context) {
        if (CONTEXT != null && CONTEXT.getClass() == context.getClass()) {
            GaeaLog.i(TAG, "GaeaSDK onActivityPause执行");
        }
    }

    public static void gaeaSDKonDestory(Context context) {
        if (CONTEXT != null && CONTEXT.getClass() == context.getClass()) {
            GaeaLog.i(TAG, "GaeaSDK onActivityDestory执行");
            try {
                // Clears the shared singletons and statics. After this, CONTEXT and INIT_LISTENER
                // are null until init runs again.
                GaeaGameNetUtils.commonParametersInstance = null;
                GaeaUser.getInstance().gaeaUserInstance = null;
                GaeaGameUtil.dismissProgressDialog();
                GaeaZKToast.onDestroy();
                if(GaeaGameHandler!=null){
                   // Passing null removes every pending callback and message before the handler
                   // reference is dropped.
                   GaeaGameHandler.removeCallbacksAndMessages(null);
                   GaeaGameHandler = null;
                }
                GaeaGameGaeaLoginNotice.onDestroy();
                GaeaGameHandlerManageUtil.onDestroy();
                GaeaGameImageUtil.getInstance().onDestroy();
                GaeaGameDBDao.getInstance(context).onDestroy();
                GaeaGameSharedPreferencesUtil.spInstance = null;
                CONTEXT = null;
                INIT_LISTENER = null;
                // Each module is destroyed by reflection in its own try, so a module missing from
                // the build or failing does not stop the others. Login is reached through its
                // getInstance object, while share and pay are static methods invoked with a null
                // receiver.
                try {
                    Class<?> clazz = Class.forName("com.welbetec.gaeagame.login.GaeaGameLogin");
                    Method method = clazz.getDeclaredMethod("getInstance");
                    Object object = method.invoke(null);
                    Method method1 = clazz.getDeclaredMethod("gaeaSDKonDestory", Context.class);
                    method1.invoke(object, context);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    Class<?> clazz = Class.forName("com.welbetec.gaeagame.share.GaeaGameShare");
                    Method method = clazz.getDeclaredMethod("gaeaSDKonDestory", Context.class);
                    method.invoke(null, context);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    Class<?> clazz = Class.forName("com.welbetec.gaeagame.gaeapay.GaeaGamePay");
                    Method method = clazz.getDeclaredMethod("gaeaSDKonDestory", Context.class);
                    method.invoke(null, context);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
