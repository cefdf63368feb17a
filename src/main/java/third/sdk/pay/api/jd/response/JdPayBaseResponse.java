/*
 * Fields shared by the gateway's XML replies. With no setters, JAXB fills the fields directly, and
 * the subclasses add only their root element.
 */
package third.sdk.pay.api.jd.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * 京东支付返回结果基类
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class JdPayBaseResponse {
	String merchant;
	String tradeNum;
	/**
	 * A boxed Long, so a reply without an amount gives null rather than 0.
	 */
	Long amount;

	public String getMerchant() {
		return merchant;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public Long getAmount() {
		return amount;
	}
}
