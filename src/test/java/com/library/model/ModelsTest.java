/*
 * These tests run the SMS, account and user-info models, mostly against a fresh stub server, and
 * catch each result in an `Answer`, whose `await` runs the main looper until the callback fires.
 * `smsLogin` chains a login SMS, the code the stub server issued, and the SMS login, then stores
 * the returned user in `UserManager`, so later user-info calls act for that user. Tests that need
 * exact responses, such as error codes or a `false` data value, instead point the base URL at a
 * `MockWebServer` with queued answers.
 */
package com.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;
import com.library.model.account.AccountApi;
import com.library.model.account.AccountModel;
import com.library.model.sms.SmsModel;
import com.library.model.userinfo.UserInfoModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Jobs 4, 5 and 6: the SMS, account and user-info models against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppUtil.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = new StubServer(0);
        System.setProperty(UrlUtil.BASE_URL_SETTING, server.url());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /**
     * Reads the code straight from the stub server, which is only possible after the SMS request
     * has been answered.
     */
    private long smsLogin(String phone) throws Exception {
        Answer sent = new Answer();
        SmsModel.sendLoginSms(phone, sent);
        sent.await();
        Answer login = new Answer();
        AccountModel.smsLogin(phone, server.ixlevel.smsCode(phone), login);
        long userId = login.await().data().getLong("UserId");
        // Storing the login data makes this user the one the user-info calls act for.
        UserManager.getInstance().updateUserInfo(login.data().toString());
        return userId;
    }

    @Test
    public void smsCodesCarryBase64PhoneAndSendType() throws Exception {
        MockWebServer mock = new MockWebServer();
        // Queued answers go out in order: success for the login SMS, then a 500 answer for the
        // bind SMS.
        mock.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":true}"));
        mock.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\"}"));
        // Drops the trailing slash so joining the base URL with an API path gives no double slash.
        System.setProperty(UrlUtil.BASE_URL_SETTING, mock.url("").toString().replaceAll("/$", ""));
        Answer login = new Answer();
        SmsModel.sendLoginSms("13800000001", login);
        assertTrue(login.await().ok);
        RecordedRequest request = mock.takeRequest();
        assertEquals("/SMS/SendSmsEncrypt", request.getPath());
        // The form body is URL-encoded, so it is decoded before the Base64 phone text is looked
        // for.
        String body = java.net.URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        // The expected text uses the same `Base64.DEFAULT` encoding of the phone as the request
        // must.
        assertTrue(body, body.contains("Phone=" + Base64.encodeToString("13800000001".getBytes(), Base64.DEFAULT)));
        assertTrue(body.contains("SendType=1"));
        Answer bind = new Answer();
        SmsModel.sendBindPhoneSms("13800000001", bind);
        // The answer's `code` field reaches the callback as the result code, and `ok` is false.
        assertEquals(500, bind.await().code);
        assertFalse(bind.ok);
        // A bind SMS is sent with SendType 3, where a login SMS uses 1.
        assertTrue(mock.takeRequest().getBody().readUtf8().contains("SendType=3"));
        mock.shutdown();
    }

    @Test
    public void loginsRegisterOnceAndRefuseBadCodes() throws Exception {
        Answer anonymous = new Answer();
        AccountModel.anonymousLogin(anonymous);
        long anonymousId = anonymous.await().data().getLong("UserId");
        Answer again = new Answer();
        AccountModel.anonymousLogin(again);
        // A second anonymous login from the same app returns the same user, not a new one.
        assertEquals(anonymousId, again.await().data().getLong("UserId"));

        long smsId = smsLogin("13800000002");
        assertTrue(smsId != anonymousId);
        Answer resent = new Answer();
        SmsModel.sendLoginSms("13800000002", resent);
        resent.await();
        Answer wrongCode = new Answer();
        // Picks a code that cannot be the one issued: `"000000"`, unless that happens to be the
        // real code, then `"1"`.
        AccountModel.smsLogin("13800000002", "000000".equals(server.ixlevel.smsCode("13800000002")) ? "1" : "000000", wrongCode);
        assertFalse(wrongCode.await().ok);
        // The stub server answers a wrong SMS code with 4002.
        assertEquals(4002, wrongCode.code);

        Answer oneKey = new Answer();
        AccountModel.oneKeyLogin("13800000002", oneKey);
        // One-key login with the same phone finds the user the SMS login created.
        assertEquals(smsId, oneKey.await().data().getLong("UserId"));
        Answer wechat = new Answer();
        AccountModel.wechatLogin("wx-code", wechat);
        assertTrue(wechat.await().ok);
        Answer huawei = new Answer();
        AccountModel.huaweiLogin("hw-token", "华为用户", "http://img", huawei);
        assertEquals("华为用户", huawei.await().data().getString("Nickname"));
    }

    @Test
    public void anonymousSignIsCheckedByTheServer() throws Exception {
        Map<String, String> values = new HashMap<>();
        values.put("AppId", UserManager.getInstance().getAppId());
        values.put("Timestamp", "1");
        values.put("Sign", "not-the-sign");
        // A sync request with a made-up sign gets 4001 from the server.
        assertEquals(4001, new IxlevelRequest(UrlUtil.getUrl(AccountApi.LOGIN_ANONYMOUS)).syncExecute(values).getResCode());
    }

    @Test
    public void userInfoUpdatesAnswerWithTheFreshDetail() throws Exception {
        long me = smsLogin("13800000003");
        Answer nick = new Answer();
        UserInfoModel.updateNickName("新名字", nick);
        assertEquals("新名字", nick.await().data().getString("Nickname"));
        Answer gender = new Answer();
        UserInfoModel.updateGender(2, gender);
        assertEquals(2, gender.await().data().getInt("Gender"));
        Answer address = new Answer();
        UserInfoModel.updateAddress("四川", "成都", "武侯", address);
        // The server joins province, city and district into one address string.
        assertEquals("四川成都武侯", address.await().data().getString("Address"));
        Answer avatar = new Answer();
        UserInfoModel.updateAvatar("http://a.png", avatar);
        assertEquals("http://a.png", avatar.await().data().getString("Headimage"));
        Answer mine = new Answer();
        UserInfoModel.getMyUserInfo(mine);
        assertEquals("13800000003", mine.await().data().getString("Phone"));
        Answer other = new Answer();
        UserInfoModel.getOtherUserInfo(String.valueOf(me), other);
        assertEquals("新名字", other.await().data().getString("Nickname"));
        Answer search = new Answer();
        // Searching for part of the new nickname finds this user first.
        UserInfoModel.searchUser("", "新", search);
        assertEquals(me, search.await().data().getJSONArray("List").getJSONObject(0).getLong("UserId"));

        Answer sent = new Answer();
        SmsModel.sendBindPhoneSms("13800000004", sent);
        sent.await();
        Answer bind = new Answer();
        // Binds the phone with the code the stub server issued for the bind SMS.
        UserInfoModel.bindPhone("13800000004", server.ixlevel.smsCode("13800000004"), bind);
        assertEquals("13800000004", bind.await().data().getString("Phone"));
        Answer taken = new Answer();
        // Logs in as a different user, so the number bound above now belongs to someone else.
        smsLogin("13800000005");
        UserInfoModel.bindPhoneWithOneKey("13800000004", taken);
        // Binding a phone held by another user gets 5054.
        assertEquals(5054, taken.await().code);
        assertFalse(taken.ok);
        Answer free = new Answer();
        UserInfoModel.bindPhoneWithOneKey("13800000006", free);
        assertEquals("13800000006", free.await().data().getString("Phone"));
    }

    @Test
    public void nicknameAnsweredFalseGivesMinusOne() throws Exception {
        MockWebServer mock = new MockWebServer();
        // A 200 answer whose data is `false` counts as a failure.
        mock.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":false}"));
        System.setProperty(UrlUtil.BASE_URL_SETTING, mock.url("").toString().replaceAll("/$", ""));
        Answer nick = new Answer();
        UserInfoModel.updateNickName("x", nick);
        // The callback gets -1, false and no JSON.
        assertEquals(-1, nick.await().code);
        assertFalse(nick.ok);
        assertNull(nick.json);
        mock.shutdown();
    }

    @Test
    public void networkErrorReachesTheCallbackWithJson() throws Exception {
        // With the server stopped the request cannot connect. The callback still gets -1, and its
        // JSON carries -1 as its `code`.
        server.stop();
        Answer answer = new Answer();
        UserInfoModel.getUserDetail(answer);
        assertEquals(-1, answer.await().code);
        assertNotNull(answer.json);
        assertEquals(-1, answer.json.getInt("code"));
    }
}
