/*
 * JAXB binds the "jdpay" root element here, and field access maps the encrypt child straight onto
 * this field alongside the inherited base response fields.
 */
package third.sdk.pay.api.jd.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 加密返回结果
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "jdpay")
public class JdPayEncryptionResponse extends JdPayBaseResponse {
	String encrypt;

	public String getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}
}
