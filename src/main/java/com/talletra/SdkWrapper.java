/*
 * Bridges a Unity game to the GaeaGame account/payment SDK and the GATAAgent analytics SDK, with
 * results going back to Unity as UnityUtils messages. Unity calls the static entry points, most of
 * which hop onto the UI thread via mainActivity before calling either SDK. initSDK must succeed
 * (setting mRetInitSDK) before loginSDK shows the login center, and purchase falls back to
 * loginSDK while GaeaGame reports no login. Activity lifecycle overrides forward to GaeaGame,
 * onCreate starts analytics, and onSetLanguage picks the SDK language and then calls initSDK. OBB
 * expansion runs an OBBTask that reports progress and completion back through this class as its
 * listener.
 */
package com.talletra;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dw.logger.DWLogger;
import com.dw.obbHelper.OBBTask;
import com.dw.obbHelper.OBBUpdateListener;
import com.dw.utils.Common;
import com.dw.utils.SystemUtils;
import com.dw.utils.UnityUtils;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.IGaeaCallbackListener;
import com.welbetec.gaeagame.base.android.IGaeaLoginCenterListener;
import com.welbetec.gaeagame.base.android.utils.GaeaGameNetUtils;
import com.quadatix.android.gatasdkbase.GATAAgent;
import com.quadatix.android.gatasdkbase.GATAConstant;

import org.json.JSONObject;

/**
 * 对渠道代码SDK wrapper
 * 需要继承SdkWrapperBase 实现相关接口方便调用
 */
public class SdkWrapper extends SdkWrapperBase implements OBBUpdateListener {

	private final static String TAG = "SdkWrapper";
	private static final String GAME_ID = "720045";

	/**
	 * Becomes true only inside the init onSuccess callback, which runs after initSDK returns, so
	 * calls made before that callback still see false.
	 */
	private static boolean mRetInitSDK = false;
	//for gaea sdk language
	private static String mLanguage = "en";

