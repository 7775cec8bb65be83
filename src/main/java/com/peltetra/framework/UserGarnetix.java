/*
 * Connects the game to the Garnetix platform for login, logout, account switching, game-user
 * binding, email binding and first-purchase analytics. The constructor stores the Activity and
 * instance in static fields and starts SDK setup through GarnetixWrapper.initSDK. login checks
 * GarnetixWrapper.isInited first, so that setup must have completed. Most results go out as
 * numeric codes through actionResult, which posts the report to the main thread, while
 * accountSwitch and logout call UserWrapper directly and the email flow only sets a
 * GarnetixWrapper flag. Setting game user info binds the user and, for log types 0 and 1, fetches
 * currency and region into the static fields read by customAction.
 */
package com.peltetra.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.entity.User;
import com.garnetix.event.handler.AdditionalHandler;
import com.garnetix.event.handler.BindEmailHandler;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.manager.UserManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User plugin that keeps login state in GarnetixWrapper and reports through
 * UserWrapper.onActionResult. All fields are static and shared by every instance.
 */
@SuppressLint("DefaultLocale")
public class UserGarnetix implements InterfaceUser {

    private static final String LOG_TAG = "Usermovga";
    private static Activity mActivity = null;
    private static InterfaceUser mUserInterface = null;
    private static boolean mDebug = false;
    /**
     * Public and static; callCurrency overwrites it with the server's currency, and it is reset to
     * EUR when parsing fails.
     */
    public static String currency = "EUR";
    /**
     * Holds currency and region joined by '_', e.g. "USD" and "US" give "USD_US"; customAction
     * returns it.
     */
    private static String customData = "EUR_DE";
    // ===========================================================
    // Constructors
    // ===========================================================

