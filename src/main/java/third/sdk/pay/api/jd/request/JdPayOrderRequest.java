/*
 * Order request that JAXB writes as XML under a "jdpay" root element. Field access maps each of
 * the seven fields to a child element of the same name, and a null field is left out. The example
 * fills it from command-line arguments, and the local gateway reads it back with
 * JdPayUtils.decrypt.
 */
package third.sdk.pay.api.jd.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 下单请求
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "jdpay")
public class JdPayOrderRequest {
	String merchant;
	String tradeNum;
	String tradeName;
	/**
	 * As a primitive, the amount is always written, as 0 if never set, while any String field can
	 * be absent.
	 */
	long amount;
	String tradeType;
	String userId;
	/**
	 * The example never sets this. After createOrder, the test expects it to hold the notify URL
	 * with merchantId and tradeNum query parameters, e.g. ...?merchantId=M1&tradeNum=T1.
	 */
	String notifyUrl;

	public String getMerchant() {
		return merchant;
	}

	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
}
