/*
 * Places payment orders with a remote gateway and parses its asynchronous callback notifications.
 * The order and notify URLs and the platform public key are set through setters, and
 * afterPropertiesSet checks them at startup. createOrder validates the request and fills in a
 * default callback address. It then encrypts the request with the caller's RSA private key and DES
 * key, posts it as XML, and decrypts the reply. getAsynNotifyResponse reads a callback body and
 * decrypts it the same way, so both paths share jdRsaPubKey.
 */
package third.sdk.pay.api.jd.service;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

import third.sdk.pay.api.jd.request.JdPayOrderRequest;
import third.sdk.pay.api.jd.response.JdPayAsynNotifyResponse;
import third.sdk.pay.api.jd.response.JdPayCreateOrderResponse;

/**
 * 京东支付下单以及异步回调通知的处理类
 */
public class JdPayOrderService implements InitializingBean {
	/** 日志输出器 */
	static final Logger LOGGER = LoggerFactory
			.getLogger(JdPayOrderService.class);

	/** 京东RSA公钥 */
	static final String JD_RSA_PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCKE5N2xm3NIrXON8Zj19GNtLZ8"
			+ "xwEQ6uDIyrS3S03UhgBJMkGl4msfq4Xuxv6XUAN7oU1XhV3/xtabr9rXto4Ke3d6WwNbxwXnK5LSgsQc1BhT5NcXHXpGBdt7"
			+ "P8NMez5qGieOKqHGvT0qvjyYnYA29a8Z4wzNR7vAVHp36uD5RwIDAQAB";

	/**
	 * 下单接口请求地址，默认值：https://paygate.jd.com/service/uniorder 如需设置本值，务必确保格式正确：
	 * 1:请求路径里必须带有http或者https 2:请求路径不能为空 3:请求路径前后不要有空白字符
	 */
	String createOrderUrl = "https://paygate.jd.com/service/uniorder";
	/**
	 * 订单回调通知地址 注意两点： 1:请求路径里必须带有http或者https 2:请求路径不能为空
	 */
	String notifyUrl;
	/** 京东RSA公钥 */
	String jdRsaPubKey = JD_RSA_PUB_KEY;

	public void setCreateOrderUrl(String createOrderUrl) {
		this.createOrderUrl = createOrderUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	/**
	 * Replaces the built-in public key, which both createOrder and getAsynNotifyResponse use to
	 * decrypt what the gateway sends.
	 */
	public void setJdRsaPubKey(String jdRsaPubKey) {
		this.jdRsaPubKey = jdRsaPubKey;
	}

	/**
	 * Spring calls this after the setters run. Startup fails with IllegalArgumentException if
	 * either URL is null, empty or whitespace only, so createOrderUrl fails only when it is
	 * explicitly set blank.
	 */
	public void afterPropertiesSet() throws Exception {
		Assert.hasText(createOrderUrl, "京东支付下单地址不允许为空");
		Assert.hasText(notifyUrl, "京东支付下单回调地址不允许为空");
	}

	/**
	 * 向京东后台请求下单
	 * 
	 * @param orderRequest
	 *            下单请求（金额不带小数点，如订单金额为1.00元，此值为100）
	 * @param rsaPriKey
	 *            Rsa私钥
	 * @param desKey
	 *            Des秘钥
	 * @return 向京东后台请求下单结果（@link JdPayCreateOrderResponse)
	 */
	public JdPayCreateOrderResponse createOrder(JdPayOrderRequest orderRequest,
			String rsaPriKey, String desKey) {
		long totalPrice = orderRequest.getAmount();
		// Only negative amounts are rejected, so zero passes. The amount is in the smallest unit,
		// so 1.00 yuan is 100.
		Assert.isTrue(0 <= totalPrice, "付款金额错误");
		String merchantId = orderRequest.getMerchant();
		String tradeNum = orderRequest.getTradeNum();
		Assert.hasText(merchantId, "商户号不允许为空");
		Assert.hasText(rsaPriKey, "rsaPriKey不允许为空");
		Assert.hasText(desKey, "desKey不允许为空");
		Assert.hasText(tradeNum, "订单流水号不允许为空");
		Assert.hasText(orderRequest.getTradeName(), "订单商品名称不允许为空");
		String tradeType = orderRequest.getTradeType();
		boolean noUserId = StringUtils.isEmpty(orderRequest.getUserId());
		// A user id is required only when the trade type is empty or exactly "GEN". For example,
		// tradeType null with userId "" throws, while any other non-empty type passes without a
		// user id.
		if (noUserId && (StringUtils.isEmpty(tradeType)||"GEN".equals(tradeType))) {
			throw new IllegalArgumentException("普通支付时，商户的用户账号不允许为空");
		}
		String notifyUrl = orderRequest.getNotifyUrl();
		if (StringUtils.isEmpty(notifyUrl)) {
			notifyUrl = String.format("%s?merchantId=%s&tradeNum=%s",
					this.notifyUrl, merchantId, tradeNum);
			orderRequest.setNotifyUrl(notifyUrl);
		}
		LOGGER.debug("JD pay order info: merchantId=" + merchantId
				+ ", tradeNum=" + tradeNum + ", tradeName="
				+ orderRequest.getTradeName() + ", totalPrice=" + totalPrice
				+ ", notifyUrl=" + orderRequest.getNotifyUrl());
		// The notify URL must be set before this step so that it is included in the encrypted
		// payload.
		String tradeXml = JdPayUtils.encrypt(rsaPriKey, desKey, orderRequest);
		LOGGER.debug("tradeXml:\n" + tradeXml);
		String xmlResp = HttpsClientUtil.sendRequest(this.createOrderUrl,
				tradeXml, "application/xml");
		// A blank reply throws IllegalArgumentException before any decryption is tried.
		Assert.hasText(xmlResp, "京东支付后台无响应");
		return JdPayUtils.decrypt(jdRsaPubKey, desKey, xmlResp,
				JdPayCreateOrderResponse.class);
	}

	/**
	 * 解析京东的回调通知
	 * 
	 * @param in
	 *            输入流
	 * @param merchantId
	 *            商户号
	 * @param desKey
	 *            Des秘钥
	 * @return 回调通知解析结果（@link JdPayAsynNotifyResponse)
	 */
	public JdPayAsynNotifyResponse getAsynNotifyResponse(InputStream in,
			String merchantId, String desKey) throws Exception {
		Assert.notNull(in, "请求输入流对象不允许为空");
		Assert.hasText(merchantId, "商户号不允许为空");
		Assert.hasText(desKey, "desKey不允许为空");
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			String line;
			br = new BufferedReader(new InputStreamReader(in));
			// readLine drops line terminators, so the lines are joined with no separator between
			// them.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception ex) {
			LOGGER.error("occurs error: ", ex);
			// The exception is logged and rethrown, and the finally block still closes the reader
			// along with the underlying stream.
			throw ex;
		} finally {
			if (null != br) {
				br.close();
			}
		}
		LOGGER.debug("京东支付异步回调通知结果:\n" + sb);
		JdPayAsynNotifyResponse plainTextResult = JdPayUtils.decrypt(
				jdRsaPubKey, desKey, sb.toString(),
				JdPayAsynNotifyResponse.class);
		// A merchant mismatch is only written to the debug log, and the decrypted result is
		// returned either way.
		LOGGER.debug("merchant id is the same one: "
				+ plainTextResult.getMerchant().equals(merchantId));
		return plainTextResult;
	}
}
