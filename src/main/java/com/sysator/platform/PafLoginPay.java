/*
 * Bridges native game code to UCGameSDK for login, user center, logout, the floating button and
 * payment, and reports back to native code through JNI methods. Almost every entry point hops onto
 * the activity's UI thread through Princess.instance.runOnUiThread before touching the SDK, so
 * Princess.instance must already exist. Login runs from platformLogin to the SDK login callback,
 * then to loginWebVerify, which posts the session id to the game server and, on result 1, passes
 * the returned credentials to native onLoginGame. The static flag m_isLogined is set by
 * onEnterGame and cleared by logoutPlatform, and platformLogin does nothing while it is true.
 */
package com.sysator.platform;

import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.sysator.princess.uc.Princess;
import com.sysator.util.PafDevice;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录SDK
 * 第三方支付SDK
 */
public class PafLoginPay {
	/**
	 * Blocks platformLogin while true; set by onEnterGame and reset only after the SDK logout call
	 * returns without throwing.
	 */
	private static boolean m_isLogined = false;
	/**
	 * Holds the last isCall argument given to logoutPlatform.
	 */
	private static boolean m_isCall = false;

	/** 游戏服务器地址：系统属性 game.server (host[:port]) */
	private static String gameServer() {
		// Host and optional port come from the game.server system property, with a built-in
		// default when it is unset; the login check URL and the payment notify URL both use it, so
		// changing it moves both endpoints.
		return System.getProperty("game.server", "203.0.113.10");
	}
	
	 /**
     * @brief 初始化SDK
     */
    public static void initPlatform(){
    	// Only schedules Princess.checkNetwork on the UI thread and returns at once; any setup
    	// that follows happens inside that call.
    	Princess.instance.runOnUiThread(new Runnable() 
    	{  
    	   @Override  
    	   public void run() {  
    		   Princess.instance.checkNetwork();
    	   }  
    	});
	}
	
