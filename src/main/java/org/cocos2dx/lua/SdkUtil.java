/*
 * Connects Lua game code to a platform SDK and to Android UI through static methods, most of which
 * take a JSON string. Each method either builds an SDK info object for login, payment, analytics
 * or customer service, or shows a system dialog. SDK listeners send results back by calling global
 * Lua functions on the GL thread, often after a one-second delay on the main looper. initSDK must
 * run first: it stores the activity that every other method uses and, when useSdk is set and a
 * network is present, starts the SDK init whose success unlocks platLogin. Shared static state
 * includes the current game user and server ids and an optional online timer, which updataOnline
 * starts and logout stops.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKUser;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing here is per-instance, so every Lua call site shares one activity, one SDK handle, one
 * pay record and one timer.
 */
public class SdkUtil {

	/**
	 * When false, initSDK returns after storing the activity, exitGame uses the game's own dialog
	 * and getCountryCode returns an empty string. Methods that call mRSDKPlatform directly need
	 * initSDK to have run with this set, because that is the only place the handle is assigned.
	 */
	public static boolean useSdk = true;
	/**
	 * Assigned only by initSDK; dialogs, the clipboard write, GL-thread posts and startActivity
	 * all go through it.
	 */
	static AppActivity _appInstance = null;

	/**
	 * Passed unchanged, with the two fields below, to the SDK init call in initSDK.
	 */
	private static String appKey = "YOUR_APP_KEY";
	private static String appSecret = "YOUR_APP_SECRET";
	private static String privateKey = "YOUR_PRIVATE_KEY";
	
	static RSDKPlatform mRSDKPlatform = null;
	public static String _currentLoginPluginId = "0";
	/**
	 * Created lazily by updataOnline and reused afterwards; logout, onPause and onResume touch it
	 * only once it exists.
	 */
	private static UpdateOnlineTimer _updateOnlineTimer = null;
	static AnalyticsInfo _payAnalyticsInfo = null;
	/**
	 * Cleared on every initSDK call and set true only by onInitSuccess. While it is false,
	 * platLogin reports error id 1 and does not log in.
	 */
	private static boolean _initSdkFlag = false;
	
	
	/**
	 * These defaults hold until setQuitText replaces them; ShowQuitDialog reads them each time it
	 * builds a dialog.
	 */
	private static String quitText = "quit";
	private static String confirmText = "confirm";
	private static String cancelText = "cancel";
	
	/**
	 * Both stay -1 until openCustomerService or updataOnline stores real ids, so an online report
	 * sent before that carries "-1".
	 */
	private static int _gameUserID = -1;
	private static int _gameServerID = -1;

