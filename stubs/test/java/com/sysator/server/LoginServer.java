// Stand-in for the game's login server (uc/uc_login.php), over HTTPS on 127.0.0.1 at a free port:
// it answers the posted sid with a username and password made from it. Its key is made once by
// keytool in target/, and the tests' JVM trusts it as its trust store.
package com.sysator.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class LoginServer {
	public static HttpServer start() throws Exception {
		File store = new File("target/login-server.p12");
		char[] pass = "changeit".toCharArray();
		if (!store.exists()) {
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
					"-alias", "login", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "3650",
					"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit").inheritIO().start().waitFor();
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, pass);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, pass);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/uc/uc_login.php", exchange -> {
			JSONObject answer = new JSONObject();
			try {
				String sid = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).optString("sid");
				if (sid.isEmpty()) {
					answer.put("result", 0).put("message", "sid is empty");
				} else {
					answer.put("result", 1).put("message", "ok").put("username", "uc_" + sid)
							.put("password", Integer.toHexString(sid.hashCode()));
				}
			} catch (Exception e) {
				throw new IOException(e);
			}
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("game.server", "127.0.0.1:" + server.getAddress().getPort());
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		return server;
	}
}
