package third.sdk.pay.api.jd.response;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 下单返回结果
 */
@XmlRootElement(name = "jdpay")
public class JdPayCreateOrderResponse extends JdPayBaseResponse {
}