	/**
	 * Confirm finishes the activity and then ends the process; cancel only dismisses the dialog.
	 */
	private static void ShowQuitDialog() {
		new AlertDialog.Builder(_appInstance).setTitle(quitText)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton(confirmText, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_appInstance.finish();
				System.exit(0);
			}
		}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * Requires the SDK handle from initSDK. Only success reaches Lua; fail and cancel are just
	 * logged.
	 */
	public static void bindAccount(){
		mRSDKPlatform.bindAccount(new BindAccountListener(){
			@Override
			public void onBindFail(String arg0) {
				print("bindAccount onBindFail===========");
			}

			@Override
			public void onBindSuccess(String arg0) {
					// Waits 1000 ms on the main looper, then hops to the GL thread, where the Lua
					// bridge call is made. A Lua error is caught and logged so it does not escape
					// the runnable.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
					@Override
					public void run() {
						_appInstance.runOnGLThread(new Runnable(){
							@Override
							public void run() {
								print("bindAccount onBindSuccess===========");
								try{
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("g_bindAccountCallBackFunc", "");
								}catch (Exception e) {
									System.out.println("onBindAccount:over lua error" + e.toString());
								}
							}
						});
					}
				}, 1000);
			}

			@Override
			public void onBindcancel() {
				print("bindAccount onBindcancel===========");
			}
			
		});
	}
	
	/**
	 * Every key read below must be present, or JSONException is thrown before anything is
	 * reported. Numeric fields become strings by concatenation, so userID 1024 is sent as "1024".
	 */
	public static void commitUserGameInfo(String params) throws JSONException{
		JSONObject jsonObj = new JSONObject(params);
		print("commitUserGameInfo jsonObj.toString()===[" + jsonObj.toString() + "]");
		
		String useType = jsonObj.getString("useType");
		int userId = jsonObj.getInt("userID");
		String userName = jsonObj.getString("userName");
		int userLevel = jsonObj.getInt("userLevel");
		int serverId = jsonObj.getInt("serverID");
		String serverName = jsonObj.getString("serverName");
		String registerDate = jsonObj.getString("userRegisterTime");
		String partnerUserId = jsonObj.getString("platformUserID");
		int vipLevel = jsonObj.getInt("userVipLevel");
		
		
		AnalyticsInfo analyticsInfo = new AnalyticsInfo();
		analyticsInfo.setGameUserID(userId + "");
		analyticsInfo.setGameUserName(userName);
		analyticsInfo.setRoleLevel(userLevel + "");
		analyticsInfo.setRoleVipLevel(vipLevel + "");
		analyticsInfo.setZoneID(serverId + "");
		analyticsInfo.setZoneName(serverName);
		analyticsInfo.setRegistTimestamp(registerDate);
		analyticsInfo.setPlatformUserID(partnerUserId);
		
		// Only "login", "createUser" and "upLevel" trigger a report; any other useType builds the
		// object and sends nothing.
		if (useType.equals("login")){
			print("useType.equals === login");
			RSDKPlatform.getInstance().loginAnalytics(analyticsInfo); 
		}else if (useType.equals("createUser")) {
			print("useType.equals === createUser");
			RSDKPlatform.getInstance().registAnalytics(analyticsInfo);
		}else if (useType.equals("upLevel")) {
			print("useType.equals === upLevel");
			RSDKPlatform.getInstance().updateAnalytics(analyticsInfo);
		}
	}

	/**
	 * A missing "msg" key throws before anything is posted. The try guards only the posting; the
	 * clipboard write itself runs later on the UI thread.
	 */
	public static void copyToClipboard(String params) throws JSONException{
		JSONObject jsonObj = new JSONObject(params);
		final String text = jsonObj.getString("msg");
		final Context context = _appInstance;
		try{
			Runnable setClip = new Runnable(){
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Copied Text", text);
					clipboard.setPrimaryClip(clip);
				}
			};
			_appInstance.runOnUiThread(setClip);

		}catch (Exception e) {
			System.out.println("copyToClipboard:over lua error" + e.toString());
		}
	}

	/**
	 * Without the SDK the game's dialog decides. With it, the SDK chooses the path: onSdkExit
	 * hides the toolbar and ends the process at once, while onGameExit hides the toolbar and falls
	 * back to the game's dialog.
	 */
	public static void exitGame() {
		if(!useSdk) {
			ShowQuitDialog();
		}else {
			mRSDKPlatform.exit(new ExitListener() {
				
				@Override
				public void onSdkExit() {
					mRSDKPlatform.hideToolBar();
					System.exit(0);
				}
				
				@Override
				public void onGameExit() {
					mRSDKPlatform.hideToolBar();
					ShowQuitDialog();
				}
			});
		}
		
	}
	
	/**
	 * Returns an empty string unless useSdk is set; otherwise it returns the SDK's
	 * "user"/"customAction" string result.
	 */
	public static String  getCountryCode(){
		String countryCode = "";
		if (useSdk) {
			print("getCountryCode ====" + RSDKPlatform.getInstance().callStringFunction("user", "customAction", ""));
			countryCode = RSDKPlatform.getInstance().callStringFunction("user", "customAction", "");
		}
		return countryCode;
		
	}
	
	/**
	 * Joins plugin ids with "|" and no leading separator. For example, ids "1" and "5" give "1" at
	 * index 0 and then "1|5"; an empty list gives "".
	 */
	public static String getPlaginList(){
		ArrayList<String> pluginList = RSDKUser.getInstance().getPluginId();
		String listInfo = "";
		for (int nIndex = 0; nIndex < pluginList.size(); ++nIndex)
		{
			String separator = "|";
			if (nIndex == 0) {
				separator = "";
			}
			listInfo = listInfo + separator + pluginList.get(nIndex);
			print("getPlaginList=====["+nIndex+"]=="+pluginList.get(nIndex));
		}
		return listInfo;
	}
	
	/**
	 * Logs the sub-app ids the SDK reports, but always returns the fixed "18004001", which
	 * platLogin appends to its step-3 report.
	 */
	public static String getSubAppId(){
		
		print("getSubAppId====" + RSDK.getSubAppId());
		if (useSdk) 
			print("getSubAppId  2====" + RSDKPlatform.getInstance().getSubAppId());
		return "18004001";
	}
	
	/**
	 * Lua receives "true" or "false" as text.
	 */
	public static String getUseSdk(){
		
		print("getUseSdk====" + useSdk);
		return useSdk + "";
	}

	/**
	 * The activity is stored and the flag cleared before the useSdk check, so dialogs and the
	 * clipboard still work when the SDK is off.
	 */
	public static void initSDK(AppActivity app) {
		_appInstance = app;
		_initSdkFlag = false; 
		
		if(!useSdk) {
			return; 
		}
		mRSDKPlatform =RSDKPlatform.getInstance();
				
			// check whether any network is available
			if(!AppActivity.isWiFi(app) && !AppActivity.isMobile(app)) {
				// no network: show a dialog leading to the wireless settings
			
				AlertDialog.Builder builder = new AlertDialog.Builder(app);
				// Without a network the SDK is never initialised, so the flag stays false. Both
				// buttons end the process; the positive one opens the settings screen first.
				builder.setMessage("您当前的网络不可用，请打开网络重新登录游戏");
				builder.setTitle("提示");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = null;
						// Above API level 10 the public wireless-settings action is used; older
						// systems target the settings component by name with ACTION_VIEW.
						if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						}else {
							intent = new Intent();
							ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
							intent.setComponent(comp);
							intent.setAction(Intent.ACTION_VIEW);
						}
						_appInstance.startActivity(intent);
						System.exit(0);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						System.exit(0);
						
					}
				});
				builder.show();
			} else {
			
				// On success the flag is set and a step-2 report goes out over HTTP; on failure
				// the flag stays false and no report is sent.
				mRSDKPlatform.init(_appInstance,  appKey,appSecret,privateKey, new InitListener() {
					
					@Override
					public void onInitSuccess(String arg0) {
						_initSdkFlag = true;						
						AppActivity.httpGet(AppActivity.getUrlHead()+"&macid="+AppActivity.getResDeviceId()+"&step="+2+"&token="+AppActivity.getResToken());
					}
					
					@Override
					public void onInitFail(String arg0) {
						_initSdkFlag = false;
					}
				});
			}
	}

	/**
	 * The timer is stopped first so no more online reports go out for the old account. The Lua
	 * logout callback then comes through onAccountSwitchSuccess in the listener that platLogin
	 * registered.
	 */
	public static void logout() {
		if(_updateOnlineTimer != null) {
			_updateOnlineTimer.setRun(false);
		}
		
		mRSDKPlatform.accountSwitch();
	}

	public static void print(String log) {
		System.out.println(log);
	}

	/**
	 * Takes effect the next time a quit dialog is built.
	 */
	public static void setQuitText(String sQuit,String sConfirm,String sCancel) {
		quitText = sQuit;
		confirmText = sConfirm;
		cancelText = sCancel;
	}

	/**
	 * Forwards the pause to the online timer, if updataOnline has created one.
	 */
	public static void onPause() {
		if(_updateOnlineTimer != null) {
			_updateOnlineTimer.onPause();
		}
	}

	/**
	 * Forwards the resume to the online timer, if updataOnline has created one.
	 */
	public static void onResume() {
		if(_updateOnlineTimer != null){
			_updateOnlineTimer.onResume();
		}
	}
	
	/**
	 * The ids are stored in the shared fields, so later online reports carry them too. The level
	 * is passed as an int, while both ids are passed as strings.
	 */
	public static void openCustomerService(String params) throws JSONException{
		JSONObject jsonObj = new JSONObject(params);
		
		print("openCustomerService jsonObj.toString()===[" + jsonObj.toString() + "]");
		
		_gameUserID = jsonObj.getInt("userID");
		_gameServerID = jsonObj.getInt("serverID");
		String userName = jsonObj.getString("userName");
		int userLevel = jsonObj.getInt("userLevel");

		CustomerServiceInfo serviceInfo = new CustomerServiceInfo();
		serviceInfo.setGameUserId(_gameUserID + "");
		serviceInfo.setGameUserName(userName);
		serviceInfo.setLevel(userLevel);
		serviceInfo.setZoneId(_gameServerID + "");
	
		RSDKPlatform.getInstance().showCustomerService(serviceInfo);
	}

	/**
	 * Before init succeeds, this logs, sends error id 1 and returns. After that, one listener
	 * handles both the login result and later account-switch events.
	 */
	public static void platLogin() {
		if(!_initSdkFlag) {
			print("\n=====================");
			for(int i = 0;i < 3;++i) {
				print("platLogin --- sdk init fail !!!!!!!!");
			}
			AppActivity.httpGet(AppActivity.getErrorUrlHead() + "&id=" + 1);
			return;
		}
		
		JSONObject paramsObj = new JSONObject();
		try {
			paramsObj.put("game_token", "64651164412154");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		mRSDKPlatform.login(paramsObj.toString(),new LoginListener() {
			
			// A field of the listener, set in onLoginSuccess and read later by the GL-thread
			// runnable.
			String userid = "";
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				System.out.println(userInfo);
				userid = userInfo.getUserId();
				String userType = userInfo.getUserType();
				userInfo.getFbUserId();
				userInfo.getPrefix();
				userInfo.getChannelUserId();
				
				mRSDKPlatform.showToolBar(5);
				
				// On the GL thread, sends the step-3 report, then passes "userid#userType" to Lua;
				// for example, user id 123 with type 1 gives "123#1".
				_appInstance.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						System.out.println("userid...." + userid);
						
						AppActivity.httpGet(AppActivity.getUrlHead()+"&macid="+AppActivity.getResDeviceId()+"&step="+3+"&token="+AppActivity.getResToken() + "&subappId=" + getSubAppId() );
						try{
							print("login in ~~~~~~~~~~~~");
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("g_loginCallBackFunc", userid + "#" + userType );
						}catch (Exception e) {
							System.out.println("onLogin:over lua error" + e.toString());
						}
					}					
				});
				
			}
			
			@Override
			public void onLoginFail(String arg0) {
				// Failure sends error id 2 and cancel sends id 3; neither calls Lua.
				print("onLoginFail --------------" );
				AppActivity.httpGet(AppActivity.getErrorUrlHead() + "&id=" + 2);//登陆失败错误
			}
			
			@Override
			public void onLoginCancel(String arg0) {
				print("onLoginCancel --------------" );
				AppActivity.httpGet(AppActivity.getErrorUrlHead() + "&id=" + 3);//登陆失败错误
			}
			
			// The three anti-addiction callbacks do nothing.
			@Override
			public void onAntiAddictionQueryNoCertification(String arg0) {
				
			}
			
			@Override
			public void onAntiAddictionQueryNoAdult(String arg0) {
				
			}
			
			@Override
			public void onAntiAddictionQueryAdult(String arg0) {
				
			}
			
			// Hides the toolbar, then after 1000 ms calls g_logoutCallBackFunc on the GL thread
			// with an empty string.
			@Override
			public void onAccountSwitchSuccess(String arg0) {
				
				mRSDKPlatform.hideToolBar();

				new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
					@Override
					public void run() {
						_appInstance.runOnGLThread(new Runnable(){
							@Override
							public void run() {
								try{
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("g_logoutCallBackFunc", "");
								}catch (Exception e) {
									System.out.println("onAccountSwitchSuccess:over lua error" + e.toString());
								}
							}
						});
					}
				},1000);
			}
			
			// Switch failure and cancel are only logged.
			@Override
			public void onAccountSwitchFail(String arg0) {
				print("onAccountSwitchFail --------------" + arg0);

			}
			
			@Override
			public void onAccountSwitchCancel(String arg0) {
				print("onAccountSwitchCancel --------------" + arg0);

			}
		});
	}

	/**
	 * All fifteen keys must be present, or JSONException is thrown before the SDK is called and
	 * before the shared pay record changes. extraData goes to the SDK as private data, while
	 * serverName and orderid go only into the analytics record.
	 */
	public static void platPay(String params) throws JSONException{
		print("platPay jsonObj.toString()===[");

		
		JSONObject jsonObj = new JSONObject(params);
		
		print("platPay jsonObj.toString()===[" + jsonObj.toString() + "]");

		String price = jsonObj.getString("price");
		int userId = jsonObj.getInt("userID");
		String extraInfo = jsonObj.getString("extraData");
		String productId = jsonObj.getString("productID");
		String productName = jsonObj.getString("productName");
		String userName = jsonObj.getString("userName");
		int serverId = jsonObj.getInt("serverID");
		String serverName = jsonObj.getString("serverName");
		int num = jsonObj.getInt("productCount");
		int coinNum = jsonObj.getInt("coinNum");
		int vipLevel = jsonObj.getInt("userVipLevel");
		int userLevel = jsonObj.getInt("userLevel");
		String productType = jsonObj.getString("productType");
		String currency = jsonObj.getString("currency");
		String orderId = jsonObj.getString("orderid");
		
		ProductInfo productInfo = new ProductInfo();
		productInfo.setProductName(productName);
		productInfo.setProductId(productId);
		productInfo.setPrice(price);
		productInfo.setGameUserId(userId + "");
		productInfo.setZoneId(serverId + "");
		productInfo.setProductCount(num + ""); 
		productInfo.setProductType(productType);
		productInfo.setCoinNum(coinNum + "");
		productInfo.setCurrency(currency);
		productInfo.setRoleUserName(userName);
		productInfo.setRoleLevel(userLevel + "");
		productInfo.setRoleVipLevel(vipLevel + ""); 
		productInfo.setPrivateData(extraInfo);

		print(" test paid for collapse！--->1");
		
		// Static, so a second platPay before the first result replaces it; the listener below
		// keeps its own copy. Every pay outcome clears it.
		_payAnalyticsInfo = new AnalyticsInfo();
		_payAnalyticsInfo.setGameUserID(userId + "");
		_payAnalyticsInfo.setGameUserName(userName);
		_payAnalyticsInfo.setRoleLevel(userLevel + "");
		_payAnalyticsInfo.setRoleVipLevel(vipLevel + "");
		_payAnalyticsInfo.setZoneID(serverId + "");
		_payAnalyticsInfo.setZoneName(serverName);
		_payAnalyticsInfo.setOrderID(orderId);
		_payAnalyticsInfo.setCurrency(currency);
		_payAnalyticsInfo.setPrice(price);
		_payAnalyticsInfo.setProductCount(num + "");
		_payAnalyticsInfo.setProductType(productType);
		_payAnalyticsInfo.setCoinNum(coinNum + "");
		
		print(" test paid for collapse！--->2");
		final AnalyticsInfo payAnalyticsInfo = _payAnalyticsInfo;

		// Every outcome clears the shared pay record. Each one calls g_payCallBackFunc after 1000
		// ms on the GL thread with "paySuccess", "payFail" or "payCancel", and only success sends
		// pay analytics.
		mRSDKPlatform.pay(productInfo,new PayListener() {
			
			@Override
			public void onPaySuccess(String arg0) {
	
				// This purchase's own info, whatever a later platPay has put in the field.
				RSDKPlatform.getInstance().payAnalytics(payAnalyticsInfo); 
				_payAnalyticsInfo = null;//clean analyticsinfo
				System.out.println("onPaySuccess:" + arg0);
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
					@Override
					public void run() {
						_appInstance.runOnGLThread(new Runnable(){
							@Override
							public void run() {
								try{
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("g_payCallBackFunc", "paySuccess");
								}catch (Exception e) {
									System.out.println("onPaySuccess:over lua error" + e.toString());
								}
							}
						});
					}
				},1000);
			}
			
			@Override
			public void onPayFail(String arg0) {
				_payAnalyticsInfo = null;//clean analyticsinfo
				print(" test paid for collapse！--->3");
				System.out.println("onPayFail:" + arg0);

				new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
					@Override
					public void run() {
					
					_appInstance.runOnGLThread(new Runnable(){
						@Override
						public void run() {
							print(" test paid for collapse！--->4");

							System.out.println("onPayFail:over");
							try{
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("g_payCallBackFunc", "payFail");
							}catch (Exception e) {
								System.out.println("onPayFail:over lua error" + e.toString());
							}
						}
					});
					}
				},1000);
			}
			
			@Override
			public void onPayCancel(String arg0) {
				_payAnalyticsInfo = null;//clean analyticsinfo
				System.out.println("onPayCancel:" + arg0);
				
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
					@Override
					public void run() {					
						_appInstance.runOnGLThread(new Runnable(){
							@Override
							public void run() {
								System.out.println("onPayCancel:over");
								try{
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("g_payCallBackFunc", "payCancel");
								}catch (Exception e) {
									System.out.println("onPayCancel:over lua error" + e.toString());
								}
							}
						});
					}
				},1000);
			}
		});
	}
	/**
	 * Reads the user, server and step as ints and sends them as strings; for example, step 4 is
	 * reported as "4".
	 */
	public static void tutorialStep(String params) throws JSONException{
		JSONObject jsonObj = new JSONObject(params);
		
		print("tutorialStep jsonObj.toString()===[" + jsonObj.toString() + "]");
		int userId = jsonObj.getInt("userID");
		int serverId = jsonObj.getInt("serverID");
		int step = jsonObj.getInt("step");
		
		AnalyticsInfo analyticsInfo = new AnalyticsInfo();
		analyticsInfo.setGameUserID(userId + "");
		analyticsInfo.setZoneID(serverId + "");
		analyticsInfo.setStep(step + "");
		RSDKPlatform.getInstance().tutorialStepAnalytics(analyticsInfo); 
	}
	
	/**
	 * The server id is read with getString, which in Android's org.json also accepts a number; for
	 * example, 3 becomes "3".
	 */
	public static void tutorialOver(String params) throws JSONException{
		JSONObject jsonObj = new JSONObject(params);
		
		print("tutorialAnalytics jsonObj.toString()===[" + jsonObj.toString() + "]");
		
		int userId = jsonObj.getInt("userID");
		String serverId = jsonObj.getString("serverID");
		
		AnalyticsInfo analyticsInfo = new AnalyticsInfo();
		analyticsInfo.setGameUserID(userId + "");
		analyticsInfo.setZoneID(serverId);
		RSDKPlatform.getInstance().tutorialAnalytics(analyticsInfo);
	}
	
	/**
	 * Stores the ids, sends one online report at once, then creates the timer if needed and starts
	 * it with the activity. A second call reuses the same timer.
	 */
	public static void updataOnline(String params) throws JSONException{
		JSONObject jsonObj = new JSONObject(params);
		
		print("updataOnline jsonObj.toString()===[" + jsonObj.toString() + "]");
		
		_gameUserID = jsonObj.getInt("userID");
		_gameServerID = jsonObj.getInt("serverID");
		
		updateOnlineHandler();
		if (_updateOnlineTimer == null) {
			_updateOnlineTimer = new UpdateOnlineTimer();
		}
		_updateOnlineTimer.setRun(true);
		_updateOnlineTimer.initTimer(_appInstance);		
	}
	
	/**
	 * Reads the shared ids when called, so a later openCustomerService or updataOnline changes
	 * what each report after it carries.
	 */
	public static void updateOnlineHandler(){
		print("call updataOnlineEvent==========");
		
		AnalyticsInfo analyticsInfo = new AnalyticsInfo();
		analyticsInfo.setGameUserID(_gameUserID+"");
		analyticsInfo.setZoneID(_gameServerID +"");
		RSDKPlatform.getInstance().onlineAnalytics(analyticsInfo); 
	}
}
