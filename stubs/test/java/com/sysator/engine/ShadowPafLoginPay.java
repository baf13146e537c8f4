// Stand-in for the game's C++ engine: its side of PafLoginPay's native methods.
package com.sysator.engine;

import com.sysator.platform.PafLoginPay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PafLoginPay.class)
public class ShadowPafLoginPay {
	public static String username, password, serverName, name;
	public static int accountId, backLogins;

	@Implementation
	protected static void onLoginGame(String user, String pass) {
		username = user;
		password = pass;
	}

	@Implementation
	protected static void backLogin() {
		backLogins++;
	}

	@Implementation
	protected static String getServerName() {
		return serverName;
	}

	@Implementation
	protected static int getAccountId() {
		return accountId;
	}

	@Implementation
	protected static String getName() {
		return name;
	}
}
