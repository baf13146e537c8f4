// Stand-in for the game's login server (uc/uc_login.php), on 127.0.0.1 at a free port:
// it answers the posted sid with a username and password made from it.
package com.sysator.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class LoginServer {
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
		return server;
	}
}
