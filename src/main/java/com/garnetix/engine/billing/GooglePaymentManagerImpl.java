/*
 * Sells in-app Google Play products by binding the Play billing service, creating an order on the
 * game server, launching the purchase screen and then sending the receipt and signature back to
 * the server before consuming the item. A payment runs doPay, then CreateOrderRequest, then
 * requestGooglePay on the main thread, then the purchase screen with request code 777. It
 * continues through ActivityResultEvent and notifyActivityResult to verifyPurchase, which consumes
 * and reports. The binder, the available flag and purchaseInProgress are shared by the service
 * callbacks, event handlers, payment calls and a worker thread. That worker thread re-verifies
 * owned purchases on each connect and each payment. A PlatformReleaseEvent unbinds and clears all
 * of this state.
 */
package com.garnetix.engine.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.garnetix.log.PaymentLogger;
import com.garnetix.engine.controller.EngineController;
import com.garnetix.engine.manager.AbstractPaymentManager;
import com.garnetix.event.Handle;
import com.garnetix.event.PlatformReleaseEvent;
import com.garnetix.event.exevent.ActivityResultEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.manager.PaymentManager;
import com.garnetix.manager.TrackManager;
import com.garnetix.network.CreateOrderRequest;
import com.garnetix.network.UpdateOrderRequest;
import com.garnetix.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌支付实现类
 */
public class GooglePaymentManagerImpl extends AbstractPaymentManager {
	/**
	 * Request code for the purchase screen; notifyActivityResult acts only on results carrying
	 * this code.
	 */
	private static final int PURCHASE_RESULT_CODE = 777;
	private static final int API_VERSION = 3;
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";

	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * Once the next attempt number exceeds this, verifyPurchase switches the update request to
	 * GET; it does not stop retries.
	 */
	private static final int UPDATEORDER_RETRY_COUNT = 5;

	protected static final String GOOGLE_PLATFORM_NAME = "google";

	/**
	 * Set in onServiceConnected, cleared on disconnect and release; read from the main thread,
	 * callbacks and the sweep's worker thread.
	 */
	private IInAppBillingService billingService;
	private ServiceConnection serviceConnection;
	/**
	 * Becomes true only in onServiceConnected; while false, doPay shows a message and fails
	 * without creating an order.
	 */
	private boolean available;
	/**
	 * Set only after the purchase screen was launched and cleared by any activity result or
	 * release; while true, requestGooglePay refuses a second purchase.
	 */
	private boolean purchaseInProgress;
	private Context applicationContext;

	/**
	 * Binding starts immediately, so EngineController must already hold a context when this is
	 * constructed.
	 */
	public GooglePaymentManagerImpl() {
		init();
	}

	@Override
	public String getPriceByProductId(ArrayList<String> productIds) {
		ArrayList<String> productList = new ArrayList<String>();
		for (int i = 0; i < productIds.size(); i++) {
			productList.add(productIds.get(i));
		}
		Bundle products = new Bundle();
		products.putStringArrayList("ITEM_ID_LIST", productList);
		JSONObject obj = null;
		JSONArray jsonArray = new JSONArray();
		try {
			if (billingService == null) {
				Log.e("", "billingService == null");
				return null;
			}
			Bundle skuDetails = billingService.getSkuDetails(API_VERSION,
					EngineController.getInstance().getContext().getPackageName(), ITEM_TYPE_INAPP, products);
			ArrayList<String> skuJson = skuDetails.getStringArrayList("DETAILS_LIST");
			if (skuJson == null || skuJson.size() == 0) {
				return null;
			}
			for (int i = 0; i < skuJson.size(); i++) {

				try {
					obj = new JSONObject(skuJson.get(i));
					obj.remove("type");
					obj.remove("price_amount_micros");
					jsonArray.put(obj);
				} catch (JSONException e) {
					Log.e("parser google pay ", e.getMessage());
					return null;
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
		return jsonArray.toString();
	}

	@Override
	protected void doPay(final PaymentManager.PaymentRequest request) {
		logUtil.log("doPay available" + available);
		Log.e("", "doPay ==== >>>");
		if (available) {
			// Owned but unconsumed items are verified and consumed in the background before a new
			// purchase starts.
			checkUnconsumePurchases();
			CreateOrderRequest orderRequest = new CreateOrderRequest(
					GOOGLE_PLATFORM_NAME, request) {

				@Override
				protected void onCreateOrderFailed(int httpStatusCode,
						String detailCode) {
					// A status of -16 goes to notifyUserTokenUnavailable; every other failure
					// becomes a plain pay failure.
					if (httpStatusCode == -16) {
						notifyUserTokenUnavailable();
					} else {
						notifyPayFailed();
					}
				}

				@Override
				protected void onCreateOrderSuccess(final String orderID,
						JSONObject result) {
					// requestGooglePay starts an activity, so it is posted to the main looper
					// rather than run on the callback's thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Log.e("", "onCreateOrderSuccess ==== >>>");
							logUtil.log("doPay onCreateOrderSuccess");
							requestGooglePay(request, orderID);
						}
					});
					// Logged as soon as the order exists, before the user has bought anything.
					EngineController
							.getInstance()
							.getTrackManager()
							.trackEvent(
									new TrackManager.TrackEvent("CREATE_ORDER")
											.addParam("orderId",
													orderID)
											.addParam("amount",
													request.getAmount() + "")
											.addParam("productId",
													request.getProductId())
											.addParam("currency",
													request.getCurrency())
											.addParam("gameCoinAmount",
													request.getGameCoinAmount()
															+ "")
											.addParam("paymentType",
													GOOGLE_PLATFORM_NAME));
				}
			};
			orderRequest.connect();
		} else {
			EngineController.getInstance().showMessage("Device not support Google play.");
			logUtil.log("Device not support Google play.");
			notifyPayFailed();
		}
	}

