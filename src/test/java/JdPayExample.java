/*
 * Runs one order end to end against a local gateway. It configures the order service, creates an
 * order from six command-line arguments and prints the returned trade number and the notify URL
 * left on the request. It then parses a signed notice that the gateway builds for the same order
 * and prints its amount.
 */
import java.io.ByteArrayInputStream;

import stubs.JdPayGateway;
import third.sdk.pay.api.jd.request.JdPayOrderRequest;
import third.sdk.pay.api.jd.service.JdPayOrderService;

/**
 * 京东支付示例
 */
public class JdPayExample {
	public static void main(String[] args) throws Exception {
		JdPayGateway gateway = new JdPayGateway();
		try {
			JdPayOrderService service = new JdPayOrderService();
			// The gateway binds port 0, so the actual port is read from its server.
			service.setCreateOrderUrl("http://127.0.0.1:" + gateway.server.getAddress().getPort() + "/service/uniorder");
			service.setNotifyUrl("http://localhost/jdpay/notify");
			// The gateway signs with rsaKeys[0], so the service verifies with rsaKeys[1].
			service.setJdRsaPubKey(gateway.rsaKeys[1]);
			// This must follow the setters; the test expects it to throw IllegalArgumentException
			// on an unconfigured service.
			service.afterPropertiesSet();
			JdPayOrderRequest order = new JdPayOrderRequest();
			// Argument order is merchant, trade number, trade name, amount as a long, user id,
			// trade type. A non-numeric amount makes Long.parseLong throw NumberFormatException.
			order.setMerchant(args[0]);
			order.setTradeNum(args[1]);
			order.setTradeName(args[2]);
			order.setAmount(Long.parseLong(args[3]));
			order.setUserId(args[4]);
			order.setTradeType(args[5]);
			// The order is signed with merchantKeys[0], matching merchantKeys[1], which the
			// gateway uses to verify.
			System.out.println("order " + service.createOrder(order, gateway.merchantKeys[0],
					gateway.desKey).getTradeNum() + ", notifyUrl " + order.getNotifyUrl());
			System.out.println("paid " + service.getAsynNotifyResponse(new ByteArrayInputStream(
					gateway.notice(order).getBytes()), args[0], gateway.desKey).getAmount());
		} finally {
			// Stopping the server in finally frees the port even when ordering fails.
			gateway.server.stop(0);
		}
	}
}
