/*
 * Plays the payment gateway on a loopback HTTP server at a system-chosen port. It holds two RSA
 * pairs and a shared DESede key. /service/uniorder decrypts a posted order with the merchant
 * public key and answers with the same order re-signed under the gateway key, and notice builds
 * such a message directly. Callers must stop the server when done.
 */
package stubs;

import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.springframework.util.Base64Utils;

import com.sun.net.httpserver.HttpServer;

import third.sdk.pay.api.jd.request.JdPayOrderRequest;
import third.sdk.pay.api.jd.service.JdPayUtils;

/**
 * 京东支付网关的替身，只在本机运行
 */
public class JdPayGateway {
	/**
	 * Each pair is {Base64 PKCS#8 private key, Base64 X.509 public key}. This pair is the
	 * gateway's own.
	 */
	public final String[] rsaKeys = rsaPair();
	/**
	 * The merchant's pair. Only its public half is used here, to verify orders.
	 */
	public final String[] merchantKeys = rsaPair();
	public final String desKey = "MDAbUvD4Vnj9OZJbO9HgAoQpGoH3QBK4";
	/**
	 * Port 0 lets the system pick a free port, and backlog 0 selects the system default.
	 */
	public final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

	public JdPayGateway() throws Exception {
		server.createContext("/service/uniorder", exchange -> {
			// The decrypted order is turned straight into a notice, so the reply carries the same
			// field values back.
			byte[] answer = notice(JdPayUtils.decrypt(merchantKeys[1], desKey,
					new String(exchange.getRequestBody().readAllBytes(), "UTF-8"),
					JdPayOrderRequest.class)).getBytes("UTF-8");
			// The exact byte length is sent as Content-Length before the body is written.
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
	}

	/**
	 * Signed with the gateway's private key and sealed with the shared DESede key.
	 */
	public String notice(JdPayOrderRequest order) {
		return JdPayUtils.encrypt(rsaKeys[0], desKey, order);
	}

	static String[] rsaPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// 1024-bit keys, generated afresh for each gateway instance.
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		return new String[] { Base64Utils.encodeToString(pair.getPrivate().getEncoded()),
				Base64Utils.encodeToString(pair.getPublic().getEncoded()) };
	}
}
