// Part of the backend stand-in (see StubServer): the message centre's notices (categories, pages, read, delete)
// and each notice's page; categories and seeded notices from stubs/data/message.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NoticeApi {

    static void register(final StubServer stub) {
        final JsonObject data = StubServer.data("message.json").getAsJsonObject();
        for (JsonElement seed : data.getAsJsonArray("notices")) {
            stub.notices.add(StubServer.GSON.fromJson(seed, Notices.Notice.class));
        }
        stub.on("api/notice/getTypeAndCount.jhtml", request -> {
            Accounts.Member member = stub.accounts.optional(request);
            List<Map<String, Object>> categories = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("types")) {
                JsonObject type = element.getAsJsonObject();
                int id = type.get("id").getAsInt();
                int count = 0;
                for (Notices.Notice notice : stub.notices.all) {
                    if (member != null && notice.memberId == member.id && notice.type == id && !notice.read) {
                        count++;
                    }
                }
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("noticeTypeId", id);
                category.put("noticeTypeName", type.get("name").getAsString());
                category.put("count", count);
                categories.add(category);
            }
            return categories;
        });
        stub.on("api/notice/getListByType.jhtml", request -> {
            Accounts.Member member = stub.accounts.require(request);
            int type = request.intParam("noticeType", 0);
            int size = request.intParam("pageSize", 10);
            int from = (request.intParam("pageNumber", 1) - 1) * size;
            List<Notices.Notice> mine = new ArrayList<>();
            for (Notices.Notice notice : stub.notices.all) {
                if (notice.memberId == member.id && notice.type == type) {
                    mine.add(notice);
                }
            }
            // newest first
            mine.sort(Comparator.comparing((Notices.Notice notice) -> notice.date)
                    .thenComparingLong(notice -> notice.id).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Notices.Notice notice : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", notice.id);
                row.put("title", notice.title);
                row.put("content", notice.content);
                row.put("create_date", notice.date);
                row.put("is_read", notice.read ? 1 : 0);
                row.put("orderType", notice.orderType);
                row.put("sn", notice.sn);
                row.put("url", "/notice/view.jhtml?id=" + notice.id);
                list.add(row);
            }
            Map<String, Object> page = new HashMap<>();
            page.put("list", list);
            return page;
        });
        stub.on("api/notice/read.jhtml", request -> {
            own(stub, stub.accounts.require(request), request.require("noticeId")).read = true;
            return null;
        });
        stub.on("api/notice/delete.jhtml", request -> {
            Accounts.Member member = stub.accounts.require(request);
            List<Notices.Notice> gone = new ArrayList<>();
            for (String id : request.require("noticeIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    gone.add(own(stub, member, id));
                }
            }
            stub.notices.all.removeAll(gone);
            return null;
        });
        stub.on("notice/view.jhtml", request -> {
            for (Notices.Notice notice : stub.notices.all) {
                if (String.valueOf(notice.id).equals(request.param("id"))) {
                    return StubServer.Raw.html("<html><head><meta charset=\"utf-8\"><title>" + notice.title
                            + "</title></head><body><h3>" + notice.title + "</h3><p>" + notice.date + "</p><p>"
                            + notice.content + "</p></body></html>");
                }
            }
            throw new StubServer.Fail("消息不存在");
        });
    }

    /** The member's notice of that id; refused when there is none. */
    private static Notices.Notice own(StubServer stub, Accounts.Member member, String id) throws StubServer.Fail {
        for (Notices.Notice notice : stub.notices.all) {
            if (String.valueOf(notice.id).equals(id.trim()) && notice.memberId == member.id) {
                return notice;
            }
        }
        throw new StubServer.Fail("消息不存在");
    }
}
