package third.sdk.pay.api.jd.response;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 异步回调通知结果
 */
@XmlRootElement(name = "jdpay")
public class JdPayAsynNotifyResponse extends JdPayBaseResponse {
}