    public UserGarnetix(Context context) {
        mActivity = (Activity) context;
        mUserInterface = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    /**
     * Debug output stays suppressed until setDebugMode(true) is called.
     */
    private static void LogD(String msg) {
        if (mDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    /**
     * ret and msg are final so the posted Runnable can capture them; the report is delivered
     * through the main-thread post rather than inside this call.
     */
    public static void actionResult(final int ret, final String msg) {
        LogD("actionResult code=" + ret + " msg=" + msg);
        PluginWrapper.postOnMainThread(new Runnable() {

            @Override
            public void run() {
                UserWrapper.onActionResult(mUserInterface, ret, msg);
            }
        });
    }

    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        
    	// The message string is built even when logging is off, so cpInfo must not be null.
    	LogD("initDeveloperInfo invoked " + cpInfo.toString());
        // SDK outcomes collapse to 0 for success and 1 for failure, ignoring the incoming ret.
        ILoginCallback callback = new ILoginCallback() {

            @Override
            public void onSuccessed(int ret, String msg) {
                actionResult(0, msg);
            }

            @Override
            public void onFailed(int ret, String msg) {
                actionResult(1, msg);
            }
        };
        GarnetixWrapper.initSDK(mActivity, cpInfo, callback);
    }

    @Override
    public boolean isSupportFunction(String functionName) {
        // Matches any public method name, inherited ones included, regardless of parameters.
        Method[] methods = UserGarnetix.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }
	public static void callCurrency() {
			// Sends an asynchronous request; the fields change only inside the success handler,
			// and failure or cancel leaves their previous values.
			GarnetixPlatform.getInstance().getAdditionalManager().requestAdditional(mActivity, new AdditionalHandler() {

				@Override
				protected void getAdditionalSuccess(String result) {
					Log.d(LOG_TAG, "arg0:--->" + result);
					try {
						JSONObject json = new JSONObject(result);
						// optString yields "" for a missing key, so the emptiness tests decide:
						// both currency and region must be non-empty, or neither field changes.
						if (json.optString("currency") != null
								&& !"".equals(json.optString("currency"))
								&& json.optString("region") != null
								&& !"".equals(json.optString("region"))) {
							customData = json.optString("currency") +"_"
								+ json.optString("region");
							currency = json.optString("currency");
						}
					} catch (JSONException e) {
						// Only malformed JSON resets the defaults; valid JSON that lacks either
						// key keeps the old values.
						customData = "EUR_DE";
						currency = "EUR";
					}
				}

				@Override
				protected void getAdditionalFailed() {

				}

				@Override
				protected void onCancel() {

				}

			});
		
	}
    public void accountSwitch() {
        // The local logged-out state is set through a main-thread Runnable, while the logout
        // request below is issued directly from the calling thread.
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                hideToolBar();
                GarnetixWrapper.setLogined(false);
            }
        });
        GarnetixPlatform.getInstance().getUserManager().requestLogout(new UserLogoutHandler() {

			@Override
			protected void onUserNotLogin() {
			}

			@Override
			protected void onLogoutSuccess(User user) {
				Log.i(LOG_TAG, "logout user" + user.getExtraData() + "uid" + user.getUserId());
				
				// Reports code 15 straight to UserWrapper, bypassing actionResult's main-thread
				// posting; onUserNotLogin reports nothing.
				UserWrapper.onActionResult(mUserInterface, 15, "account success");
				
			}
        });
      }

    public void destroy() {
        GarnetixPlatform.release();

    }

    public String getFacebookUserID() {

        return GarnetixWrapper._fbUid;
    }

    @Override
    public String getLoginUserType() {
        return GarnetixWrapper.getLoginUserType();
    }

    @Override
    public String getPluginId() {
        return GarnetixWrapper.getPluginId();
    }

    @Override
    public String getPluginVersion() {
        return GarnetixWrapper.getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        return GarnetixWrapper.getSDKVersion();
    }

    @Override
    public String getUserID() {
        return GarnetixWrapper.getUserID();
    }

    @Override
    public String getUserIDPrefix() {

        return GarnetixWrapper.getUserIDPrefix();
    }

    @Override
    public String getUserIDWithPrefix() {
        return GarnetixWrapper.getUserIDWithPrefix();
    }

    public void hideToolBar() {
    }

    @Override
    public boolean isLogined() {
        return GarnetixWrapper.isLogined();
    }

    @SuppressWarnings("static-access")
	@Override
    public void login() {
        // The init check runs inside the main-thread Runnable, so an uninitialized SDK yields code
        // 5 and no login is attempted.
        PluginWrapper.runOnMainThread(new Runnable() {

            public void run() {
                if (!GarnetixWrapper.isInited()) {
                    actionResult(5, "initSDK fail!");
                    return;
                }
                // Both outcomes forward the SDK's own code and message unchanged.
                GarnetixWrapper.userLogin(mActivity, new ILoginCallback() {
                    @Override
                    public void onFailed(int ret, String msg) {
                    	actionResult(ret, msg);
                    }

                    @Override
                    public void onSuccessed(int ret, String msg) {
                    	actionResult(ret, msg);
                    }
                });
            }
        });
    }

    public void logout() {
        PluginWrapper.runOnMainThread(new Runnable() {

            public void run() {
                hideToolBar();
                GarnetixWrapper.setLogined(false);
                // Code 7 is reported once the flag is cleared, and no platform logout request is
                // made here.
                UserWrapper.onActionResult(mUserInterface, 7, "logout success");
            }
        });
    }

    public void showToolBar(int position) {
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        mDebug = isDebug;
        GarnetixWrapper.setDebugMode(mDebug);
    }

    @Override
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        System.out.println("setGameUserInfo-->"+gameUserInfo);
        // A null argument returns silently, with no report and no binding.
        if (gameUserInfo == null) {
            return;
        }
        // Binding happens for every log type; only the currency fetch depends on logType.
        bindGameUserInfo(gameUserInfo.zoneID,gameUserInfo.gameUserName,gameUserInfo.gameUserID);
        
        
        // For log type "0" or "1", a new user (isNew "1") waits 8000 ms before fetching currency,
        // and others fetch at once; other log types skip the fetch.
        if ("0".equals(gameUserInfo.logType) || "1".equals(gameUserInfo.logType)) {
            if ("1".equals(gameUserInfo.isNew)) {
                // Each call creates its own Timer, and the delayed fetch runs on that Timer's
                // background thread, not the main thread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {

					@Override
					public void run() {
						callCurrency();	
					}
                },8000L);
            } else {
            	callCurrency();	
            }
        }
    }
    public static void bindGameUserInfo(String zoneid, String gameUsername,
			String gameUserId) {
        // The chained setters map the zone id to the server id and pass the name and id through
        // unchanged.
        GarnetixPlatform.getInstance().getUserManager().bindGameUserInfo(
						new UserManager.GameUserInfo().setServerId(zoneid)
								.setUsername(gameUsername)
								.setUserId(gameUserId));
	}

    public String customAction(){
    	Log.d(LOG_TAG,"customAction:--->"+customData.toUpperCase());
    	// Returns the last value stored by callCurrency, or "EUR_DE" if no fetch has changed it.
    	if(customData != null){
    		return customData;
    	}else{
    		return "";
    	}
    }
        
    public String isBindEmail(){
    	Log.i(LOG_TAG, "isBindEmail invoked"+GarnetixWrapper.isBindEmail);
    	// After toBindEmail completes, this holds "true" or "false"; until then it is whatever
    	// GarnetixWrapper holds.
    	return GarnetixWrapper.isBindEmail;
    }
    
    
    public void toBindEmail() {
    	Log.i(LOG_TAG, "toBindEmail invoked");
		// Only the flag is updated and nothing is reported to UserWrapper, so callers read the
		// outcome later through isBindEmail; cancelling counts as failure.
		GarnetixPlatform.getInstance().getUserManager().bindEmail(mActivity,new BindEmailHandler() {

			@Override
			protected void onSuccess(String email) {
				Log.i(LOG_TAG, "isBindEmail onSuccess invoked");
				GarnetixWrapper.isBindEmail  = "true";
			}

			@Override
			protected void onFailed() {
				Log.i(LOG_TAG, "isBindEmail onFailed invoked");
				GarnetixWrapper.isBindEmail  = "false";
			}

			@Override
			protected void onCancel() {
				Log.i(LOG_TAG, "isBindEmail onFailed invoked");
				GarnetixWrapper.isBindEmail  = "false";
			}
			
		});
	}
    

	public void fristPayAnalyty(String purchaseMap){
    	Log.i(LOG_TAG, "fristPayAnalyty invoked");
		Map<String, String> payMap = null;
		try {
			// optString turns missing keys into "", so both maps are still sent with empty values;
			// only malformed JSON stops the calls.
			JSONObject json = new JSONObject(purchaseMap);
			//首冲货币
			String current = json.optString("current");
			//首冲时间
			String time = json.optString("time");
			String amountMoney = json.optString("amountMoney");
			
			//UserInfo
			String userLevel = json.optString("userLevel");
			String commandLevel = json.optString("commandLevel");
			String achievedLevel = json.optString("achieved_level");
			String legionState = json.optString("legionState");
			String power = json.optString("power");
			// Keys are renamed for the platform, e.g. input "current" is sent as "currency" and
			// "amountMoney" as "amount_money".
			payMap = new HashMap<String, String>();
			payMap.put("time", time);
			payMap.put("amount_money", amountMoney);
			payMap.put("currency", current);
			Log.i(LOG_TAG, "firstPurchaseTime"+time);
			GarnetixPlatform.getInstance().getAdditionalManager().firstPurchaseTime(mActivity,payMap);
			
			Map<String, String> userInfoMap = new HashMap<String, String>();
			userInfoMap.put("user_level", userLevel);
			userInfoMap.put("command_level", commandLevel);
			userInfoMap.put("achieved_level", achievedLevel);
			userInfoMap.put("legion_state", legionState);
			userInfoMap.put("power", power);
			Log.i(LOG_TAG, "firstPurchaseUserInfo map " + userInfoMap.toString()); 
			GarnetixPlatform.getInstance().getAdditionalManager().firstPurchaseUserInfo(mActivity, userInfoMap);
			
		} catch (JSONException e) {
			// A parse failure is only printed, and neither analytics call is made.
			e.printStackTrace();
		}
	}
    
    public void bindAccount(String userId) {
        GarnetixWrapper.bindAccount(userId);
    }

}
