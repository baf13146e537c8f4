// Stand-in for the UC game SDK (a sign-in and billing service that no registry serves).
// It keeps its state in memory; pay and point charge answer unpaid unless a test sets paid.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

public class UCGameSDK {
	public static final int SUCCESS = 0, NO_INIT = -10, NO_LOGIN = -11, UNPAID = -500;
	public static UCGameSDK sdk = new UCGameSDK();

	public boolean inited, paid, floatButtonCreated, floatButtonShown;
	public String sid, zoneServerId, zoneRoleId, zoneRoleName;
	public PaymentInfo payment;
	public int chargeServerId, lastStatus;
	private UCCallbackListener<String> logoutListener;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	public void initSDK(Context context) {
		inited = true;
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) {
		logoutListener = listener;
	}

	public String getSid() {
		return sid;
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		if (inited) {
			sid = UUID.randomUUID().toString();
		}
		answer(listener, inited ? SUCCESS : NO_INIT, sid);
	}

	public void enterUserCenter(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		answer(listener, !inited ? NO_INIT : sid == null ? NO_LOGIN : SUCCESS, null);
	}

	public void logout() throws UCCallbackListenerNullException {
		sid = null;
		answer(logoutListener, SUCCESS, null);
	}

	public void notifyZone(String serverId, String roleId, String roleName) {
		zoneServerId = serverId;
		zoneRoleId = roleId;
		zoneRoleName = roleName;
	}

	public void createFloatButton(Activity activity) {
		floatButtonCreated = true;
	}

	public void showFloatButton(Activity activity, boolean visible) {
		floatButtonShown = floatButtonCreated && visible;
	}

	public void pay(Activity activity, PaymentInfo info, UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
		payment = info;
		int code = payCode();
		answer(listener, code, code == SUCCESS ? new OrderInfo(UUID.randomUUID().toString(), info.amount, 1, "stand-in") : null);
	}

	public void uPointCharge(Activity activity, int serverId, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		chargeServerId = serverId;
		answer(listener, payCode(), null);
	}

	private int payCode() {
		return !inited ? NO_INIT : paid ? SUCCESS : UNPAID;
	}

	private <T> void answer(UCCallbackListener<T> listener, int code, T data) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		lastStatus = code;
		listener.callback(code, data);
	}
}
