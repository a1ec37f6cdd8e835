// Stand-in for the SSO server, which can't be had here: a plain sign-in service in memory that lets the plugin's code run.
package ssoserver;

import com.rapid.j2ee.framework.core.cryptology.CryptologyFactory;
import com.rapid.j2ee.framework.core.cryptology.CryptologyType;
import com.rapid.j2ee.framework.core.utils.UUIDGenerator;
import com.rapid.j2ee.framework.mvc.security.logic.AbstractRequestCertificationSNSecurityAuthority;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SSOServer {

	private final Map<String, String> memberByCode = new HashMap<>(), memberByToken = new HashMap<>(), accessTokenByRefreshToken = new HashMap<>();
	private final Set<String> replacedAccessTokens = new HashSet<>();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new SSOServer()::handle);
		server.start();
		return server;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String memberId = q.get("memberId"), tokenId = q.get("tokenId"), refreshToken = q.get("refreshToken"), answer;
		switch (exchange.getRequestURI().getPath()) {
			case "/login":
				String returnUrl = q.getOrDefault("returnUrl", "");
				if (memberId == null || memberId.isEmpty()) {
					send(exchange, 200, "text/html", "<form>Member id: <input name=\"memberId\"><input type=\"hidden\" name=\"returnUrl\" value=\""
							+ escape(returnUrl) + "\"><button>Sign in</button></form>");
					return;
				}
				String code = UUIDGenerator.nextUUID();
				memberByCode.put(code, memberId);
				exchange.getResponseHeaders().set("Location", returnUrl + (returnUrl.contains("?") ? "&" : "?") + "authCode=" + code);
				send(exchange, 302, "text/html", "");
				return;
			case "/token":
				memberId = memberByCode.remove(q.get("authCode"));
				answer = memberId == null ? error("Unknown or used authority code", "sso.authCode.invalid") : issue(memberId, UUIDGenerator.nextUUID());
				break;
			case "/refresh":
				answer = accessTokenByRefreshToken.containsKey(refreshToken) ? issue(memberByToken.get(refreshToken), refreshToken)
						: error("Unknown refresh token", "sso.refreshToken.invalid");
				break;
			case "/member":
				answer = accessTokenByRefreshToken.containsValue(tokenId) ? member(memberByToken.get(tokenId)) : replacedAccessTokens.contains(tokenId)
						? output("92", "Access token expired", "sso.token.expired", "") : error("Unknown token", "sso.token.invalid");
				break;
			case "/memberById":
				String platformId = q.get("platformId"), salt = AbstractRequestCertificationSNSecurityAuthority.getSecuritySaltByApplicationName(platformId);
				answer = salt == null || !CryptologyFactory.getSingleCryptology(CryptologyType.Md5)
						.encrypt(q.get("sn") + platformId + "GetMemberUserByMemberId" + salt).equals(q.get("hashcode"))
						? error("Hashcode does not match", "sso.hashcode.invalid") : memberByToken.containsValue(memberId)
						? member(memberId) : error("Unknown member", "sso.member.invalid");
				break;
			case "/logout":
				boolean together = tokenId != null && tokenId.equals(accessTokenByRefreshToken.get(refreshToken));
				if (together) {
					accessTokenByRefreshToken.remove(refreshToken);
				}
				answer = together ? output("0", "Logged out", "sso.logout.success", null) : output("1", "Tokens do not belong together", "sso.logout.invalid", null);
				break;
			default:
				answer = error("Unknown service", "sso.service.unknown");
		}
		send(exchange, 200, "text/xml", answer);
	}

	/** A new access token for the member's refresh token; the access token it replaces expires. */
	private String issue(String memberId, String refreshToken) {
		String accessToken = UUIDGenerator.nextUUID(), replaced = accessTokenByRefreshToken.put(refreshToken, accessToken);
		if (replaced != null) {
			replacedAccessTokens.add(replaced);
		}
		memberByToken.put(accessToken, memberId);
		memberByToken.put(refreshToken, memberId);
		return output("0", "", "", "<webServiceSession><accessToken>" + accessToken + "</accessToken><refreshToken>" + refreshToken
				+ "</refreshToken></webServiceSession>");
	}

	private static String member(String memberId) {
		return output("0", "", "", "<coreMember><memberId>" + escape(memberId) + "</memberId></coreMember>");
	}

	private static String error(String message, String messageKey) {
		return output("1", message, messageKey, "");
	}

	private static String output(String code, String message, String messageKey, String body) {
		return "<output><head><code>" + code + "</code><message>" + message + "</message><message-key>" + messageKey + "</message-key></head>"
				+ (body == null ? "" : "<body>" + body + "</body>") + "</output>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
