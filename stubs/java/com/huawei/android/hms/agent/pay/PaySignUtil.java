/*
 * Stand-in for the Huawei HMS agent's PaySignUtil (not served by Maven Central), doing real RSA
 * (SHA256withRSA, base64) work: getStringForSign joins the non-empty fields as sorted key=value
 * pairs with '&'; rsaSign signs with a PKCS#8 private key (null when the key can't be read, as
 * with the app's YOUR_RSA_PRIVATE_KEY placeholder; the stand-in pay service doesn't need the
 * merchant's sign); checkSign verifies an order result's sign.
 * The sign: Huawei's pay service signs order results with its private key and the app checks
 * them with the matching public key it carries (HuaweiPayClient). That private key can't be had
 * here, and none is committed. So the stand-in pay service (HMSAgent.Pay) signs with a key pair
 * made when this class loads, and checkSign verifies with that pair's public key in place of
 * the one passed in: the passed key must still read as an X.509 RSA public key, and the check
 * itself is real, so a result changed after signing, or signed by any other key, fails.
 */
package com.huawei.android.hms.agent.pay;

import android.util.Base64;

import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.pay.OrderResult;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

public class PaySignUtil {
    private static final KeyPair SERVICE_KEYS = serviceKeys();

    public static String getStringForSign(OrderRequest request) {
        return join("keyType", request.keyType, "merchantId", request.merchantId,
                "requestId", request.requestId, "time", request.time);
    }

    private static String getStringForSign(OrderResult result) {
        return join("orderID", result.orderID, "requestId", result.requestId,
                "returnCode", String.valueOf(result.returnCode));
    }

    public static String rsaSign(String content, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean checkSign(OrderResult result, String publicKey) {
        try {
            KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(SERVICE_KEYS.getPublic());
            signature.update(getStringForSign(result).getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(result.sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /** Stand-in hook: the stand-in pay service's sign of an order result. */
    public static String serviceSign(OrderResult result) {
        return rsaSign(getStringForSign(result), Base64.encodeToString(SERVICE_KEYS.getPrivate().getEncoded(), Base64.NO_WRAP));
    }

    private static String join(String... keysAndValues) {
        Map<String, String> fields = new TreeMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null && !keysAndValues[i + 1].isEmpty()) {
                fields.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return text.toString();
    }

    private static KeyPair serviceKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
