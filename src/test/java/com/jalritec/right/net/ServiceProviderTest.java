package com.jalritec.right.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.jalritec.right.Servers;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MeetServer;

/** ServiceProvider calls as the screens make them, against the meet replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceProviderTest {

    /** An INetResponse like the screens' anonymous ones; remembers the reply and whether it came on the main thread. */
    static final class Reply implements INetResponse {
        volatile JsonValue value;
        volatile boolean onMain;
        volatile boolean done;

        @Override
        public void onResponse(INetRequest request, JsonValue response) {
            value = response;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        JsonObject await() {
            Servers.await(() -> done);
            assertTrue("reply delivered on the main thread", onMain);
            return (JsonObject) value;
        }
    }

    @After
    public void restore() {
        ServiceProvider.resetSecretKey();
        Servers.meet();
    }

    /** MeetPhoneRegisterActivity's "send code": the server makes an SMS code, the caller gets {code:0} on the main thread. */
    @Test
    public void smsCodeRequestReachesServerAndReplyComesBack() {
        MeetServer server = Servers.meet();
        Reply reply = new Reply();
        ServiceProvider.smsVerify(reply, "13800138000");
        JsonObject json = reply.await();
        assertEquals(0, json.getNum("code", -1));
        assertTrue(Methods.handleResponse(null, json));
        assertNotNull(server.lastSmsCode("13800138000"));
    }

    /** Values over 50 chars (signed cut) with spaces, '&', '+', '%' and Chinese arrive whole, and the sig is accepted. */
    @Test
    public void signedBodyKeepsLongAndSpecialValues() {
        MeetServer server = Servers.meet();
        String problem = "反馈 a&b=c+d%20e " + "0123456789".repeat(6) + " 末尾";
        Reply reply = new Reply();
        ServiceProvider.feedback(reply, problem, "名 字", "a@b.c", "model", "1.0");
        assertEquals(0, reply.await().getNum("code", -1));
        List<Map<String, Object>> stored = server.records("feedback");
        assertEquals(problem, stored.get(stored.size() - 1).get("problem"));
    }

    /** A request signed with the wrong secret is refused (code 10 + msg) and the app's check treats it as an error. */
    @Test
    public void wrongSignatureIsRefusedAsErrorReply() {
        MeetServer server = Servers.meet();
        ServiceProvider.secretKey = "not-the-secret";
        Reply reply = new Reply();
        ServiceProvider.smsVerify(reply, "13800138001");
        JsonObject json = reply.await();
        assertEquals(10, json.getNum("code"));
        assertEquals("签名错误", json.getString("msg"));
        assertFalse(Methods.handleResponse(null, json));
        assertEquals(null, server.lastSmsCode("13800138001"));
    }

    /** Nothing listening, or an HTTP error status: the transport itself answers {code:-99,msg} on the main thread. */
    @Test
    public void refusedConnectionAndHttpErrorGiveCodeMinus99() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        String[] urls = {"http://127.0.0.1:" + port + "/api/meet", Servers.meet().baseUrl() + "/nowhere"};
        for (String url : urls) {
            ServiceProvider.meetApiUrl = url;
            Reply reply = new Reply();
            ServiceProvider.smsVerify(reply, "13800138002");
            JsonObject json = reply.await();
            assertEquals(url, -99, json.getNum("code"));
            assertNotNull(json.getString("msg"));
            assertFalse(Methods.handleResponse(null, json));
        }
    }
}
