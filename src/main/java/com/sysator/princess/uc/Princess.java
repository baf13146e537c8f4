/*
 * Activity that starts the game. onCreate publishes the activity in the static instance and loads
 * or creates the persistent device ID. checkNetwork initialises the UC SDK only when a network is
 * available, and otherwise shows a toast. The SDK's logout notice sends the game back to login
 * through PafLoginPay.backLogin.
 */
package com.sysator.princess.uc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import com.sysator.platform.PafLoginPay;
import com.sysator.util.OpenUDID_manager;
import com.sysator.util.PafDevice;

/**
 * @brief 游戏入口
 */
public class Princess extends Activity {
	/**
	 * Null until the first onCreate runs. Each new Princess replaces it, and GetAppContext returns
	 * it.
	 */
	public static Princess instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		OpenUDID_manager.sync(this);
	}

    /**
     * @brief 检查网络，网络可用时初始化SDK
     */
	public void checkNetwork() {
		if (PafDevice.isNetworkAvailable(this)) {
			ucSdkInit();
		} else {
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * @brief 初始化UC-SDK，注销后返回登录界面
     */
	public void ucSdkInit() {
		UCGameSDK.defaultSDK().initSDK(this);
		UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
			@Override
			public void callback(int statuscode, String data) {
				// Runs for any status code, and the data is ignored.
				PafLoginPay.backLogin();
			}
		});
	}

	public void ucSdkCreateFloatButton() {
		UCGameSDK.defaultSDK().createFloatButton(this);
	}

	public void ucSdkShowFloatButton(boolean visible) {
		UCGameSDK.defaultSDK().showFloatButton(this, visible);
	}

	public String getAppPackageName() {
		return getPackageName();
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	public static Context GetAppContext() {
		return instance;
	}
}
