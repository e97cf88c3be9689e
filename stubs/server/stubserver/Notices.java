// Part of the backend stand-in (see StubServer): the members' notices (message centre), seeded by NoticeApi.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Notices {

    /** Notice types of order notices (the ids of message.json's types); orderChanged takes one of them. */
    public static final int MALL_ORDER = 2;
    public static final int SERVICE_ORDER = 3;

    public static class Notice {
        public long id;
        public long memberId;
        public int type;
        public boolean read;
        public String title;
        public String content;
        /** yyyy-MM-dd HH:mm:ss */
        public String date;
        /** "general" (mall order), "hskp" (service order) or "" (a plain notice) */
        public String orderType = "";
        public String sn;
    }

    public final List<Notice> all = new ArrayList<>();
    private long lastId;

    public int unread(Accounts.Member member) {
        int count = 0;
        for (Notice notice : all) {
            if (notice.memberId == member.id && !notice.read) {
                count++;
            }
        }
        return count;
    }

    /** Gives the notice the next id and keeps it. */
    public Notice add(Notice notice) {
        notice.id = ++lastId;
        all.add(notice);
        return notice;
    }

    /** Tells the member that an order (orderType MALL_ORDER or SERVICE_ORDER) changed state, e.g. "已发货". */
    public void orderChanged(Accounts.Member member, String sn, int orderType, String text) {
        Notice notice = new Notice();
        notice.memberId = member.id;
        notice.type = orderType;
        notice.title = "订单" + text;
        notice.content = "您的订单 " + sn + " " + text;
        notice.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        notice.orderType = orderType == MALL_ORDER ? "general" : "hskp";
        notice.sn = sn;
        add(notice);
    }
}
