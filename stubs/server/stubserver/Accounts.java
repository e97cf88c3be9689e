// Part of the backend stand-in (see StubServer): the members (seeded from stubs/data/members.json), looked up by
// the token the app sends, and the SMS codes the stand-in would have texted them.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

    /** A member as the stand-in keeps it; the fields the app's UserBean reads are answered at login. */
    public static class Member {
        public long id;
        public String username;
        public transient String password;
        public String nickname;
        public int gender;
        public String avatar;
        public int point;
        public transient String token;
    }

    public final Map<String, Member> byPhone = new LinkedHashMap<>();
    /** The last code sent to each phone, until it is used. */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    Accounts() {
        for (JsonElement element : StubServer.data("members.json").getAsJsonArray()) {
            JsonObject json = element.getAsJsonObject();
            Member member = StubServer.GSON.fromJson(json, Member.class);
            member.password = json.get("password").getAsString();
            byPhone.put(member.username, member);
        }
    }

    /** The SMS code last sent to the phone and not yet used; null when there is none. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Makes a fresh 6-digit code for the phone; no SMS gateway here, so it goes to the console. */
    void sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stub sms] " + phone + " code " + code);
    }

    /** Uses up the phone's code; refuses a wrong one. */
    void useSms(String phone, String code) throws StubServer.Fail {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new StubServer.Fail("验证码错误");
        }
        smsCodes.remove(phone);
    }

    /** The member of the request's token; null for a guest (no token); HTTP 401 for a token nobody holds. */
    public Member optional(StubServer.Request request) throws StubServer.Fail {
        String token = request.param("token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Member member : byPhone.values()) {
            if (token.equals(member.token)) {
                return member;
            }
        }
        throw new StubServer.Fail(0, 401, "登录已过期，请重新登录");
    }

    /** The member of the request's token; HTTP 401 without a valid one. */
    public Member require(StubServer.Request request) throws StubServer.Fail {
        Member member = optional(request);
        if (member == null) {
            throw new StubServer.Fail(0, 401, "请先登录");
        }
        return member;
    }
}
