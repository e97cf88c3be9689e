// Part of the backend stand-in (see StubServer): the members' point (金币) history; the balance is Member.point.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Points {

    /** One change of the balance as the app's PointBean.PointListBean reads it: credit is the signed change. */
    public static class Entry {
        public int credit;
        public int debit;
        public String create_date;
        public String memo;
        transient long memberId;
    }

    final List<Entry> all = new ArrayList<>();

    /** Changes the member's balance by points (negative: spent) and records why. */
    public void addPoints(Accounts.Member member, int points, String memo) {
        Entry entry = new Entry();
        entry.memberId = member.id;
        entry.credit = points;
        entry.debit = points < 0 ? -points : 0;
        entry.create_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        entry.memo = memo;
        all.add(0, entry);
        member.point += points;
    }

    /** The member's history, newest first. */
    public List<Entry> of(Accounts.Member member) {
        List<Entry> list = new ArrayList<>();
        for (Entry entry : all) {
            if (entry.memberId == member.id) {
                list.add(entry);
            }
        }
        return list;
    }
}