	private PaymentLogger logUtil;

	/**
	 * The constructor calls this once. A failed bind is only logged, and available stays false.
	 */
	public void init() {
		logUtil = new PaymentLogger();
		applicationContext = EngineController.getInstance().getContext()
				.getApplicationContext();
		try {
			serviceConnection = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					// Only the binder is dropped; consumePurchase and the sweep skip their work
					// while it is null.
					billingService = null;
					logUtil.log("serviceConnection---onServiceDisconnected");
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					logUtil.log("serviceConnection---onServiceConnected");
					// Each connect marks billing usable and sweeps owned purchases, so items left
					// unconsumed by earlier sessions get verified.
					billingService = IInAppBillingService.Stub.asInterface(service);
					available = true;
					checkUnconsumePurchases();
				}
			};
			Intent serviceIntent = new Intent(
					"com.android.vending.billing.InAppBillingService.BIND");
			// Android 5.0 and later reject implicit intents for binding services, so the billing
			// package is set explicitly.
			serviceIntent.setPackage("com.android.vending");
			applicationContext.bindService(serviceIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			Logger.log("Init GooglePlay throws Exception : ");
			Logger.printException(e);

			logUtil.log("Init GooglePlay throws Exception :");
		}

		// 一些生命周期事件
		EngineController.getInstance().getEventBus().register(new EventHandler() {
			@Handle(PlatformReleaseEvent.class)
			private void onPlatformRelease(PlatformReleaseEvent event) {
				// Unbinds and clears every shared field. Later consumes and sweeps then return
				// early, and a new purchase is refused as unavailable.
				applicationContext.unbindService(serviceConnection);
				billingService = null;
				serviceConnection = null;
				available = false;
				purchaseInProgress = false;
				applicationContext = null;
				logUtil.log("onPlatformRelease    :");
			}

			/**
			 * 处理onActivity消息
			 * 
			 * @param event
			 */
			@Handle(ActivityResultEvent.class)
			private void onActivityResult(ActivityResultEvent event) {
				// All activity results arrive here; notifyActivityResult filters on the request
				// code.
				notifyActivityResult(event.getRequestCode(),
						event.getResultCode(), event.getData());
			}
		});
	}

	/**
	 * Verify google pay resucit and prepare consume.
	 * 
	 * @param purchaseData
	 * @param signature
	 */
	private void verifyPurchase(String purchaseData, String signature,
			boolean noProgress, int retryCount) {
		// Passes notifyResult as false, so sweep-driven verifications consume silently without
		// reporting success or failure to the game.
		verifyPurchase(purchaseData, signature, noProgress, retryCount, false);
	}

	/**
	 * Parses the purchase JSON and sends the receipt and signature under the order id from
	 * developerPayload. On success it consumes and, if notifyResult, reports success. A positive
	 * status or -10 retries after 5 seconds with no dialog and the attempt count plus one. Other
	 * failures consume and, if notifyResult, report failure. Unparsable data returns with nothing
	 * sent or consumed.
	 */
	private void verifyPurchase(final String purchaseData, final String signature,
			boolean noProgress, int retryCount, final boolean notifyResult) {
		JSONObject purchaseJson = null;
		try {
			purchaseJson = new JSONObject(purchaseData);
			logUtil.log("verifyPurchase  purchaseJson---------------------"
					+ purchaseJson.toString());
		} catch (JSONException e) {
			Logger.error("GooglePayManager",
					"verifyPurchase : failed to parse purchaseData json");
			Logger.printException(e);
			logUtil.log("GooglePayManager verifyPurchase : failed to parse purchaseData json");
			return;
		}

		logUtil.log("GooglePayManager  verifyPurchase : purchaseJson="
				+ purchaseJson + " \r\nsignature=" + signature);
		Logger.debug("GooglePayManager", "verifyPurchase : purchaseJson="
				+ purchaseJson + " \r\nsignature=" + signature);
		// developerPayload carries the order id that requestGooglePay passed to getBuyIntent.
		final String orderId = purchaseJson.optString("developerPayload");

		final String purchaseToken = purchaseJson.optString("purchaseToken");
		final String productId = purchaseJson.optString("productId");

		Map<String, String> platformCallbackParams = new HashMap<String, String>();
		platformCallbackParams.put("platform_reciept", purchaseData);
		platformCallbackParams.put("platform_signature", signature);

		// Used both for the GET switch below and as the count handed to a retry.
		final int nextRetryCount = retryCount + 1;
		logUtil.log("verifyPurchase---- UpdateOrderRequest---start");
		UpdateOrderRequest updateRequest = new UpdateOrderRequest(orderId,
				3, platformCallbackParams) {

			@Override
			protected void onUpdateOrderSuccess(JSONObject result) {
				logUtil.log("verifyPurchase--UpdateOrderRequest-- onUpdateOrder----------Success----------------------- orderId : "
						+ orderId);
				Logger.debug("onUpdateOrderSuccess", "orderId : " + orderId);
				Logger.debug("onUpdateOrderSuccess", "Consume this purchase." + result);
				
				// Consumed only after the server accepted the receipt, so the product becomes
				// purchasable again.
				consumePurchase(purchaseToken);
				
				if (notifyResult) {
					GooglePaymentManagerImpl.this.notifyPaySuccess(orderId, productId);
				}
				
				if (result != null) {
					EngineController
							.getInstance()
							.getTrackManager()
							.trackEvent(
									new TrackManager.TrackEvent(
											"VERIFIED_ORDER")
											.addParam("orderId",
													orderId)
											.addParam("data",
													result.toString()));
				}

			}

			@Override
			protected void onUpdateOrderFailed(int httpStatusCode,
					String detailCode) {
				logUtil.log("verifyPurchase--onUpdateOrderFailed--- orderId : "
						+ orderId + "-----------errorcode  errormessage  --"
						+ httpStatusCode + "---" + detailCode);
				Logger.debug("onUpdateOrderFailed", "orderId : " + orderId);
				
				// 服务器或网络错误时稍后重试，否则直接消耗
				if (httpStatusCode > 0 || httpStatusCode == -10) {
					Logger.debug("GooglePayManager",
							"Server or network error , Try to update it one minute later.");
					logUtil.log("GooglePayManager--Server or network error , Try to update it one minute later.");
					EngineController.getInstance().postDelayed(new Runnable() {
						@Override
						public void run() {
							logUtil.log("onUpdateOrderFailed--verifyPurchase");
							// Retries always hide the progress dialog and keep the original
							// notifyResult, so the caller is still told the outcome.
							verifyPurchase(purchaseData, signature, true, nextRetryCount, notifyResult);
						}
					}, 5000L);
				} else {
					logUtil.log("GooglePayManager--Sign error , Consume this purchase.");
					Logger.debug("GooglePayManager", "Sign error , Consume this purchase.");
					consumePurchase(purchaseToken);
					if (notifyResult) {
						GooglePaymentManagerImpl.this.notifyPayFailed();
					}
				}

			}
		};
		// Example: from an activity result, retryCount 0 gives next 1 and the default method.
		// After five retries, retryCount 5 gives next 6, which exceeds 5, so GET is used.
		if (nextRetryCount > UPDATEORDER_RETRY_COUNT) {
			updateRequest.setRequestMethod("GET");
		}
		// The dialog appears only on the first attempt started from a purchase result; sweeps and
		// retries pass noProgress as true.
		updateRequest.enableProgressDialog(!noProgress);
		updateRequest.connect();
	}

	/**
	 * Consumes an item by its purchase token. If unbound or released it does nothing; remote
	 * errors are only logged.
	 */
	private void consumePurchase(String purchaseToken) {
		// Disconnected or released: the next connect verifies and consumes what is still owned.
		if (billingService == null || applicationContext == null) {
			return;
		}
		try {
			billingService.consumePurchase(API_VERSION,
					applicationContext.getPackageName(), purchaseToken);
		} catch (RemoteException e) {
			Logger.error("GooglePayManager",
					"consume this purchase throw exception , purchaseToken = "
							+ purchaseToken);
			logUtil.log("GooglePayManagerconsume this purchase throw exception , purchaseToken = "
					+ purchaseToken);
			Logger.printException(e);
		}
	}

	/**
	 * Blocking body of the sweep. It lists owned in-app items and calls verifyPurchase for each,
	 * with no dialog, attempt 0 and no notification. It stops on a missing or non-OK response code
	 * or any missing list. Exceptions of any kind are logged and swallowed.
	 */
	private void __checkUnconsumePurchases() {
		logUtil.log("GooglePlayManager__checkUnconsumePurchases--------------------------");
		Logger.debug("GooglePlayManager", "__checkUnconsumePurchases");
		Bundle ownedItems;
		try {
			logUtil.log("GooglePlayManager__checkUnconsumePurchases  "
					+ (billingService != null && applicationContext != null));
			if (billingService != null && applicationContext != null) {
				ownedItems = billingService.getPurchases(API_VERSION,
						applicationContext.getPackageName(), ITEM_TYPE_INAPP,
						null);

				logUtil.log("GooglePlayManagercheckUnconsumePurchases ownedItems = "
						+ ownedItems.toString());
				logUtil.log("GooglePlayManagercheckUnconsumePurchases ownedItems.get(RESPONSE_CODE) = "
						+ ownedItems.get(RESPONSE_CODE));

				Logger.debug("GooglePlayManager",
						"checkUnconsumePurchases ownedItems = "
								+ ownedItems.toString());
				Logger.debug("GooglePlayManager",
						"checkUnconsumePurchases ownedItems.get(RESPONSE_CODE) = "
								+ ownedItems.get(RESPONSE_CODE));

				if (ownedItems == null) {
					return;
				}
				if (ownedItems.get(RESPONSE_CODE) == null) {
					return;
				}

				// Read through Number so both an Integer and a Long response code work.
				int response = ((Number) ownedItems.get(RESPONSE_CODE)).intValue();
				Logger.debug("GooglePlayManager",
						"checkUnconsumePurchases response = " + response);

				logUtil.log("GooglePlayManagercheckUnconsumePurchases response = "
						+ response);

				if (response != BILLING_RESPONSE_RESULT_OK) {
					return;
				}

				logUtil.log("GooglePlayManagercheckUnconsumePurchases RESPONSE_INAPP_ITEM_LIST = "
						+ ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST));
				logUtil.log("GooglePlayManagercheckUnconsumePurchases RESPONSE_INAPP_PURCHASE_DATA_LIST = "
						+ ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST));
				logUtil.log("GooglePlayManagercheckUnconsumePurchases RESPONSE_INAPP_SIGNATURE_LIST = "
						+ ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST));

				Logger.debug("GooglePlayManager",
						"checkUnconsumePurchases RESPONSE_INAPP_ITEM_LIST = "
								+ ownedItems
										.containsKey(RESPONSE_INAPP_ITEM_LIST));
				Logger.debug("GooglePlayManager",
						"checkUnconsumePurchases RESPONSE_INAPP_PURCHASE_DATA_LIST = "
								+ ownedItems
										.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST));
				Logger.debug("GooglePlayManager",
						"checkUnconsumePurchases RESPONSE_INAPP_SIGNATURE_LIST = "
								+ ownedItems
										.containsKey(RESPONSE_INAPP_SIGNATURE_LIST));

				if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
						|| !ownedItems
								.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
						|| !ownedItems
								.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
					return;
				}

				ArrayList<String> purchaseDataList = ownedItems
						.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatureList = ownedItems
						.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);

				logUtil.log("GooglePlayManagerpurchaseDataList size = "
						+ purchaseDataList.size());
				logUtil.log("GooglePlayManagersignatureList size = "
						+ signatureList.size());
				Logger.debug("GooglePlayManager", "purchaseDataList size = "
						+ purchaseDataList.size());
				Logger.debug("GooglePlayManager", "signatureList size = "
						+ signatureList.size());
				// The lists are paired by index: signature i belongs to purchase data i.
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					Logger.debug("GooglePlayManager",
							"checkUnconsumePurchases consume : "
									+ purchaseDataList.get(i));
					logUtil.log("GooglePlayManagercheckUnconsumePurchases consume : "
							+ purchaseDataList.get(i));
					verifyPurchase(purchaseDataList.get(i),
							signatureList.get(i), true, 0);
				}
				return;
			}
		} catch (Exception e) {
			logUtil.log("GooglePlayManagercheckUnconsumePurchases throws RemoteException : "
					+ e.getMessage());
			Logger.error("GooglePayManager",
					"checkUnconsumePurchases throws RemoteException : ");
			Logger.printException(e);
		}
	}

	/**
	 * 异步检查未完成支付的内购
	 */
	private void checkUnconsumePurchases() {
		Logger.debug("GooglePlayManager", "checkUnconsumePurchases");
		logUtil.log("GooglePlayManager checkUnconsumePurchases");
		new Thread(new Runnable() {
			@Override
			public void run() {
				__checkUnconsumePurchases();
			}
		}).start();
	}

	/**
	 * Opens the purchase screen for an order, or reports failure. It fails if a purchase is
	 * already open. The buy intent carries the order id as developer payload. An Integer or Long
	 * response code is accepted, and only OK continues. The screen launches from the activity
	 * context with code 777. Any exception reports failure.
	 */
	public void requestGooglePay(PaymentManager.PaymentRequest request, String orderID) {
		Logger.info("google pay ", "requestGooglePay-----");
		logUtil.log("requestGooglePay --------------------------purchaseInProgress----"
				+ purchaseInProgress);
		if (purchaseInProgress) {
			Logger.debug("Another Payment is in progress. Create payment failed.");
			logUtil.log("requestGooglePay Another Payment is in progress. Create payment failed.");
			notifyPayFailed();
			return;
		}

		logUtil.log("requestGooglePay " + orderID);
		Logger.debug("GooglePayManager", "requestGooglePay : " + orderID);

		try {
			Bundle buyIntentBundle = billingService.getBuyIntent(API_VERSION,
					applicationContext.getPackageName(), request.getProductId(),
					ITEM_TYPE_INAPP, orderID);
			Object response = buyIntentBundle.get(RESPONSE_CODE);

			logUtil.log("requestGooglePay  !(result instanceof Integer) && !(result instanceof Long) "
					+ (!(response instanceof Integer) && !(response instanceof Long)));
			if (!(response instanceof Integer) && !(response instanceof Long)) {
				logUtil.log("requestGooglePay requestGooglePay return unknown code.");
				logUtil.log("requestGooglePay class : "
						+ response.getClass().getName());
				Logger.error("GooglePayManager",
						"requestGooglePay return unknown code.");
				Logger.error("GooglePayManager", "class : "
						+ response.getClass().getName());
				notifyPayFailed();
				return;
			}

			// The -999 start value never survives, because the check above guarantees one of the
			// two branches assigns.
			long resultCode = -999;
			if (response instanceof Integer)
				resultCode = ((Integer) response).intValue();
			if (response instanceof Long)
				resultCode = ((Long) response).longValue();
			if (resultCode != BILLING_RESPONSE_RESULT_OK) {
				logUtil.log("requestGooglePay  requestGooglePay returns error code : "
						+ resultCode);
				Logger.error("GooglePayManager",
						"requestGooglePay returns error code : " + resultCode);
				notifyPayFailed();
				return;
			}

			logUtil.log("requestGooglePay resultCode " + resultCode);
			PendingIntent pendingIntent = buyIntentBundle
					.getParcelable("BUY_INTENT");
			getActivityContext().startIntentSenderForResult(
					pendingIntent.getIntentSender(), PURCHASE_RESULT_CODE,
					new Intent(), 0, 0, 0);
			// Set only after a successful launch, so a launch that throws leaves the flag false.
			purchaseInProgress = true;
			logUtil.log("requestGooglePay purchaseInProgress "
					+ purchaseInProgress);
		} catch (RemoteException e) {
			logUtil.log("requestGooglePay  requestGooglePay throws RemoteException : "
					+ e.getMessage());
			Logger.error("GooglePayManager",
					"requestGooglePay throws RemoteException : ");
			Logger.printException(e);
			notifyPayFailed();
		} catch (Exception e) {
			logUtil.log("requestGooglePay  requestGooglePay throws RemoteException : "
					+ e.getMessage());
			Logger.error("GooglePayManager",
					"requestGooglePay throws Exception : ");
			Logger.printException(e);
			notifyPayFailed();
		}

	}

	/**
	 * Clears purchaseInProgress for every activity result, even ones with other request codes. For
	 * code 777, RESULT_OK with an OK response verifies with a dialog and reports the outcome.
	 * Response 1 cancels, other responses fail, and a missing or non-Integer code fails.
	 * RESULT_CANCELED and any other result code cancel.
	 */
	public void notifyActivityResult(int requestCode, int resultCode,
			Intent data) {
		logUtil.log("  notifyActivityResult()---------------- ");
		purchaseInProgress = false;

		logUtil.log("notifyActivityResult " + requestCode);
		if (requestCode == PURCHASE_RESULT_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					logUtil.log("notifyActivityResult  returns null Intent.");
					Logger.error("GooglePayManager",
							"onActivityResult returns null Intent.");
					notifyPayFailed();
					return;
				}

				Object response = data.getExtras().get(RESPONSE_CODE);

				String purchaseInfo = null;
				String signature = null;
				JSONObject purchaseInfoJson = null;
				try {
					logUtil.log("notifyActivityResult purchaseInfoJson before"
							+ (String) data.getExtras().get(INAPP_PURCHASE_DATA));
					// Purchase data that fails to parse ends the flow as a failure before the
					// response code is examined.
					purchaseInfoJson = new JSONObject(
							data.getExtras().getString(INAPP_PURCHASE_DATA, ""));
					purchaseInfo = purchaseInfoJson.toString();
					signature = (String) data.getExtras().get(INAPP_DATA_SIGNATURE);
					logUtil.log("notifyActivityResult notifyActivityResult : purchaseInfoJson="
							+ purchaseInfo);
					logUtil.log("notifyActivityResult signature=" + signature);
					Logger.debug("notifyActivityResult : purchaseInfoJson="
							+ purchaseInfo);
					Logger.debug("notifyActivityResult : signature=" + signature);
				} catch (JSONException ex) {
					logUtil.log("notifyActivityResult parse json failed");
					Logger.error("GooglePayManager",
							"notifyActivityResult parse json failed.");
					Logger.printException(ex);
					notifyPayFailed();
					return;
				}

				if (response instanceof Integer) {
					Integer result = (Integer) response;
					if (result == BILLING_RESPONSE_RESULT_OK) {
						logUtil.log("notifyActivityResult BILLING_RESPONSE_RESULT_OK");
						// The raw extra string is sent, not the re-serialized purchaseInfo, so the
						// server gets exactly the text the signature was computed over.
						verifyPurchase(
								(String) data.getExtras().get(INAPP_PURCHASE_DATA),
								signature, false, 0, true);

						String orderId = purchaseInfoJson.optString("developerPayload");
						String productId = purchaseInfoJson.optString("productId");
						// Tracked right after verification is started, before the server has
						// answered.
						EngineController
								.getInstance()
								.getTrackManager()
								.trackEvent(
										new TrackManager.TrackEvent(
												"FINISH_ORDER")
												.addParam("orderId",
														orderId)
												.addParam("productId",
														productId));
					} else if (result == BILLING_RESPONSE_RESULT_USER_CANCELED) {
						logUtil.log("notifyActivityResult BILLING_RESPONSE_RESULT_USER_CANCELED");
						canclePay();
					} else {
						Logger.error("GooglePayManager",
								"GoogleService returns " + result);
						logUtil.log("notifyActivityResult GoogleService returns "
								+ result);
						notifyPayFailed();
					}
				} else {
					logUtil.log("notifyActivityResult returns unknown result.");
					Logger.error("GooglePayManager",
							"onActivityResult returns unknown result.");
					notifyPayFailed();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				logUtil.log("notifyActivityResult RESULT_CANCELED");
				canclePay();
			} else {
				logUtil.log("notifyActivityResult onActivityResult response Code : "
						+ resultCode);
				Logger.error("GooglePayManager",
						"onActivityResult response Code : " + resultCode);
				// Unexpected result codes count as a cancellation, not a failure.
				canclePay();
			}
		}
	}

	/**
	 * Reports the cancel to listeners, then tracks CANCLE_ORDER with no parameters.
	 */
	public void canclePay() {
		notifyCancelPay();
		EngineController.getInstance().getTrackManager()
				.trackEvent(new TrackManager.TrackEvent("CANCLE_ORDER"));
	}
}