    /**
     * @brief 请求登录验证回调
     * @param token 验证字符串
     * @note 第三方登录验证
     */
    public static void loginWebVerify(String token) {
    	// The login check always uses https, while platformPay builds its notify URL with plain
    	// http on the same host.
    	String urlPath = "https://" + gameServer() + "/uc/uc_login.php";
    	
    	
		HttpPost request = new HttpPost(urlPath);
		// The body carries sid, channel (PafDevice.channelID, 201) and the constant serverId 3449;
		// a JSONException is only logged, so the request can go out with fewer fields.
		JSONObject param = new JSONObject(); 
		try {
			param.put("sid", token);
			param.put("channel", PafDevice.channelID);
			param.put("serverId", 3449);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		try {
			// No content type or charset is set here, so StringEntity's defaults apply; if
			// construction throws, the POST is sent with no body.
			StringEntity se = new StringEntity(param.toString());
			request.setEntity(se);
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
		
		
		try {
			// Runs synchronously on the calling thread, so the caller blocks for the whole HTTP
			// round trip.
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			String retSrc = EntityUtils.toString(httpResponse.getEntity());
    
			JSONObject result = new JSONObject(retSrc);
			// The keys result and message, and on success username and password, are all required;
			// a missing key throws JSONException and ends in the failure toast.
			int rt = result.getInt("result");
			String message = result.getString("message");
			// Only result 1 counts as success; any other value shows the server's message text
			// unchanged.
			if(rt == 1){
				String username  = result.getString("username");
				String password  = result.getString("password");
				
				onLoginGame(username, password);
			}
			//显示message
			else{
				Toast.makeText(Princess.instance, message, Toast.LENGTH_SHORT).show();
			}
		}catch (JSONException e){
			e.printStackTrace();
			// Each of the four failure kinds ends the same way, with a stack trace and a generic
			// failure toast, and onLoginGame is not called.
			Toast.makeText(Princess.instance, "登录验证失败", Toast.LENGTH_SHORT).show();
		} catch (ParseException e) {
			e.printStackTrace();
			Toast.makeText(Princess.instance, "登录验证失败", Toast.LENGTH_SHORT).show();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Toast.makeText(Princess.instance, "登录验证失败", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(Princess.instance, "登录验证失败", Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * @brief 请求登录第三方登录平台
     * @param isAuto 
     */
	public static void platformLogin(boolean isAuto) {
		System.out.println("JNI:C++ CALL JAVA:platformLogin");
		
		// isAuto is never read; a new login after onEnterGame needs logoutPlatform first.
		if (!m_isLogined) {
			Princess.instance.runOnUiThread(new Runnable() 
			{  
			   public void run() {  
				   try {
					   // Only status 0 and -10 are handled; any other status code is ignored, so a
					   // failed or cancelled login leaves no trace here.
					   UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
						   @Override
						   public void callback(int statuscode, String data) {
							   // 登录成功
							   if (statuscode == 0) {
								   // loginWebVerify blocks, so the floating button is created and
								   // shown only after the server check finishes, whatever its
								   // result.
								   String sid = UCGameSDK.defaultSDK().getSid();
								   loginWebVerify(sid);
								   
								   // UC-SDK特殊处理
								   Princess.instance.ucSdkCreateFloatButton();
								   Princess.instance.ucSdkShowFloatButton(true);
							   }
							   
							   // SDK 尚未初始化
							   if (statuscode == -10) {
								   Princess.instance.ucSdkInit();
							   }
						   }
					   };
					   
					   UCGameSDK.defaultSDK().login(Princess.instance, loginCallbackListener);
					   
				   } catch (UCCallbackListenerNullException e) {
					   // A thrown UCCallbackListenerNullException is only logged; the native
					   // caller gets no signal.
					   e.printStackTrace();
				   }
			   }  
			});
		}
	}
	
    /**
     * @brief 是否已经登录第三方平台
     */
	public static int isPlatformLogined() {
		System.out.println("JNI:C++ CALL JAVA:isPlatformLogined");
			
		// Returns 0 regardless of m_isLogined or SDK state.
		return 0;
	}
	
	/**
     * @brief 玩家进入游戏通知到SDK
     * @note 无回调
     */
	public static void onEnterGame() {
		// The flag is set before the UI-thread notification runs, so platformLogin stays blocked
		// even if notifyZone later fails.
		m_isLogined = true;
		
		Princess.instance.runOnUiThread(new Runnable() 
		{  
		   public void run() {
			   // Zone data comes from the native getters; the numeric account id is sent as its
			   // decimal string, e.g. 1024 becomes "1024".
			   String serverId = PafLoginPay.getServerName();
			   int roleId = PafLoginPay.getAccountId();
			   String roleName = PafLoginPay.getName();
			   UCGameSDK.defaultSDK().notifyZone(serverId,roleId+"",roleName);
		   }  
		});
	}
	
    /**
     * @brief 请求进入第三方平台
     * @note 无回调
     */
	public static void enterPlatform() {
		System.out.println("JNI:C++ CALL JAVA:enterPlatform");

		Princess.instance.runOnUiThread(new Runnable() {
			public void run() {

				try {
					UCGameSDK.defaultSDK().enterUserCenter(Princess.instance, new UCCallbackListener<String>() {

						@Override
						public void callback(int statuscode, String data) {
							// Only -10 and -11 act; every other code falls through. The -11 path
							// re-enters platformLogin, which does nothing while m_isLogined is
							// still true.
							switch(statuscode) {
							case -10://SDK 尚未初始化
							{
								Princess.instance.ucSdkInit();
							}break;
							case -11://尚未成功登录
							{
								// 重新登录
								platformLogin(true);
							}break;
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
    /**
     * @brief 请求注销第三方登录平台
     * @param isCall 
     */
	public static void logoutPlatform(boolean isCall) {
		System.out.println("JNI:C++ CALL JAVA:logoutPlatform");
		// Recorded at once, before the logout itself runs on the UI thread.
		m_isCall = isCall;
		
		Princess.instance.runOnUiThread(new Runnable() {
			public void run() {
				try {
					UCGameSDK.defaultSDK().logout();
					// Reached only if logout() returns normally; if it throws, m_isLogined stays
					// true and platformLogin keeps returning without action.
					m_isLogined = false;
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
    /**
     * @brief 更新
     * @note 无回调
     */

	public static void platformUpDate() {
		System.out.println("JNI:C++ CALL JAVA:platformUpDate");
	}
	
    /**
     * @brief 显示或隐藏浮动按钮
     */
	public static void setToolBarIsVisible(boolean bVis){
		System.out.println("JNI:C++ CALL setToolBarIsVisible");
		// 显示
		Princess.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// bVis is captured by the anonymous Runnable, so it must stay effectively final.
				Princess.instance.ucSdkShowFloatButton(bVis);
			}
		});
	}
	
    /**
     * @brief 支付
     */
	public static void platformPay(int idProduct, int price, int count, String productName,
			String description, String roleName, int gameId, int serverId, int accountId, int level, boolean isNeedRecharge) {
		System.out.println("JNI:C++ CALL JAVA:platformPay");
		// hh is the 12-hour clock and the pattern has no AM/PM field, so 09:05:00 and 21:05:00 on
		// the same day both format their time part as 09-05-00.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");//年月日时分秒
	    final String date = sDateFormat.format(new Date());//加入时间
		
		Princess.instance.runOnUiThread(new Runnable() 
		{  
		   public void run() {

				PaymentInfo pInfo = new PaymentInfo();
				// customInfo is serverId, an underscore, then the timestamp; serverId 7 gives "7_"
				// followed by the formatted time. The SDK server id is the constant 3449, not this
				// argument.
				pInfo.setCustomInfo(serverId+"_"+date);
				pInfo.setServerId(3449);
				pInfo.setRoleId(accountId+"");
				pInfo.setRoleName(roleName);
				pInfo.setGrade(level+"");
				pInfo.setNotifyUrl("http://" + gameServer() + "/uc/uc_check.php");
				pInfo.setAmount(price);

				try {
					// The outcome is delivered asynchronously to the shared payResultListener.
					UCGameSDK.defaultSDK().pay(Princess.instance, pInfo, payResultListener);
				} catch (UCCallbackListenerNullException e) {}
		   }  
		});
	}


	/**本地验证订单**/
	public static void checkPayResult(String serial) {
		// Null, empty and whitespace-only serials stop here with a toast, before anything is
		// posted to the UI thread.
		if (serial == null || serial.trim().equals("")) {
			Toast.makeText(Princess.instance, "订单号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		Princess.instance.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}
	
	/**
	 * One listener instance serves every platformPay call. It acts only on status 0 with a
	 * non-null order, and then only prints order id, amount, pay way and its name on one line to
	 * stdout.
	 */
	private static UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
		@Override
		public void callback(int statuscode, OrderInfo orderInfo) {
			// 支付成功
			if (statuscode == 0 && orderInfo != null) {
				String orderId = orderInfo.getOrderId();// 获取订单号
				float orderAmount = orderInfo.getOrderAmount();// 获取订单的总金额，若支付成功，该金额和支付时传入的orderInfo一致
				int payWay = orderInfo.getPayWay();// 获取支付方式
				String payWayName = orderInfo.getPayWayName();// 订单支付方式的中文描述名称
				System.out.print(orderId + "," + orderAmount + "," + payWay + "," + payWayName);
			}
		}
	};
	
    /**
     * @brief 积分充值
     * @param serverId 服务器ID
     */
	public static void platformRecharge(String roleName, int gameId, int serverId, int accountId, int level) {
		// Only serverId is passed on to uPointCharge, and the callback switch has only a default
		// branch, so every status is ignored.
		Princess.instance.runOnUiThread(new Runnable() {
			public void run() {
				try {
					UCCallbackListener<String> uChargeCallBackListener = new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String data) {
							switch (statuscode) {
							default:
								break;

							}
						}
					};
					UCGameSDK.defaultSDK().uPointCharge(Princess.instance, serverId, uChargeCallBackListener);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
    /**
     * @brief 登录验证成功后进入游戏
     * @param username 用户名
     * @param password 密码
     */
	private static native void onLoginGame(String username, String password);	
	
    /**
     * @brief 支付成功回调
     * @param serial 订单号
     */
	private static native void onPaySuccess(String serial);	
	
	public static native void backLogin();
	
    /**
     * @brief 第三方初始化成功
     */
	private static native void initSdkComplete();
	
    /**
     * These getters are native and bound through JNI; onEnterGame reads getServerName,
     * getAccountId and getName from them.
     */
    public static native String getServerName();

    public static native int getServerId();

    private static native String getName();

    private static native int getAccountId();
}
