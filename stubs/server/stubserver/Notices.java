// Part of the backend stand-in (see StubServer): the members' notices (message centre).
package stubserver;

import java.util.ArrayList;
import java.util.List;

public class Notices {

    public static class Notice {
        public long id;
        public long memberId;
        public int type;
        public boolean read;
    }

    final List<Notice> all = new ArrayList<>();

    public int unread(Accounts.Member member) {
        int count = 0;
        for (Notice notice : all) {
            if (notice.memberId == member.id && !notice.read) {
                count++;
            }
        }
        return count;
    }
}
