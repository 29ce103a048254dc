package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * The ixlevel backend: SMS codes, accounts, user info and Huawei pay orders, answered as
 * {"code","msg","data"}.
 * The caller is the user named by the UserId header. Issued SMS codes are printed, as a phone
 * would show them, and kept per phone until used.
 */
public class IxlevelBackend {
    private final Map<Long, JsonObject> users = new TreeMap<>();
    /** login key (app id, phone, WeChat code, Huawei token) to user id */
    private final Map<String, Long> logins = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** merchant order id to order */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Random random = new Random();

    /** The routes run under the server's lock; the test accessors take it too. */
    private final StubServer server;

    IxlevelBackend(StubServer server) {
        this.server = server;
        Map<String, StubServer.Route> r = server.routes;
        r.put("/SMS/SendSmsEncrypt", (in, h) -> {
            String phone = decode(in.get("Phone"));
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            System.out.println("SMS to " + phone + " (SendType " + in.get("SendType") + "): " + code);
            return ok(true);
        });
        r.put("/Account/LoginByAnonymousAsync", (in, h) -> {
            Map<String, String> signed = new HashMap<>(in);
            String given = signed.remove("Sign");
            if (!sign(signed).equals(given)) {
                return fail(4001, "签名错误");
            }
            return login("app:" + in.get("AppId"), in, null);
        });
        r.put("/Account/LoginBySmsEncryptAsync", (in, h) -> {
            String phone = decode(in.get("Phone"));
            if (!useSmsCode(phone, in.get("SmsCode"))) {
                return fail(4002, "验证码错误");
            }
            return login("phone:" + phone, in, phone);
        });
        // No carrier here: the one-key token stands for the phone it was issued for.
        r.put("/Account/LoginByQuickAsync", (in, h) -> login("phone:" + in.get("Token"), in, in.get("Token")));
        r.put("/Account/LoginByWechatAsync", (in, h) -> login("wechat:" + in.get("Code"), in, null));
        r.put("/Account/LoginByHuaWeiAsync", (in, h) -> login("huawei:" + in.get("AccessToken"), in, null));
        r.put("/UserInfo/GetUserDetail", (in, h) -> caller(h) == null ? notLoggedIn()
                : ok(pick(caller(h), "Moneys", "Nickname", "Gender", "Address", "Province", "City", "Area",
                "Headimage", "IsVip", "Phone")));
        r.put("/UserInfo/UserPersonalCoreAsync", (in, h) -> caller(h) == null ? notLoggedIn()
                : ok(pick(caller(h), "Moneys", "Nickname", "Gender", "Address", "Headimage", "Integral",
                "Seniority", "VipCard", "Phone", "InviteAmount", "InviteRate", "HasSign", "HasLuckDraw", "InviteCode")));
        r.put("/UserInfo/UserGuestCoreAsync", (in, h) -> {
            JsonObject user = users.get(Long.parseLong(in.get("TargetUserId")));
            return user == null ? fail(404, "用户不存在")
                    : ok(pick(user, "Moneys", "Nickname", "Gender", "Address", "Headimage", "VipCard"));
        });
        r.put("/UserInfo/SearchUsersListAsync", (in, h) -> {
            long after = in.get("LastIndexes") == null || in.get("LastIndexes").isEmpty() ? 0 : Long.parseLong(in.get("LastIndexes"));
            int rows = Integer.parseInt(in.get("Rows"));
            JsonArray list = new JsonArray();
            String last = "";
            for (JsonObject user : users.values()) {
                long id = user.get("UserId").getAsLong();
                if (id > after && user.get("Nickname").getAsString().contains(in.get("SearchText"))) {
                    if (list.size() == rows) {
                        last = String.valueOf(list.get(rows - 1).getAsJsonObject().get("UserId").getAsLong());
                        break;
                    }
                    JsonObject item = pick(user, "UserId", "Nickname");
                    item.add("HeadImage", user.get("Headimage"));
                    item.add("ProvinceName", user.get("Province"));
                    item.add("CityName", user.get("City"));
                    item.add("AreaName", user.get("Area"));
                    item.add("Vipstate", user.get("VipCard"));
                    item.addProperty("Viptype", 0);
                    item.addProperty("Personal", "");
                    item.addProperty("ScriptCount", 0);
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("List", list);
            data.addProperty("LastIndexes", last);
            return ok(data);
        });
        r.put("/UserInfo/UpdateNicknameAsync", (in, h) -> update(in, h, "Nickname", in.get("Nickname")));
        r.put("/UserInfo/UpdateHeadimageAsync", (in, h) -> update(in, h, "Headimage", in.get("Headimage")));
        r.put("/UserInfo/UpdateGenderAsync", (in, h) -> update(in, h, "Gender",
                "1".equals(in.get("Gender")) || "2".equals(in.get("Gender")) ? in.get("Gender") : null));
        r.put("/UserInfo/UpdateAddressEncryptAsync", (in, h) -> {
            String province = decode(in.get("Province"));
            String city = decode(in.get("City"));
            String area = decode(in.get("Area"));
            update(in, h, "Province", province);
            update(in, h, "City", city);
            update(in, h, "Area", area);
            return update(in, h, "Address", province + city + area);
        });
        r.put("/UserInfo/BindPhoneEncryptAsync", (in, h) -> {
            String phone = decode(in.get("Phone"));
            if (caller(h) == null) {
                return notLoggedIn();
            }
            return useSmsCode(phone, in.get("SmsCode")) ? bind(caller(h), phone) : fail(4002, "验证码错误");
        });
        r.put("/UserInfo/BindPhoneByQuickAsync", (in, h) -> caller(h) == null ? notLoggedIn() : bind(caller(h), in.get("Token")));
        r.put("/Pay/HuaweiOrderAsync", (in, h) -> {
            if (in.get("ProductNo") == null || in.get("ProductNo").isEmpty()) {
                return fail(4003, "缺少商品");
            }
            JsonObject order = new JsonObject();
            order.addProperty("MchOrderId", "IX" + (orders.size() + 1) + "-" + in.get("AppId"));
            // The merchant id is a fixed placeholder text, whereas a real Huawei pay order carries
            // the merchant id that Huawei registered for the seller.
            order.addProperty("merchantId", "YOUR_HUAWEI_MERCHANT_ID");
            order.addProperty("applicationID", in.get("ThirdAppId"));
            order.addProperty("requestId", "RQ" + System.nanoTime());
            order.addProperty("productNo", in.get("ProductNo"));
            order.addProperty("sdkChannel", 1);
            order.addProperty("url", "http://" + h.getFirst("Host") + "/Pay/SyncPayResultAsync");
            order.addProperty("merchantName", "爱剪辑");
            order.addProperty("serviceCatalog", "app");
            order.addProperty("extReserved", String.valueOf(h.getFirst("UserId")));
            Map<String, String> signed = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : order.entrySet()) {
                signed.put(e.getKey(), e.getValue().getAsString());
            }
            order.addProperty("sign", sign(signed));
            order.addProperty("Paid", false);
            orders.put(order.get("MchOrderId").getAsString(), order);
            return ok(order.deepCopy());
        });
        r.put("/Pay/SyncPayResultAsync", (in, h) -> {
            JsonObject order = orders.get(in.get("MchOrderId"));
            if (order == null) {
                return fail(404, "订单不存在");
            }
            order.addProperty("PayType", in.get("PayType"));
            order.addProperty("OrderId", in.get("OrderId"));
            order.addProperty("Paid", Boolean.parseBoolean(in.get("Paid")));
            return ok(order.deepCopy());
        });
    }

    /** The user logged in with the given key, registered on first use. */
    private JsonObject login(String key, Map<String, String> in, String phone) {
        Long id = logins.get(key);
        if (id == null) {
            id = users.size() + 1L;
            JsonObject user = new JsonObject();
            user.addProperty("UserId", id);
            for (String field : new String[]{"Address", "Province", "City", "Area", "Phone", "InviteAmount"}) {
                user.addProperty(field, "");
            }
            user.addProperty("Nickname", in.containsKey("UserName") ? in.get("UserName") : "用户" + id);
            user.addProperty("Headimage", in.containsKey("HeaderImg") ? in.get("HeaderImg") : "");
            for (String field : new String[]{"Gender", "Moneys", "Integral", "Seniority", "VipCard"}) {
                user.addProperty(field, 0);
            }
            for (String field : new String[]{"IsVip", "HasSign", "HasLuckDraw"}) {
                user.addProperty(field, false);
            }
            user.addProperty("InviteRate", "0.1");
            user.addProperty("InviteCode", "IX" + id);
            user.addProperty("Channel", in.get("Channel"));
            users.put(id, user);
            logins.put(key, id);
            if (phone != null) {
                bind(user, phone);
            }
        }
        return ok(users.get(id).deepCopy());
    }

    private JsonObject bind(JsonObject user, String phone) {
        Long owner = logins.get("phone:" + phone);
        if (owner != null && owner != user.get("UserId").getAsLong()) {
            return fail(5054, "该手机号已绑定其他账号");
        }
        logins.put("phone:" + phone, user.get("UserId").getAsLong());
        user.addProperty("Phone", phone);
        return ok(true);
    }

    /** Sets a field of the caller (UserId 0) or of the user named; answers false for no value or user. */
    private JsonObject update(Map<String, String> in, Headers h, String field, String value) {
        if (caller(h) == null) {
            return notLoggedIn();
        }
        JsonObject user = "0".equals(in.get("UserId")) ? caller(h) : users.get(Long.parseLong(in.get("UserId")));
        if (user == null || value == null || value.isEmpty()) {
            return ok(false);
        }
        user.addProperty(field, value);
        return ok(true);
    }

    private boolean useSmsCode(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone)) && smsCodes.remove(phone) != null;
    }

    public String smsCode(String phone) {
        synchronized (server) {
            return smsCodes.get(phone);
        }
    }

    public List<JsonObject> orders() {
        synchronized (server) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject order : orders.values()) {
                list.add(order.deepCopy());
            }
            return list;
        }
    }

    private JsonObject caller(Headers h) {
        String id = h.getFirst("UserId");
        return id == null ? null : users.get(Long.parseLong(id));
    }

    private static JsonObject pick(JsonObject user, String... fields) {
        JsonObject out = new JsonObject();
        for (String field : fields) {
            out.add(field, user.get(field));
        }
        return out;
    }

    private static String decode(String base64) {
        return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    /** The MD5 sign of the fields as sorted key=value pairs, with the server's key last. */
    static String sign(Map<String, String> fields) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return md5(text.append("key=secretkey").toString());
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    static JsonObject ok(Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        out.addProperty("msg", "ok");
        out.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return out;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out;
    }

    private static JsonObject notLoggedIn() {
        return fail(401, "未登录");
    }
}
