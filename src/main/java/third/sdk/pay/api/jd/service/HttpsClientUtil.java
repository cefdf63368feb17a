/*
 * Posts a string body to a URL with the given Content-Type and returns the response body as a
 * string, using a fresh HttpClient for each call.
 */
package third.sdk.pay.api.jd.service;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * HTTP(S)请求工具
 */
public class HttpsClientUtil {
	public static String sendRequest(String url, String body, String contentType) {
		try {
			// The body is returned whatever the HTTP status is, so an error page comes back like
			// any other reply.
			return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url))
					.header("Content-Type", contentType)
					.POST(HttpRequest.BodyPublishers.ofString(body)).build(),
					HttpResponse.BodyHandlers.ofString()).body();
		} catch (IOException | InterruptedException e) {
			// IO and interruption failures surface as an unchecked IllegalStateException that
			// wraps the cause.
			throw new IllegalStateException(e);
		}
	}
}
