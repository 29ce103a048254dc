package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The ApiV2 backend, answered as {"state","msg","data"}: users added once per app_id, tokens
 * given for a valid TempToken, the membership price, each user's VIP state and membership orders;
 * a paid Alipay order, told by the pay service, makes its user VIP.
 */
public class LoveBackend {
    /** app_id to user */
    public final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    public final Map<String, Map<String, String>> orders = new HashMap<>();
    private String price = "18";
    private String priceOrg = "25";

    LoveBackend(StubServer server) {
        Map<String, StubServer.Route> r = server.routes;
        r.put("/v2/user/add", (in, h) -> {
            if (!validTempToken(in.get("TempToken"))) {
                return answer(403, "TempToken无效", null);
            }
            JsonObject user = users.get(in.get("k_appId"));
            if (user == null) {
                user = new JsonObject();
                for (Map.Entry<String, String> e : in.entrySet()) {
                    user.addProperty(e.getKey(), e.getValue());
                }
                user.addProperty("k_isVip", false);
                users.put(in.get("k_appId"), user);
            }
            return answer(200, "ok", new JsonPrimitive(newToken(in.get("k_appId"))));
        });
        r.put("/v2/token", (in, h) -> validTempToken(in.get("TempToken")) && users.containsKey(in.get("AppId"))
                ? answer(200, "ok", new JsonPrimitive(newToken(in.get("AppId"))))
                : answer(403, "TempToken无效或用户不存在", null));
        r.put("/v2/price", (in, h) -> {
            JsonObject data = new JsonObject();
            data.addProperty("k_price", price);
            data.addProperty("k_priceOrg", priceOrg);
            return answer(200, "ok", data);
        });
        r.put("/v2/order/wechat", (in, h) -> {
            String orderId = order(in);
            JsonObject data = new JsonObject();
            data.addProperty("partnerId", "stub-partner");
            // The prepay id is only the stub's own order id and no WeChat Pay call is made,
            // whereas in WeChat Pay the prepay id is issued by WeChat's order API.
            data.addProperty("prepayId", orderId);
            data.addProperty("packageValue", "Sign=WXPay");
            data.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("sign", IxlevelBackend.md5(data.toString() + "secretkey"));
            return answer(200, "ok", data);
        });
        r.put("/v2/order/alipay", (in, h) -> answer(200, "ok", new JsonPrimitive("out_trade_no=" + order(in)
                + "&total_amount=" + in.get("Price") + "&subject=" + in.get("Body")
                + "&notify_url=http://" + h.getFirst("Host") + "/v2/order/alipay/notify")));
        // The pay service tells of a paid order here: the order is paid and its app_id's user VIP.
        r.put("/v2/order/alipay/notify", (in, h) -> {
            Map<String, String> order = orders.get(in.get("out_trade_no"));
            if (order == null) {
                return answer(404, "订单不存在", null);
            }
            order.put("paid", "true");
            JsonObject user = users.get(order.get("app_id"));
            if (user != null) {
                user.addProperty("k_isVip", true);
            }
            return answer(200, "ok", null);
        });
        r.put("/v2/user/detail", (in, h) -> userAnswer(h, "k_isVip"));
        r.put("/v2/user/info", (in, h) -> userAnswer(h, "k_isBuy"));
    }

    private JsonObject userAnswer(Headers h, String vipField) {
        JsonObject user = user(h);
        if (user == null) {
            return answer(401, "token无效", null);
        }
        JsonObject data = new JsonObject();
        data.add(vipField, user.get("k_isVip"));
        return answer(200, "ok", data);
    }

    /** The user of the token header. */
    JsonObject user(Headers h) {
        String appId = tokens.get(h.getFirst("token"));
        return appId == null ? null : users.get(appId);
    }

    /** Records an order of the app_id's user and gives its id. */
    private String order(Map<String, String> in) {
        String orderId = "order" + (orders.size() + 1);
        orders.put(orderId, new HashMap<>(in));
        return orderId;
    }

    private String newToken(String appId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, appId);
        return token;
    }

    private static boolean validTempToken(String tempToken) throws Exception {
        String[] parts = tempToken == null ? new String[0] : tempToken.split(":");
        return parts.length == 2 && IxlevelBackend.md5(parts[0] + "secretkey").equals(parts[1]);
    }

    static JsonObject answer(int state, String msg, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("state", state);
        out.addProperty("msg", msg);
        out.add("data", data);
        return out;
    }
}