	private Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});

	public static void initSDK() {
		// Once init has succeeded, later calls, including the one from onSetLanguage, return here,
		// so the language used is the one current at the first successful init.
		if (mRetInitSDK) {
			DWLogger.warning(TAG, "already successed to init sdk");
			return;
		}

		GaeaGame.enableDebugLogging(!isReleaseVersion());
		com.welbetec.gaeagame.base.android.GaeaGame.setCollectAndroidID(true);
		// Sets the SDK's shared common-parameters instance to null before init runs.
		GaeaGameNetUtils.commonParametersInstance = null;

		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GaeaGame.init(mainActivity, mLanguage, GAME_ID,
						new IGaeaCallbackListener() {
							@Override
							public void onSuccess(String s) {
								mRetInitSDK = true;
								DWLogger.debug(TAG, true, "initSDK::onSuccess: %s", s);
							}

							@Override
							public void onCancel(String s) {
								DWLogger.warning(TAG, true, "initSDK::onCancel: %s", s);
							}

							@Override
							public void onError(int i, String s) {
								DWLogger.error(TAG, true,
										"initSDK::onError: code->%s, message->%s", i, s);

							}
						});
			}
		});
	}


	/**
	 * Configures collection flags before initGATA and registers a device token after it.
	 */
	public static void initDataSDK() {
		GATAAgent.setCollectDeviceInfo(false);
		GATAAgent.setCollectAndroidID(true);
		GATAAgent.setCanLocation(false);
		GATAAgent.initGATA(mainActivity, GATAConstant.GATACountry.GATA_EUROPE);
		String deviceToken = Common.getUniquePsuedoID();
		GATAAgent.registDeviceToken(deviceToken);
	}


	public static void loginSDK() {

		// reinit sdk
		if (!mRetInitSDK) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initSDK();
					UnityUtils.sendMessage(UnityUtils.CB_SDK_LOGIN, UnityUtils.RET_FAIL, ",,,");
				}
			});
			return;
		}

		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GaeaGame.showGaeaLoginCenter(mainActivity,
						new IGaeaLoginCenterListener() {
							/**
							 * 登录中心返回结果为：success
							 * @param type    登录类型
							 * @param message 登录中心提示信息
							 * @param data    登录返回的 JSON 数据
							 */
							@Override
							public void onSuccess(String type, String message, String data) {
								DWLogger.debug(TAG, true,
										"sdk login success, type=%s, message=%s, data=%s", type, message, data);
								// The data sent to Unity is the "user_id,sign,type" string built
								// by getUserInfo.
								UnityUtils.sendMessage(UnityUtils.CB_SDK_LOGIN, UnityUtils.RET_SUCCESS, getUserInfo(type, data));
							}
							/**
							 * 登录中心返回结果为：error
							 * @param type    失败类型
							 * @param message 错误提示信息
							 * @param data    失败信息中返回的额外数据
							 */
							@Override
							public void onError(String type, String message, String data) {
								// The SDK's error text is shown to the player before the failure
								// goes to Unity.
								Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
								DWLogger.error(TAG, true,
										"sdk login failed, type=%s, message=%s, data=%s", type, message, data);
								// login failed
								UnityUtils.sendMessage(UnityUtils.CB_SDK_LOGIN, UnityUtils.RET_FAIL, getUserInfo(type, data));
							}

							// 返回 "user_id,sign,type"
							private String getUserInfo(String type, String data) {
								String userId = "";
								String sign = "";
								try {
									JSONObject jsonObject = new JSONObject(data);
                                    userId = jsonObject.optString("user_id");
                                    sign = jsonObject.optString("sign");
								} catch (Exception e) {
									e.printStackTrace();
								}

								return Common.stringFormat("%s,%s,%s", userId, sign, type);
							}
						});
			}
		});
	}


	/*****************************************************************
	 * SDK支付接口
	 *****************************************************************
	 * @param payDetails 支付参数信息，逗号分隔
	 *
	 */
	public static void purchase(final String payDetails)
	{
		DWLogger.debug(TAG, true, "start pay, detail=%s", payDetails);
		// Without a logged-in user, the purchase is dropped and the login flow starts. Unity gets
		// only the login result, so it has to call purchase again.
		if (!GaeaGame.isLogin()) {
			DWLogger.error(TAG, true, "failed to login since user has not login, start to login...");
			loginSDK();
			return;
		}

		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// payDetails must carry at least seven comma-separated fields in this order. For
				// "pid,com.x.gem,0.99,USD,o1,cb,Gems", productId is "com.x.gem", currencyCode is
				// "USD" and productName is "Gems".
				String[] payDetailInfos = payDetails.split(",");
				final String productIdentifier = payDetailInfos[0];
				final String productId = payDetailInfos[1];
				final String price = payDetailInfos[2];
				final String currencyCode = payDetailInfos[3];
				final String orderId = payDetailInfos[4];
				final String callBackInfo = payDetailInfos[5];
				final String productName = payDetailInfos[6];

				// The whole payDetails string is passed as one argument, in addition to the fields
				// taken from it.
				GaeaGame.gaeaPay(mainActivity, productName, currencyCode, "111111", productId, payDetails, new IGaeaCallbackListener() {
					@Override
					public void onSuccess(String s) {
						DWLogger.debug(TAG, true, "pay onSuccess: message->%s", s);
						Toast.makeText(mainActivity, s, Toast.LENGTH_SHORT).show();
						// Only success sends a CB_SDK_PURCHASE message; cancel and error just show
						// a toast and log.
						UnityUtils.sendMessage(UnityUtils.CB_SDK_PURCHASE, UnityUtils.RET_SUCCESS, "");
					}

					@Override
					public void onCancel(String s) {
						Toast.makeText(mainActivity, s, Toast.LENGTH_SHORT).show();
						DWLogger.warning(TAG, true, "pay onCancel: message->%s", s);
					}

					@Override
					public void onError(int i, String s) {
						Toast.makeText(mainActivity, s, Toast.LENGTH_SHORT).show();
						DWLogger.error(TAG, true, "pay onError: message->%s", s);
					}
				});
			}
		});
	}

	/**
	 * Routes a Unity analytics event to its handler by action type, passing data through
	 * unchanged; unknown types are logged and ignored.
	 */
	public static void submitData(String actionType, String data) {
		DWLogger.debug(TAG, true, "submitData=> type: %s, data:%s", actionType, data);
		switch (actionType) {
			case "gata_login":
				gataLogin(data);
				break;
			case "gata_role_create":
				gataRoleCreate(data);
				break;
			case "gata_role_login":
				gataRoleLogin(data);
				break;
			case "gata_set_level":
				gataSetLevel(data);
				break;
			case "gaea_submit_oversea":
				gaeaAdPlayGame(data);
				break;
			default:
				break;
		}
	}

	/**
	 * "gata_login"
	 *
	 * @param gaeaId G-All的唯一用户ID
	 */
	private static void gataLogin(final String gaeaId) {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					GATAAgent.gaeaLogin(gaeaId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * "gata_role_create"
	 * 在GATA后台生成角色
	 *
	 * @param roleInfo 角色信息，第一个字段为游戏角色名
	 */
	private static void gataRoleCreate(final String roleInfo) {
		// Splitting a string made only of commas, such as ",,", yields zero elements because
		// trailing empty strings are dropped, which this length check catches. An empty string
		// yields one empty element and still goes on.
		final String[] infos = roleInfo.split(",");
		if (infos.length < 1) {
			return;
		}

		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the first field, the role name, is used; the second argument is fixed
					// at "1".
					GATAAgent.roleCreate(infos[0], "1");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * "gata_role_login"
	 *
	 * @param roleInfo 角色信息，第一个字段为游戏角色名
	 */
	public static void gataRoleLogin(final String roleInfo) {

		final String[] infos = roleInfo.split(",");
		if (infos.length < 1) {
			return;
		}

		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Sends the first field as the role name, with the other two arguments fixed
					// at "1" and 1.
					GATAAgent.roleLogin(infos[0], "1", 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void gataRoleLogout() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					GATAAgent.roleLogout();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * "gata_set_level" 记录用户的游戏角色等级
	 *
	 * @param level 玩家等级
	 */
	public static void gataSetLevel(final String level) {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Parse failures are caught here on the UI thread. For "abc", a
					// NumberFormatException is printed and no level is sent.
					GATAAgent.setLevel(Integer.parseInt(level));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void gataSetDeviceToken() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Registers a token from Common.getUUID, whereas initDataSDK registers
					// Common.getUniquePsuedoID.
					GATAAgent.registDeviceToken(Common.getUUID());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 海外游戏点击广告上报
	 *
	 * @param data 逗号分隔，至少两个字段
	 */
    private static void gaeaAdPlayGame(final String data) {
        // Needs two fields. "a,b" sends "a" and "b", while "a," splits to ["a"] and nothing is
        // reported.
        final String[] infos = data.split(",");
        if (infos.length < 2){
            return;
        }

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GaeaGame.gaeaAdPlayGame(mainActivity, infos[0], "1", infos[1], "1");
            }
        });
    }

	// 进入个人中心
	// data: 逗号分隔，至少两个字段
	public static void enterUserCenter(final String data) {
		DWLogger.debug(TAG, true, "enterUserCenter: data->%s", data);
		// As in gaeaAdPlayGame, fewer than two fields means the user center is not opened, so
		// Unity gets no signal.
		final String[] infos = data.split(",");
		if (infos.length < 2) {
			return;
		}

		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GaeaGame.createUserCenter(mainActivity, "1", "1", infos[0], infos[1]);//入口：个人中心
			}
		});
	}

	public static String getDeviceToken() {
		// Returns whatever FCMService has stored in its static field at call time.
		DWLogger.debug(TAG, true, "getDeviceToken: %s", FCMService.devcieToken);
		return FCMService.devcieToken;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Analytics starts once the activity is created, independent of the GaeaGame init state.
		initDataSDK();
	}

	@Override
	public void onStart() {
		super.onStart();
		GaeaGame.gaeaSDKonStart(mainActivity);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStop() {
		super.onStop();
		GaeaGame.gaeaSDKonStop(mainActivity);
	}

	@Override
	public void onResume() {
		super.onResume();
		GaeaGame.gaeaSDKonResume(mainActivity);
	}

	@Override
	public void onPause() {
		super.onPause();
		GaeaGame.gaeaSDKonPause(mainActivity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GaeaGame.gaeaSDKonDestory(mainActivity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent != null) {
			DWLogger.debug(TAG, true, "onActivityResult: requestCode=%d, resultCode=%d, intent=%s",
					requestCode, resultCode, intent.toString());
		} else {
			DWLogger.debug(TAG, true, "onActivityResult: requestCode=%d, resultCode=%d, intent=null~!!",
					requestCode, resultCode);
		}

		// Every activity result goes to GaeaGame, null intent included, after logging.
		GaeaGame.gaeaOnActivityResult(mainActivity, requestCode, resultCode, intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSetLanguage(String language) {
		super.onSetLanguage(language);
		// Maps the game's locale codes to the SDK's language tags. "zh_HK" becomes "zh-Hant-TW",
		// and an unlisted code keeps the previous value, which starts as "en".
		switch (language) {
			case "zh_CN":
				mLanguage = "zh-CN";
				break;
			case "en_US":
				mLanguage = "en";
				break;
			case "zh_HK":
				mLanguage = "zh-Hant-TW";
				break;
			default:
				break;
		}

		// Init is started even when the language did not change, but it has no effect once a
		// previous init has succeeded.
		initSDK();
	}

	/**
	 * 判断用户个人中心显示是否正常
	 *
	 * @return 始终返回true
	 */
	public static boolean isShowUserCenter(){
		// Always true, so Unity always treats the user center as available.
		return true;
	}


	/**
	 *
	 * @param targetPath expand obb file path for target file
	 * @param manifestFile manifest file path for target file to compare obb exec version code.
	 */
	public static void expandOBB(final String targetPath, final String manifestFile) {
		DWLogger.debug(TAG, true, "loadOBB: target->%s, manifest->%s", targetPath, manifestFile);
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Passes the app's version code and this class's instance as the listener, so
				// progress and completion come back through OnOBBProgress and OnOBBFinished.
				OBBTask loadOBBTask = new OBBTask(targetPath, SystemUtils.getVersionCode(), 0,
						manifestFile, false, SdkWrapper.getInstance());
				loadOBBTask.execute(mainActivity);
			}
		});
	}

	@Override
	public void OnOBBProgress(int rate) {
		// rate runs from 0 to 100 and is forwarded to Unity as a decimal string.
		DWLogger.debug(TAG, "OnOBBProgress: rate->%d", rate);
		// 0 ~ 100
		UnityUtils.sendRefreshMessage(UnityUtils.CB_LOADOBB_PROGRESS, UnityUtils.RET_UPDATE, Integer.toString(rate));
	}

	@Override
	public void OnOBBFinished(boolean success, String expandPath) {
		DWLogger.debug(TAG, "OnOBBFinished: ret: %s, message: %s",
				success ? "success" : "failed", expandPath);
		// set success progress
		OnOBBProgress(100);

		UnityUtils.sendMessage(UnityUtils.CB_LOADOBB_FINISHED,
				success ? UnityUtils.RET_SUCCESS : UnityUtils.RET_FAIL, expandPath);
	}
}
