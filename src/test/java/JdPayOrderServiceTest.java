/*
 * Checks the example's printed output for a valid order. It also checks that
 * IllegalArgumentException is raised for a notice of an empty order, for a blank user id and for
 * an unconfigured service.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import stubs.JdPayGateway;
import third.sdk.pay.api.jd.request.JdPayOrderRequest;
import third.sdk.pay.api.jd.service.JdPayOrderService;

public class JdPayOrderServiceTest {
	@Test
	public void ordersAndNotices() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is redirected so the example's printed lines can be compared as one string.
		System.setOut(new PrintStream(printed));
		JdPayExample.main("M1 T1 Apple 250 u1 GEN".split(" "));
		// The gateway echoes the order back, so the printed trade number and amount equal the
		// arguments T1 and 250.
		assertEquals("order T1, notifyUrl http://localhost/jdpay/notify?merchantId=M1&tradeNum=T1\npaid 250\n", printed.toString());
		JdPayGateway gateway = new JdPayGateway();
		gateway.server.stop(0);
		// The server was stopped at once because only the gateway's keys and notice builder are
		// needed. A notice for an order with no fields set is expected to be rejected.
		assertThrows(IllegalArgumentException.class, () -> new JdPayOrderService().getAsynNotifyResponse(
				new ByteArrayInputStream(gateway.notice(new JdPayOrderRequest()).getBytes()), "M1", gateway.desKey));
		// The double space splits into an empty string, so args[4], the user id, is "" while the
		// argument count stays six.
		assertThrows(IllegalArgumentException.class, () -> JdPayExample.main("M1 T1 Apple 250  GEN".split(" ")));
		assertThrows(IllegalArgumentException.class, () -> new JdPayOrderService().afterPropertiesSet());
	}
}
