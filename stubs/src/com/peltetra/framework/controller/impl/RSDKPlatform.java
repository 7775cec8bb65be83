// Small working replacement for the plugin framework's platform. init keeps the developer info
// (the three keys plus the settings' rsdk.* entries) and creates the plugins listed in
// rsdk.plugins; the game's calls go to those plugins, and the plugins' result codes come back
// here through UserWrapper/IAPWrapper and go to the game's listeners.
package com.peltetra.framework.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.InterfaceAnalytics;
import com.peltetra.framework.InterfaceIAP;
import com.peltetra.framework.InterfaceShare;
import com.peltetra.framework.InterfaceSocial;
import com.peltetra.framework.InterfaceUser;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

public class RSDKPlatform {

    private static final String TAG = "RSDKPlatform";
    private static RSDKPlatform sInstance;

    private Activity mActivity;
    private final ArrayList<Object> mPlugins = new ArrayList<Object>();
    private InitListener mInitListener;
    private LoginListener mLoginListener;
    private PayListener mPayListener;
    /** Set while a bindAccount is pending. */
    private BindAccountListener mBindListener;

    public static RSDKPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new RSDKPlatform();
        }
        return sInstance;
    }

    public void init(Activity activity, String appKey, String appSecret, String privateKey, InitListener listener) {
        mActivity = activity;
        mInitListener = listener;
        Properties settings = new Properties();
        try (InputStream in = activity.getAssets().open("settings.properties")) {
            settings.load(in);
        } catch (IOException e) {
            Log.e(TAG, "settings.properties not readable", e);
        }
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("appKey", appKey);
        info.put("appSecret", appSecret);
        info.put("privateKey", privateKey);
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("rsdk.")) {
                info.put(key.substring("rsdk.".length()), settings.getProperty(key));
            }
        }
        Wrapper.setDeveloperInfo(info);
        mPlugins.clear();
        for (String name : info.get("plugins").split(",")) {
            try {
                mPlugins.add(Class.forName(name.trim()).getConstructor(Context.class).newInstance(activity));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("plugin " + name + " not created", e);
            }
        }
    }

    public ArrayList<InterfaceUser> getUserPlugins() {
        ArrayList<InterfaceUser> users = new ArrayList<InterfaceUser>();
        for (Object plugin : mPlugins) {
            if (plugin instanceof InterfaceUser) {
                users.add((InterfaceUser) plugin);
            }
        }
        return users;
    }

    /** The first plugin of a type: "user", "iap", "share", "social" or "analytics". */
    private Object plugin(String type) {
        for (Object plugin : mPlugins) {
            if (type.equals(typeOf(plugin))) {
                return plugin;
            }
        }
        return null;
    }

    private static String typeOf(Object plugin) {
        if (plugin instanceof InterfaceUser) {
            return "user";
        } else if (plugin instanceof InterfaceIAP) {
            return "iap";
        } else if (plugin instanceof InterfaceShare) {
            return "share";
        } else if (plugin instanceof InterfaceSocial) {
            return "social";
        } else if (plugin instanceof InterfaceAnalytics) {
            return "analytics";
        }
        return "";
    }

    private InterfaceUser user() {
        return (InterfaceUser) plugin("user");
    }

    /** Calls the plugin's public method of that name, with as many of args as it takes. */
    private static Object call(Object plugin, String name, Object... args) {
        for (Method method : plugin.getClass().getMethods()) {
            int count = method.getParameterTypes().length;
            if (method.getName().equals(name) && count <= args.length) {
                try {
                    return method.invoke(plugin, Arrays.copyOf(args, count));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(name + " failed", e);
                }
            }
        }
        Log.w(TAG, plugin.getClass().getName() + " has no method " + name);
        return null;
    }

    public void login(String param, LoginListener listener) {
        Log.d(TAG, "login " + param);
        mLoginListener = listener;
        user().login();
    }

    public void accountSwitch() {
        call(user(), "accountSwitch");
    }

    public void bindAccount(BindAccountListener listener) {
        mBindListener = listener;
        call(user(), "bindAccount", user().getUserID());
    }

    public void showToolBar(int position) {
        call(user(), "showToolBar", position);
    }

    public void hideToolBar() {
        call(user(), "hideToolBar");
    }

    /** No plugin has an exit page: the game shows its own. */
    public void exit(ExitListener listener) {
        listener.onGameExit();
    }

    public void pay(ProductInfo product, PayListener listener) {
        mPayListener = listener;
        Hashtable<String, String> info = new Hashtable<String, String>();
        put(info, "Product_Id", product.getProductId());
        put(info, "Product_Name", product.getProductName());
        put(info, "Product_Price", product.getPrice());
        put(info, "Product_Count", product.getProductCount());
        put(info, "Product_Type", product.getProductType());
        put(info, "Coin_Num", product.getCoinNum());
        put(info, "Role_Id", product.getGameUserId());
        put(info, "Role_Name", product.getRoleUserName());
        put(info, "Server_Id", product.getZoneId());
        put(info, "EXT", product.getPrivateData());
        ((InterfaceIAP) plugin("iap")).payForProduct(info);
    }

    private static void put(Hashtable<String, String> table, String key, String value) {
        if (value != null) {
            table.put(key, value);
        }
    }

    /** Calls the public method name of the plugin of that type (with param if it takes one). */
    public String callStringFunction(String type, String name, String param) {
        Object result = call(plugin(type), name, param);
        return result == null ? "" : result.toString();
    }

    public String getSubAppId() {
        return Wrapper.getDeveloperInfo().get("subAppId");
    }

    public void showCustomerService(CustomerServiceInfo info) {
        Uri uri = Uri.parse(Wrapper.getDeveloperInfo().get("customerService")).buildUpon()
                .appendQueryParameter("gameUserId", info.getGameUserId())
                .appendQueryParameter("zoneId", info.getZoneId())
                .appendQueryParameter("gameUserName", info.getGameUserName())
                .appendQueryParameter("level", info.getLevel() + "")
                .build();
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void loginAnalytics(AnalyticsInfo info) {
        setGameUserInfo(info, "1", "0");
        logEvent("completed_login", info);
    }

    public void registAnalytics(AnalyticsInfo info) {
        setGameUserInfo(info, "0", "1");
        logEvent("completed_registration", info);
    }

    public void updateAnalytics(AnalyticsInfo info) {
        setGameUserInfo(info, "2", "0");
        logEvent("level_up", info);
    }

    public void payAnalytics(AnalyticsInfo info) {
        logEvent("purchase", info);
    }

    public void tutorialAnalytics(AnalyticsInfo info) {
        logEvent("completed_tutorial", info);
    }

    public void tutorialStepAnalytics(AnalyticsInfo info) {
        logEvent("tutorial_step", info);
    }

    public void onlineAnalytics(AnalyticsInfo info) {
        logEvent("online", info);
    }

    private void setGameUserInfo(AnalyticsInfo info, String logType, String isNew) {
        GameUserInfo gameUser = new GameUserInfo();
        gameUser.zoneID = info.getZoneID();
        gameUser.gameUserName = info.getGameUserName();
        gameUser.gameUserID = info.getGameUserID();
        gameUser.logType = logType;
        gameUser.isNew = isNew;
        user().setGameUserInfo(gameUser);
    }

    /** logEvent(eventId, the info's set fields) on every analytics plugin. */
    private void logEvent(String eventId, AnalyticsInfo info) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        put(params, "server_id", info.getZoneID());
        put(params, "server_name", info.getZoneName());
        put(params, "game_user_id", info.getGameUserID());
        put(params, "game_user_name", info.getGameUserName());
        put(params, "role_level", info.getRoleLevel());
        put(params, "role_vip_level", info.getRoleVipLevel());
        put(params, "regist_time", info.getRegistTimestamp());
        put(params, "platform_user_id", info.getPlatformUserID());
        put(params, "order_id", info.getOrderID());
        put(params, "currency", info.getCurrency());
        put(params, "price", info.getPrice());
        put(params, "product_count", info.getProductCount());
        put(params, "product_type", info.getProductType());
        put(params, "coin_num", info.getCoinNum());
        put(params, "step", info.getStep());
        for (Object plugin : mPlugins) {
            if (plugin instanceof InterfaceAnalytics) {
                ((InterfaceAnalytics) plugin).logEvent(eventId, params);
            }
        }
    }

    /** User plugin results (UserWrapper.onActionResult). */
    public void onUserResult(InterfaceUser plugin, int code, String msg) {
        Log.d(TAG, "user plugin result " + code + ": " + msg);
        if (mBindListener != null && (code == 15 || code == 5 || code == 6)) {
            BindAccountListener bind = mBindListener;
            mBindListener = null;
            if (code == 15) {
                bind.onBindSuccess(msg);
            } else if (code == 5) {
                bind.onBindFail(msg);
            } else {
                bind.onBindcancel();
            }
        } else if (code == 0) {
            mInitListener.onInitSuccess(msg);
        } else if (code == 1) {
            mInitListener.onInitFail(msg);
        } else if (mLoginListener == null) {
            return;
        } else if (code == 2) {
            mLoginListener.onLoginSuccess(new UserInfo(plugin.getUserID(), plugin.getLoginUserType(),
                    (String) call(plugin, "getFacebookUserID"), plugin.getUserIDPrefix(),
                    plugin.getUserIDWithPrefix()));
        } else if (code == 5) {
            mLoginListener.onLoginFail(msg);
        } else if (code == 6) {
            mLoginListener.onLoginCancel(msg);
        } else if (code == 15) {
            mLoginListener.onAccountSwitchSuccess(msg);
        }
    }

    /** Payment plugin results (IAPWrapper.onPayResult). */
    public void onPayResult(InterfaceIAP plugin, int code, String msg) {
        Log.d(TAG, "iap plugin result " + code + ": " + msg);
        if (mPayListener == null) {
            return;
        }
        if (code == 0) {
            mPayListener.onPaySuccess(msg);
        } else if (code == 1 || code == 3 || code == 4 || code == 6) {
            mPayListener.onPayFail(msg);
        }
    }
}
