// Part of the backend stand-in (see StubServer): the members, looked up by the token the app sends.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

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
