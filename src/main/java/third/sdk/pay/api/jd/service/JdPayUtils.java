/*
 * Seals and opens the gateway's XML messages. encrypt marshals an object, signs the XML with
 * SHA256withRSA and embeds the Base64 signature as a sign element before the root's closing tag.
 * It then encrypts the whole with DESede and wraps the Base64 ciphertext in an envelope's encrypt
 * element. decrypt reverses each step and unmarshals to the requested type only after the
 * signature verifies. Both sides must share the DESede key and use the two halves of one RSA pair,
 * and all keys are Base64 strings.
 */
package third.sdk.pay.api.jd.service;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.springframework.util.Base64Utils.decodeFromString;

import java.io.StringReader;
import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.JAXB;

import org.springframework.util.Assert;
import org.springframework.util.Base64Utils;

import third.sdk.pay.api.jd.response.JdPayEncryptionResponse;

/**
 * 京东支付报文加解密工具
 */
public class JdPayUtils {
	/**
	 * rsaPriKey is a Base64 PKCS#8 private key and desKey the Base64 DESede key. The signature
	 * covers the XML exactly as marshalled, before the sign element is inserted.
	 */
	public static String encrypt(String rsaPriKey, String desKey, Object data) {
		String xml = toXml(data);
		try {
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(decodeFromString(rsaPriKey))));
			signer.update(xml.getBytes(UTF_8));
			// The last "</" is the root's closing tag, so "<jdpay>..</jdpay>" becomes
			// "<jdpay>..<sign>S</sign></jdpay>".
			int end = xml.lastIndexOf("</");
			xml = xml.substring(0, end) + "<sign>"
					+ Base64Utils.encodeToString(signer.sign()) + "</sign>" + xml.substring(end);
			JdPayEncryptionResponse envelope = new JdPayEncryptionResponse();
			envelope.setEncrypt(Base64Utils.encodeToString(cipher(Cipher.ENCRYPT_MODE, desKey)
					.doFinal(xml.getBytes(UTF_8))));
			return toXml(envelope);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * rsaPubKey is a Base64 X.509 public key, and xml is the envelope as received.
	 */
	public static <T> T decrypt(String rsaPubKey, String desKey, String xml, Class<T> type) {
		String encrypt = JAXB.unmarshal(new StringReader(xml),
				JdPayEncryptionResponse.class).getEncrypt();
		try {
			String plain = new String(cipher(Cipher.DECRYPT_MODE, desKey)
					.doFinal(decodeFromString(encrypt)), UTF_8);
			// Splitting on the opening and closing sign tags gives the text before, the signature,
			// and the text after. Joining the outer two restores the exact signed XML. A message
			// without a sign element yields one part, and parts[2] then throws
			// ArrayIndexOutOfBoundsException.
			String[] parts = plain.split("</?sign>");
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(decodeFromString(rsaPubKey))));
			verifier.update((parts[0] + parts[2]).getBytes(UTF_8));
			// A signature that does not verify makes Assert.isTrue throw IllegalArgumentException.
			Assert.isTrue(verifier.verify(decodeFromString(parts[1])), "京东支付报文验签失败");
			// The plaintext still holds the sign element, which JAXB skips as an unknown element
			// when no field matches it.
			return JAXB.unmarshal(new StringReader(plain), type);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A new Cipher is built for each call. The transformation names only the algorithm, so mode
	 * and padding are the provider's defaults for DESede.
	 */
	static Cipher cipher(int mode, String desKey) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(mode, new SecretKeySpec(decodeFromString(desKey), "DESede"));
		return cipher;
	}

	/**
	 * Marshals through the JAXB convenience API into an in-memory string.
	 */
	static String toXml(Object data) {
		StringWriter writer = new StringWriter();
		JAXB.marshal(data, writer);
		return writer.toString();
	}
}
