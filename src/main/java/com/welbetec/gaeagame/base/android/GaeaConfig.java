/*
 * Holds the SDK's settings in static fields that are filled from three sources. initLocalConfig
 * reads the bundled gaeaconfig.json asset for game ids and third-party login, payment and tracking
 * keys. setConfigurationParameters applies the server init reply: notice, float button, user
 * center, legal links, product list and channel-specific update data. setOperationConfigParam
 * applies a later banner and version reply, and initOperationConfig sends the signed request whose
 * answer goes to OperationConfigCallback. Every field is static and shared by the whole process,
 * so a later parse overwrites an earlier one. Update data from either server path ends in an
 * MSG_UPDATE message to GaeaGame.GaeaGameHandler.
 */
package com.welbetec.gaeagame.base.android;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.welbetec.gaeagame.base.android.constant.GameURL;
import com.welbetec.gaeagame.base.android.model.BannerItem;
import com.welbetec.gaeagame.base.android.utils.GaeaGameHandlerManageUtil;
import com.welbetec.gaeagame.base.android.utils.GaeaGameNetUtils;
import com.welbetec.gaeagame.base.gaeagameaccount.notice.GaeaGameGaeaLoginNotice;
import com.google.gson.Gson;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GaeaConfig {

    /**
     * Log tag used for every message written by this class.
     */
    static String TAG = "GaeaCommonConfig";

    /**
     * 横幅是否可关闭
     */
    private static int notice_webclose_disable;

    /**
     * 是否外部打开
     */
    private static int notice_browser_open = 0;

    /**
     * 浮标是否可关闭
     */
    private static int float_webclose_disable;

    /**
     * 是否外部打开
     */
    private static int float_browser_open = 0;

    /**
     * uc login webview是否可关闭
     */
    private static int uc_webclose_disable;

    /**
     * 是否外部打开
     */
    private static int uc_browser_open = 0;

    /**
     * 浮标包袋地址
     */
    private static String packageURL = "";

    /**
     * 浮标社区地址
     */
    private static String forumURL = "";

    /**
     * 客服邮箱地址
     */
    private static String cs_email = "";

    /**
     * 客户端版本号
     */
    private static String _clientVersion = "";

    /**
     * 浮标类型设置
     */
    private static int assistiveTypeOptions = 0;

    /**
     * 用户协议地址
     */
    private static String userAgreementURL = "";

    /**
     * 隐私政策地址
     */
    private static String privacyPolicyURL = "";

    /**
     * gaea横幅公告
     */
    private static boolean bannerVisible = false;

    /**
     * 本地配置的game_id
     */
    public static String game_id;
    /**
     * Read with optString, so it is an empty string when the key is absent from the asset, and
     * null until initLocalConfig runs.
     */
    public static String developer_product_id;
    public static String platform_source; //配置渠道名称
    /**
     * optInt gives 0 when pay_channel_id is missing or not numeric.
     */
    public static int pay_channel_id;
    public static final String PLATFORM_SOURCE_OVEASEAS = "overseas";
    public static final String PLATFORM_SOURCE_BURNINGGAME = "burninggame";

    /**
     * google sign in 需要的配置值
     */
    public static String clientId;
    /**
     * Taken from reversed_clientid in the googlesignin section. If clientid is missing, getString
     * throws first and this field stays unset.
     */
    public static String URIScheme;
    /**
     * facebook 需要的配置值
     */
    public static String AppId_fb;
    public static String ADKey_fb;
    /**
     * Set only when the facebook section has a non-null secret; the log line records that it
     * loaded but not its value.
     */
    public static String APPSecret_fb;
    public static String callbackurl_fb;
    public static String shareLinkUrl = "http://passport.sdk-host.example/agreement/facebook";
    /**
     * twitter 需要的配置值
     */
    public static String oauthConsumerKey_twitter;
    /**
     * Read after key and before callback. getString throws at the first missing entry, so a
     * partial twitter section leaves the later fields unset.
     */
    public static String oauthConsumerSecret_twitter;
    public static String oauthCallback_twitter;
    /**
     * google play支付 需要的配置值
     */
    public static String google_play_key;

    /**
     * one store 支付 需要的配置值
     */
    public static String onestore_pay_key;

    /**
     * Blue Pay 支付 需要的配置值
     */
    public static String bluepay_key;
    /**
     * getInt also accepts a numeric string such as "42"; any other value throws, and
     * bluepay_promotionId then keeps its default.
     */
    public static int bluepay_appId;
    /**
     * The default stays when the bluepay section lacks promotionId or when reading key or appId
     * fails first.
     */
    public static String bluepay_promotionId = "1000";

    /**
     * 更新版本信息
     */
    public static String latest_version;
    /**
     * Written both by the channel path in setConfigurationParameters and by the gaea_version path
     * in setOperationConfigParam; whichever runs last wins.
     */
    public static String down_url;

    /**
     * Filled with the keys of android_product_id. The list is only appended to and is never
     * cleared here, so each parse adds its keys again.
     */
    public static ArrayList<String> GAEASkuItems = new ArrayList<String>();

    /**
     * Replaced from pay.pay_channel in the asset; stays 1 when that section or key is missing or
     * not numeric.
     */
    public static int PAY_CHANNEL = 1;
    /**
     * Stays an empty string rather than null when the asset has no appsFlyer DevKey.
     */
    public static String Appflyer_Dev_Key = "";
    /**
     * 支付气泡控制
     */
    public static Map<String, String> payPromptMap = new HashMap<String, String>();

    /**
     * Server paths set this with getString, so a JSON number 1 also becomes the string "1" that
     * isForcedUpdate looks for.
     */
    public static String forced_update = "0";  // 強制更新


    public static final String GAEA_SHARE_LINK_URL = "http://passport.sdk-host.example/agreement/facebook";
    /**
     * FOR INS
     */
    public static String INS_SHAREACTIVITY_NAME = "";

    /**
     * 市场包名
     */
    public static String marketPkg = "";


    /**
     * Each flag is a distinct power of two, so flags combine with |. For example, 10 is 8 | 2
     * (guest plus facebook), and (loginTypeOptions & GAEA_LOGIN_TYPE_GUEST) != 0 tests one flag.
     */
    public static final int GAEA_LOGIN_TYPE_GOOGLE = 1;
    public static final int GAEA_LOGIN_TYPE_FACEBOOK = 2;
    public static final int GAEA_LOGIN_TYPE_TWITTER = 4;
    public static final int GAEA_LOGIN_TYPE_GUEST = 8;
    public static final int GAEA_LOGIN_TYPE_GAEA = 16;
    /**
     * 登录类型，按位组合
     */
    public static int loginTypeOptions = 0;

    /**
     * Set from other.accept_privacy with getInt; stays 0 when the server omits it.
     */
    private static int accept_privacy = 0;

    /**
     * 各模块版本号
     */
    private static Map<String, String> versionNameMap = new HashMap<String, String>();
    /**
     * 默认对应版本号
     */
    public final static String GAEASDK_VERSION_NAME = "2.4.0";
    /**
     * Module version strings; the ones put into versionNameMap by the static block below are what
     * getVersionName reports.
     */
    public final static String GAEALIB_VERSION_NAME = "v1.0.0";
    public final static String GAEABASE_VERSION_NAME = "v1.0.0";
    public final static String GAEALOGIN_VERSION_NAME = "v1.0.0";
    public final static String GAEASHARE_VERSION_NAME = "v1.0.0";
    public final static String GAEAPAY_VERSION_NAME = "v1.0.0";
    public final static String DGDPAY_VERSION_NAME = "v1.0.0";
    public final static String GOOGLEPAY_VERSION_NAME = "v1.0.0";
    public final static String MYCARD_VERSION_NAME = "v1.0.0";
    public final static String BLUEPAY_VERSION_NAME = "v1.0.0";
    public final static String ONESTORE_VERSION_NAME = "v1.0.0";

    static {
        // Runs once at class load, so the map holds these defaults before any getVersionName call.
        // Its keys become the field names in that method's JSON.
        versionNameMap.put("GAEASDK", GAEASDK_VERSION_NAME);
        versionNameMap.put("GAEALIB", GAEALIB_VERSION_NAME);
        versionNameMap.put("GAEABASE", GAEABASE_VERSION_NAME);
        versionNameMap.put("GAEALOGIN", GAEALOGIN_VERSION_NAME);
        versionNameMap.put("GAEASHARE", GAEASHARE_VERSION_NAME);
        versionNameMap.put("GAEAPAY", GAEAPAY_VERSION_NAME);
        versionNameMap.put("DGDPAY", DGDPAY_VERSION_NAME);
        versionNameMap.put("GOOGLEPAY", GOOGLEPAY_VERSION_NAME);
        versionNameMap.put("MYCARD", MYCARD_VERSION_NAME);
    }

    /**
     * Copies fields from the app's gaeaconfig.json asset into the static settings. Each provider
     * section has its own try, so a missing or mistyped key ends only that section, after any
     * fields it had already assigned. An unreadable asset or malformed JSON is logged and changes
     * no field, because the JSONObject is built before any assignment. Sections are tested with
     * isNull, which is true both for an absent key and for an explicit JSON null.
     */
    public static void initLocalConfig(Context context) {
        String content = "";
        try {
            GaeaLog.i(TAG, "开始解析本地配置项");
            // Throws IOException when the asset does not exist; the catch at the end of the method
            // handles it.
            InputStream in = context.getAssets().open("gaeaconfig.json");
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            in.close();
            // Decoded with the platform default charset, which on Android is UTF-8.
            content = new String(buffer);
            JSONObject jsonObject = new JSONObject(content);
            try {
                // The opt getters return an empty string or 0 instead of throwing, so these four
                // fields always get a value once the JSON parses.
                platform_source = jsonObject.optString("platform_source"); // 渠道名称
                game_id = jsonObject.optString("game_id");
                developer_product_id = jsonObject.optString("developer_product_id");
                pay_channel_id = jsonObject.optInt("pay_channel_id");
                //是否收集android id
                if(jsonObject.has("collect_android_id")){
                    GaeaGame.isConfigCollectAndroidID = true;
                    GaeaGame.setCollectAndroidID(jsonObject.optBoolean("collect_android_id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!jsonObject.isNull("googlesignin")) {
                try {
                    JSONObject jsonSignIn = jsonObject
                            .getJSONObject("googlesignin");
                    GaeaLog.i(TAG, "开始解析googlelogin");
                    // getString throws when clientid is missing, which also skips the
                    // reversed_clientid read.
                    clientId = jsonSignIn.getString("clientid");
                    GaeaLog.i(TAG, clientId);
                    URIScheme = jsonSignIn.getString("reversed_clientid");
                    GaeaLog.i(TAG, URIScheme);
                } catch (Exception e) {
                    e.getStackTrace();
                    GaeaLog.e(TAG,e.getMessage());
                }
            }

            if (!jsonObject.isNull("facebook")) {
                try {
                    GaeaLog.i(TAG, "FacebookSdk sdkInitialize:");
                    JSONObject jsonfacebook = jsonObject.getJSONObject("facebook");
                    // Each facebook field is guarded on its own, so a section with only some keys
                    // fills just those fields.
                    if (!jsonfacebook.isNull("key")) {
                        AppId_fb = jsonfacebook.getString("key");
                        GaeaLog.i(TAG, "facebook_appid:" + AppId_fb);
                    }
                    if (!jsonfacebook.isNull("secret")) {
                        APPSecret_fb = jsonfacebook.getString("secret");
                        GaeaLog.i(TAG, "facebook_APPSecret loaded");
                    }
                    if (!jsonfacebook.isNull("key")) {
                        ADKey_fb = jsonfacebook.getString("key");
                        GaeaLog.i(TAG, "facebook_ADKey:" + ADKey_fb);
                    }
                    if (jsonfacebook.has("shareLinkUrl")) {
                        shareLinkUrl = jsonfacebook.getString("shareLinkUrl");
                    }
                    if (!jsonfacebook.isNull("callback")) {
                        callbackurl_fb = jsonfacebook.getString("callback");
                        GaeaLog.i(TAG, "facebook_callbackurl:" + callbackurl_fb);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                    GaeaLog.e(TAG,e.getMessage());
                }
            }

            if (!jsonObject.isNull("twitter")) {
                try {
                    JSONObject jsontwitter = jsonObject.getJSONObject("twitter");
                    oauthConsumerKey_twitter = jsontwitter.getString("key");
                    oauthConsumerSecret_twitter = jsontwitter.getString("secret");
                    oauthCallback_twitter = jsontwitter.getString("callback");
                    GaeaLog.i(TAG, "oauthConsumerKey_twitter:" + oauthConsumerKey_twitter);
                    GaeaLog.i(TAG, "oauthConsumerSecret_twitter loaded");
                    GaeaLog.i(TAG, "oauthCallback_twitter:" + oauthCallback_twitter);
                } catch (Exception e) {
                    e.getStackTrace();
                    GaeaLog.e(TAG,e.getMessage());
                }
            }
            if (!jsonObject.isNull("pay")) {
                try{
                    JSONObject obj = jsonObject.getJSONObject("pay");
                    // getInt throws on a missing or non-numeric pay_channel, which keeps the
                    // default of 1.
                    PAY_CHANNEL = obj.getInt("pay_channel");
                    GaeaLog.i(TAG,"pay_channel:"+PAY_CHANNEL);
                }catch (Exception e){
                    e.getStackTrace();
                    GaeaLog.e(TAG,e.getMessage());
                }
            }
            if (!jsonObject.isNull("googleplay")) {
                try{
                    JSONObject object = jsonObject.getJSONObject("googleplay");
                    google_play_key = object.getString("key");
                    GaeaLog.i(TAG,"google_play_key:"+google_play_key);
                }catch (Exception e){
                    e.getStackTrace();
                    GaeaLog.e(TAG,e.getMessage());
                }
            }

            if(!jsonObject.isNull("onestore")){
                try{
                    JSONObject object = jsonObject.getJSONObject("onestore");
                    onestore_pay_key = object.getString("key");
                    GaeaLog.i(TAG,"onestore_key:"+onestore_pay_key);
                }catch (Exception e){
                    GaeaLog.e(TAG,e.getMessage());
                }
            }
            if(!jsonObject.isNull("bluepay")){
                try{
                    JSONObject object = jsonObject.getJSONObject("bluepay");
                    bluepay_key = object.getString("key");
                    GaeaLog.i(TAG,"bluepay_key loaded");

                    bluepay_appId = object.getInt("appId");
                    GaeaLog.i(TAG,"bluepay_appId:"+bluepay_appId);

                    bluepay_promotionId = object.getString("promotionId");
                    GaeaLog.i(TAG,"bluepay_promotionId:"+bluepay_promotionId);
                }catch (Exception e){
                    GaeaLog.e(TAG,e.getMessage());
                }
            }
            if (!jsonObject.isNull("appsFlyer")) {
                try{
                    JSONObject obj = jsonObject.getJSONObject("appsFlyer");
                    // getString throws on a missing DevKey, leaving the empty default in place.
                    Appflyer_Dev_Key = obj.getString("DevKey");
                    GaeaLog.i(TAG,"appsflyer_key:"+Appflyer_Dev_Key);
                }catch (Exception e){
                    e.getStackTrace();
                    GaeaLog.e(TAG,e.getMessage());
                }
            }

        } catch (IOException e) {
            GaeaLog.e(TAG, e.toString());
        } catch (JSONException e) {
            GaeaLog.e(TAG,e.toString());
        }
    }


    /**
     * 初始化客户端版本号
     */
    public static void setInitParameters() {
        // Reads the version name through GaeaGame.CONTEXT, so that context must already be set.
        // trim removes surrounding whitespace.
        _clientVersion = String.valueOf(GaeaGameUtil.getVersionName(GaeaGame.CONTEXT)).trim();
    }

    /**
     * 初始化配置项目
     */
    public static boolean setConfigurationParameters(JSONObject jsonObject) {
        GaeaLog.d(TAG, "开始解析 init数据");
        GaeaLog.i(TAG, "开始解析 init数据" + jsonObject);
        // Returns false for null input, or when an exception escapes the section handlers.
        // Sections that catch their own errors still let the method return true.
        if (jsonObject == null) {
            return false;
        }
        if (jsonObject instanceof JSONObject) {
            try {
                // gaea_notice is read first because its useUnConfig value gates the custom banner
                // step that follows.
                if (!jsonObject.isNull("gaea_notice")) {
                    try {
                        JSONObject jo_gaea_notice = jsonObject.getJSONObject("gaea_notice");
                        if (jo_gaea_notice != null) {
                            if (!jo_gaea_notice.isNull("open")) {
                                // Only the value 1 sets bannerVisible, and nothing here sets it
                                // back to false, so once true it stays true across later calls.
                                int open = jo_gaea_notice.getInt("open");
                                GaeaLog.i(TAG, "gaea_notice ===> " + open);
                                if (open == 1) {
                                    bannerVisible = true;
                                }
                            }
                            if (!jo_gaea_notice.isNull("close_disable")) {
                                String close_disable = jo_gaea_notice.getString("close_disable");
                                // Integer.parseInt throws NumberFormatException on non-numeric
                                // text. The catch below then also skips browser_open and
                                // useUnConfig in this block.
                                notice_webclose_disable = Integer.parseInt(close_disable);
                                GaeaLog.i(TAG, "close_disable ===> " + notice_webclose_disable);
                            }
                            if (!jo_gaea_notice.isNull("browser_open")) {
                                String browser_open = jo_gaea_notice.getString("browser_open");
                                notice_browser_open = Integer.parseInt(browser_open);
                                GaeaLog.i(TAG, "browser_open ===> " + notice_browser_open);
                            }
                            if (!jo_gaea_notice.isNull("useUnConfig")) {
                                useUnConfig_banner = jo_gaea_notice.getInt("useUnConfig");
                                GaeaLog.i(TAG, "useUnConfig_banner ===> " + useUnConfig_banner);
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                        GaeaLog.e(TAG,e.getMessage());
                    }
                }
                // useUnConfig_banner is static, so a value from an earlier reply still applies
                // when this reply lacks gaea_notice.
                if (useUnConfig_banner == 1) {
                    JSONObject imageJson = null;
                    JSONObject imageURLJson = null;
                    try {
                        if (!jsonObject.isNull("notice_images")) {
                            imageJson = jsonObject.getJSONObject("notice_images");
                        }
                    } catch (JSONException e) {
                        e.getStackTrace();
                    }
                    try {
                        if (!jsonObject.isNull("notice_image_links")) {
                            imageURLJson = jsonObject.getJSONObject("notice_image_links");
                        }
                    } catch (JSONException e) {
                        e.getStackTrace();
                    }
                    GaeaLog.i(TAG, "imageURLJson: " + imageJson);
                    GaeaLog.i(TAG, "imageLinkJson: " + imageURLJson);
                    // Custom banners need a non-empty notice_images object. The links object may
                    // be null and is passed on as it is.
                    if (imageJson != null && imageJson.length() > 0) {
                        // An exception from here is not caught locally. The outer catch makes the
                        // method return false and skips every later section.
                        GaeaGameGaeaLoginNotice.initOwnBanner(GaeaGame.CONTEXT,imageJson,imageURLJson);
                    }
                }
                if (!jsonObject.isNull("other")) {
                    try {
                        GaeaLog.i(TAG, "other:");
                        JSONObject jo_other = jsonObject.getJSONObject("other");
                        if (!jo_other.isNull("cs_email")) {
                            GaeaLog.i(TAG, "cs_email:" + jo_other.getString("cs_email"));
                            cs_email = jo_other.getString("cs_email");
                        }
                        if (!jo_other.isNull("loginbtn_ext")) {
                            // A non-zero value assigned before this call takes precedence over
                            // loginbtn_ext. With 0, a server value such as 24 (16 | 8) enables the
                            // gaea and guest buttons.
                            if (loginTypeOptions == 0)
                                loginTypeOptions = jo_other.getInt("loginbtn_ext");
                        }
                        String url = "";
                        // The _txt key wins when both exist. When neither key is present,
                        // userAgreementURL keeps its previous value; privacyPolicyURL below
                        // follows the same rule.
                        if (!jo_other.isNull("user_agreement_txt")) {
                            url = jo_other.getString("user_agreement_txt");
                            userAgreementURL = url;
                        } else if (!jo_other.isNull("user_agreement")) {
                            url = jo_other.getString("user_agreement");
                            userAgreementURL = url;
                        }
                        if (!jo_other.isNull("privacy_policy_txt")) {
                            url = jo_other.getString("privacy_policy_txt");
                            privacyPolicyURL = url;
                        } else if (!jo_other.isNull("privacy_policy")) {
                            url = jo_other.getString("privacy_policy");
                            privacyPolicyURL = url;
                        }
                        if (!jo_other.isNull("accept_privacy")) {
                            accept_privacy = jo_other.getInt("accept_privacy");
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                        GaeaLog.e(TAG,e.getMessage());
                    }
                }
                //小m浮标设置
                if (!jsonObject.isNull("FloatBtnConfig")) {
                    try {
                        JSONObject jo_FloatBtnConfig = jsonObject.getJSONObject("FloatBtnConfig");
                        if (jo_FloatBtnConfig != null) {
                            if (!jo_FloatBtnConfig.isNull("floatbtn_ext")) {
                                // Each FloatBtnConfig key is optional, and a missing one keeps the
                                // value from an earlier reply.
                                assistiveTypeOptions = jo_FloatBtnConfig.getInt("floatbtn_ext");
                            }
                            if (!jo_FloatBtnConfig.isNull("package_url")) {
                                packageURL = jo_FloatBtnConfig.getString("package_url");
                            }
                            if (!jo_FloatBtnConfig.isNull("forum_url")) {
                                forumURL = jo_FloatBtnConfig.getString("forum_url");
                            }
                            if (!jo_FloatBtnConfig.isNull("close_disable")) {
                                String close_disable = jo_FloatBtnConfig.getString("close_disable");
                                float_webclose_disable = Integer.parseInt(close_disable);
                                GaeaLog.i(TAG, "close_disable ===> " + float_webclose_disable);
                            }
                            if (!jo_FloatBtnConfig.isNull("browser_open")) {
                                String browser_open = jo_FloatBtnConfig.getString("browser_open");
                                float_browser_open = Integer.parseInt(browser_open);
                                GaeaLog.i(TAG, "browser_open ===> " + float_browser_open);
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                        GaeaLog.e(TAG,e.getMessage());
                    }
                }

                // Uses the same close_disable and browser_open pair as gaea_notice and
                // FloatBtnConfig, but stores it in the separate uc_ fields.
                if (!jsonObject.isNull("user_center")) {
                    try {
                        JSONObject user_center = jsonObject.getJSONObject("user_center");
                        if (user_center != null) {
                            if (!user_center.isNull("close_disable")) {
                                String close_disable = user_center.getString("close_disable");
                                uc_webclose_disable = Integer.parseInt(close_disable);
                                GaeaLog.i(TAG, "uc_webclose_disable ===> " + uc_webclose_disable);
                            }
                            if (!user_center.isNull("browser_open")) {
                                String browser_open = user_center.getString("browser_open");
                                uc_browser_open = Integer.parseInt(browser_open);
                                GaeaLog.i(TAG, "uc_browser_open ===> " + uc_browser_open);
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                        GaeaLog.e(TAG,e.getMessage());
                    }
                }
                if (!jsonObject.isNull("android_product_id")) {
                    try {
                        Gson gson = new Gson();
                        Type type = new PayPromptTypeToken().getType();
                        JSONObject jo_android_product = jsonObject.getJSONObject("android_product_id");
                        // payPromptMap is replaced by the Gson result, not merged. Its keys are
                        // the same product ids that the loop below appends to GAEASkuItems.
                        payPromptMap = gson.fromJson(jo_android_product.toString(), type);
                        GaeaLog.i(TAG,"开始解析android_product_id");
                        Iterator<?> it = jo_android_product.keys();
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            GaeaLog.i(TAG, "商品Item：" + key);
                            GaeaConfig.GAEASkuItems.add(key);
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                        GaeaLog.e(TAG,e.getMessage());
                    }
                }
                //下载及升级平台
                try {
                    Iterator<?> it = jsonObject.keys();
                    // 读取AndroidManifest里的gata_channel
                    updateChannel = GameUtils.getApplicationMetaData(GaeaGame.CONTEXT,"gata_channel");
                    // Spaces are removed and letters lowercased, so a gata_channel of "Google
                    // Play" becomes update_googleplay. An empty or null value falls back to
                    // update_gaea.
                    updateChannel = !TextUtils.isEmpty(updateChannel) ? "update_" + updateChannel.replaceAll(" ", "").toLowerCase() : "update_gaea";
                    // Scans the reply keys for an exact match with updateChannel. A matching
                    // section whose useUnConfig is not 1 is ignored, and no message is sent.
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        if (key.equals(updateChannel)) {
                            GaeaLog.i(TAG, "upadte_channel：" + key);
                            JSONObject channel_json = jsonObject.getJSONObject(key);
                            // A useUnConfig that is present but not numeric makes getInt throw.
                            // The catch below then ends the scan without logging.
                            if (channel_json.has("useUnConfig") && channel_json.getInt("useUnConfig") == 1) {
                                if (channel_json.has("latest_version")) {
                                    latest_version = channel_json.getString("latest_version");
                                    GaeaLog.i(TAG, "latest_version:" + latest_version);
                                }
                                if (channel_json.has("down_url")) {
                                    down_url = channel_json.getString("down_url");
                                    GaeaLog.i(TAG, "down_url:" + down_url);
                                }
                                if (channel_json.has("marketPkg")) {
                                    marketPkg = channel_json.getString("marketPkg");
                                    GaeaLog.i(TAG, "marketPkg:" + marketPkg);
                                }
                                if (channel_json.has("forced_update")) {
                                    forced_update = channel_json.getString("forced_update");
                                    GaeaLog.i(TAG, "forced_update:" + forced_update);
                                }
                                // The update prompt is sent once; the break stops the key scan.
                                Message msg = new Message();
                                msg.what = GaeaGameHandlerManageUtil.MSG_UPDATE;
                                msg.obj = GaeaGame.CONTEXT;
                                GaeaGame.GaeaGameHandler.sendMessage(msg); //处理更新弹窗
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }

                // Only ins_share is read. When it is absent, INS_SHAREACTIVITY_NAME keeps its
                // earlier value, which is empty by default.
                if (!jsonObject.isNull("ins")) {
                    try {
                        JSONObject ins = jsonObject.getJSONObject("ins");
                        if (!ins.isNull("ins_share")) {
                            INS_SHAREACTIVITY_NAME = ins.getString("ins_share");
                        }
                        GaeaLog.i(TAG, "INS_SHAREACTIVITY_NAME : " + INS_SHAREACTIVITY_NAME);
                    } catch (Exception e) {
                        e.getStackTrace();
                        GaeaLog.e(TAG,e.getMessage());
                    }
                }
            } catch (Exception e) {
                GaeaLog.i(TAG, "JSONException :" + e.getMessage());
                return false;
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * 异步同步操作公告
     */
    public static void initOperationConfig() {
        // TreeMap hands the parameters to signParam in sorted key order, so configStr comes before
        // gameId.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("gameId", getGameID());
        map.put("configStr", "banner,update");
        // Sends an asynchronous POST to the app-config URL and returns at once; the reply is
        // handled by OperationConfigCallback.
        GaeaGameNetUtils.asyncRequest(GameURL.getAppConfigURL(), GaeaGameNetUtils.signParam(map),
                "POST", new OperationConfigCallback());
    }

    /**
     * 初始化配置选项
     */
    static void setOperationConfigParam(JSONObject jsonObject) {
        // Expects a non-null object. A null argument fails at this first isNull call with a
        // NullPointerException that no try here catches.
        if (!jsonObject.isNull("banner")) {
            try {
                String bannerStr = jsonObject.getString("banner");
                GaeaLog.i(TAG, "bannerStr = " + bannerStr);
                // An empty banner string is skipped, so this reply does not initialize the
                // operation banner.
                if (!TextUtils.isEmpty(bannerStr)) {
                    GaeaGameGaeaLoginNotice.initOperationBanner(GaeaGame.CONTEXT,bannerStr);
                }
            } catch (Exception e) {
                e.getStackTrace();
                GaeaLog.e(TAG,e.getMessage());
            }
        }

        if (!jsonObject.isNull("gaea_version")) {
            try {
                // getJSONObject rejects a gaea_version that is not an object, such as a plain
                // number, and the catch logs it. An empty object sends no update message.
                JSONObject jo_gaea_version = jsonObject.getJSONObject("gaea_version");
                if (jo_gaea_version.length() > 0 && !jo_gaea_version.equals("0")) {
                    if (jo_gaea_version.has("latest_version")) {
                        latest_version = jo_gaea_version.getString("latest_version");
                        GaeaLog.i(TAG, "latest_version:" + latest_version);
                    }
                    if (jo_gaea_version.has("down_url")) {
                        down_url = jo_gaea_version.getString("down_url");
                        GaeaLog.i(TAG, "down_url:" + down_url);
                    }
                    if (jo_gaea_version.has("marketPkg")) {
                        marketPkg = jo_gaea_version.getString("marketPkg");
                        GaeaLog.i(TAG, "marketPkg:" + marketPkg);
                    }
                    if (jo_gaea_version.has("forced_update")) {
                        forced_update = jo_gaea_version.getString("forced_update");
                    }
                    // This is the same update message as the channel path in
                    // setConfigurationParameters. Both paths can fire in one session.
                    Message msg = new Message();
                    msg.what = GaeaGameHandlerManageUtil.MSG_UPDATE;
                    msg.obj = GaeaGame.CONTEXT;
                    GaeaGame.GaeaGameHandler.sendMessage(msg); //处理更新弹窗
                }
            } catch (Exception e) {
                e.getStackTrace();
                GaeaLog.e(TAG,e.getMessage());
            }
        }

    }

    public static boolean isForcedUpdate() {
        // With the constant first, equals returns false for null, so this is false until
        // forced_update holds exactly "1".
        return "1".equals(forced_update);
    }

    /**
     * Builds a JSON string from versionNameMap, such as {"GAEASDK":"2.4.0",...}. HashMap iteration
     * order is unspecified, so key order in the string can vary. An empty string is returned if
     * building fails.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            JSONObject versionJson = new JSONObject();
            Set<Map.Entry<String, String>> entrys = versionNameMap.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                versionJson.put(entry.getKey(), entry.getValue());
            }
            versionName = versionJson.toString();
            GaeaLog.d(TAG, "versionName=" + versionName);
        } catch (Exception e) {
            GaeaLog.e(TAG, e.toString());
        }
        return versionName;
    }

    public static String getForumURL() {
        return forumURL;
    }

    public static String getPackageURL() {
        return packageURL;
    }

    public static String getCs_email() {
        return cs_email;
    }

    /**
     * Empty until setInitParameters runs.
     */
    public static String getClientVersion() {
        return _clientVersion;
    }

    public static int getWebCloseDisable() {
        return notice_webclose_disable;
    }

    public static int getBrowserOpen() {
        return notice_browser_open;
    }

    public static int getFloatWebCloseDisable() {
        return float_webclose_disable;
    }

    public static int getFloatBrowserOpen() {
        return float_browser_open;
    }

    public static int getUcWebCloseDisable() {
        return uc_webclose_disable;
    }

    public static int getUcBrowserOpen() {
        return uc_browser_open;
    }

    public static int getAssistiveTypeOptions() {
        return assistiveTypeOptions;
    }

    public static String getLatestVersion() {
        return latest_version;
    }

    public static boolean isBannerVisible() {
        return bannerVisible;
    }

    /**
     * Null until initLocalConfig has run; initOperationConfig sends whatever this returns as
     * gameId.
     */
    public static String getGameID() {
        return game_id;
    }

    public static String getUserAgreementURL() {
        return userAgreementURL;
    }

    public static String getPrivacyPolicyURL() {
        return privacyPolicyURL;
    }

    public static int getAccept_privacy() {
        return accept_privacy;
    }


    /**
     * A bitwise combination of the GAEA_LOGIN_TYPE_ flags, or 0 until it is set locally or from
     * loginbtn_ext.
     */
    public static int getLoginTypeOptions() {
        return loginTypeOptions;
    }

    /**
     * Set from gaea_notice.useUnConfig. A value of 1 makes setConfigurationParameters load custom
     * banner images from notice_images.
     */
    private static int useUnConfig_banner = 0;

    public static List<BannerItem> getBannerItemList() {
        return bannerItemList;
    }

    private static List<BannerItem> bannerItemList;

    /**
     * Holds the computed update_ key once setConfigurationParameters reaches its update step; null
     * before that.
     */
    public static String updateChannel; // 渠道判定

    public static String language;

    public static String getLanguage() {
        return language;
    }
}
