/*
 * Tests PafLoginPay against a fresh UCGameSDK, with engine calls recorded by ShadowPafLoginPay and
 * a local HTTPS LoginServer. Setup resets the static login flag and the shadow's fields, then
 * starts the server. The server also sets the game.server property and the JVM trust store.
 * Teardown stops the server.
 */
package com.sysator.princess.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.uc.gamesdk.UCGameSDK;

import com.sun.net.httpserver.HttpServer;
import com.sysator.engine.ShadowPafLoginPay;
import com.sysator.platform.PafLoginPay;
import com.sysator.server.LoginServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PafLoginPayTest {
	private Princess princess;
	private UCGameSDK sdk;
	private HttpServer server;

	@Before
	public void start() throws Exception {
		princess = Robolectric.buildActivity(Princess.class).setup().get();
		// defaultSDK returns UCGameSDK.sdk, so replacing it gives each test untouched SDK state.
		sdk = UCGameSDK.sdk = new UCGameSDK();
		ReflectionHelpers.setStaticField(PafLoginPay.class, "m_isLogined", false);
		ShadowPafLoginPay.username = ShadowPafLoginPay.password = null;
		ShadowPafLoginPay.backLogins = 0;
		server = LoginServer.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void initPlatformInitialisesSdkOnlyWithNetwork() {
		PafLoginPay.initPlatform();
		assertTrue(sdk.inited);

		sdk = UCGameSDK.sdk = new UCGameSDK();
		// With no active network, initPlatform leaves the new SDK uninitialised and shows the
		// network toast.
		shadowOf((ConnectivityManager) princess.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PafLoginPay.initPlatform();
		assertFalse(sdk.inited);
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void platformLoginInitialisesThenSignsInThroughLoginServer() {
		// The first call only initialises the SDK and signs no one in. The second call logs in and
		// passes the server's answer to onLoginGame: "uc_" plus the sid, and the hex hash of the
		// sid.
		PafLoginPay.platformLogin(false);
		assertTrue(sdk.inited);
		assertNull(ShadowPafLoginPay.username);

		PafLoginPay.platformLogin(false);
		assertEquals("uc_" + sdk.sid, ShadowPafLoginPay.username);
		assertEquals(Integer.toHexString(sdk.sid.hashCode()), ShadowPafLoginPay.password);
		assertTrue(sdk.floatButtonShown);
	}

	@Test
	public void loginWebVerifyShowsServerMessageWhenRefused() {
		// The server refuses an empty sid, its message becomes the toast, and onLoginGame is not
		// called.
		PafLoginPay.loginWebVerify("");
		assertEquals("sid is empty", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowPafLoginPay.username);
	}

	@Test
	public void onEnterGameNotifiesZoneFromEngine() {
		ShadowPafLoginPay.serverName = "s12";
		ShadowPafLoginPay.accountId = 99;
		ShadowPafLoginPay.name = "princess";
		// The zone comes from the engine's server name, account id and role name. The id 99 is
		// sent as the text "99".
		PafLoginPay.onEnterGame();
		assertEquals("s12", sdk.zoneServerId);
		assertEquals("99", sdk.zoneRoleId);
		assertEquals("princess", sdk.zoneRoleName);
	}

	@Test
	public void enterPlatformSignsInAgainWhenNotLoggedIn() {
		PafLoginPay.enterPlatform();
		assertTrue(sdk.inited);

		PafLoginPay.enterPlatform();
		assertEquals("uc_" + sdk.sid, ShadowPafLoginPay.username);
	}

	@Test
	public void logoutReturnsToLoginAndAllowsNewLogin() {
		princess.ucSdkInit();
		PafLoginPay.platformLogin(false);
		PafLoginPay.onEnterGame();
		String first = ShadowPafLoginPay.username;

		// Logout reaches the listener that Princess registered, which calls backLogin once. The
		// next login gets a new random sid and so a different username.
		PafLoginPay.logoutPlatform(true);
		assertEquals(1, ShadowPafLoginPay.backLogins);
		PafLoginPay.platformLogin(false);
		assertEquals("uc_" + sdk.sid, ShadowPafLoginPay.username);
		assertNotEquals(first, ShadowPafLoginPay.username);
	}

	@Test
	public void setToolBarIsVisibleHidesAndShowsFloatButton() {
		princess.ucSdkInit();
		PafLoginPay.platformLogin(false);
		PafLoginPay.setToolBarIsVisible(false);
		assertFalse(sdk.floatButtonShown);
		PafLoginPay.setToolBarIsVisible(true);
		assertTrue(sdk.floatButtonShown);
	}

	@Test
	public void platformPayHandsPaymentToSdkWhichAnswersUnpaid() {
		princess.ucSdkInit();
		// The arguments map as follows: the ninth gives the role id, the tenth the grade, and the
		// eighth (106) the prefix of customInfo. In customInfo, the prefix is followed by four
		// digits and five dash-separated pairs. Because paid is not set, the SDK answers UNPAID.
		PafLoginPay.platformPay(6, 6, 1, "gold", "", "role", 1, 106, 1006, 3, false);
		assertEquals(6, sdk.payment.amount, 0);
		assertEquals("role", sdk.payment.roleName);
		assertEquals("1006", sdk.payment.roleId);
		assertEquals("3", sdk.payment.grade);
		assertEquals(3449, sdk.payment.serverId);
		assertEquals("http://" + System.getProperty("game.server") + "/uc/uc_check.php", sdk.payment.notifyUrl);
		assertTrue(sdk.payment.customInfo.matches("106_\\d{4}(-\\d\\d){5}"));
		assertEquals(UCGameSDK.UNPAID, sdk.lastStatus);
	}

	@Test
	public void platformPayPrintsOrderWhenPaid() {
		princess.ucSdkInit();
		sdk.paid = true;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			// With paid set, the SDK returns an order. The printed line ends with the order's
			// amount 30.0 (from the second argument), its pay way 1 and its pay way name.
			PafLoginPay.platformPay(3, 30, 1, "gold", "", "role", 1, 12, 99, 5, false);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().endsWith(",30.0,1,stand-in"));
	}

	@Test
	public void checkPayResultRefusesEmptySerial() {
		PafLoginPay.checkPayResult("");
		assertEquals("订单号不能为空", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// A serial of only whitespace also counts as empty.
		PafLoginPay.checkPayResult("  ");
		assertEquals("订单号不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void platformRechargeChargesServerUnpaid() {
		princess.ucSdkInit();
		// The third argument, 12, becomes the server id for the point charge.
		PafLoginPay.platformRecharge("role", 1, 12, 99, 5);
		assertEquals(12, sdk.chargeServerId);
		assertEquals(UCGameSDK.UNPAID, sdk.lastStatus);
	}

	@Test
	public void isPlatformLoginedIsKeptAsWritten() {
		assertEquals(0, PafLoginPay.isPlatformLogined());
	}
}
