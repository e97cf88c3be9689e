// Part of the backend stand-in (see StubServer): the personal centre — the member's nickname, gender and avatar
// (with the file upload), delivery addresses and the area tree, the point history, feedback, the contact
// details and the help and about pages (catalogue in stubs/data/personal.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class MemberApi {

    static void register(final StubServer stub) {
        final JsonObject data = StubServer.data("personal.json").getAsJsonObject();
        // Every area by its id, and its parent's id (0 for a province).
        final Map<Integer, JsonObject> areas = new HashMap<>();
        final Map<Integer, Integer> parents = new HashMap<>();
        index(data.getAsJsonArray("areas"), 0, areas, parents);

        stub.on("api/member/modifyMember.jhtml", request -> {
            Accounts.Member member = stub.accounts.require(request);
            if (request.param("nickName") != null) {
                member.nickname = request.require("nickName");
            }
            if (request.param("gender") != null) {
                int gender = request.intParam("gender", 0);
                if (gender < 0 || gender > 2) {
                    throw new StubServer.Fail("性别无效");
                }
                member.gender = gender;
            }
            if (request.param("avatar") != null) {
                member.avatar = request.require("avatar");
            }
            return null;
        });
        stub.on("api/fs/upload.jhtml", request -> {
            Accounts.Member member = stub.accounts.require(request);
            byte[] file = request.files.get("file");
            if (file == null || file.length == 0) {
                throw new StubServer.Fail("请选择要上传的文件");
            }
            // The part's file name is in params (see StubServer.readBody); the stored file keeps its extension.
            String name = request.param("file");
            String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
            String path = "upload/image/" + member.id + "_" + UUID.randomUUID() + extension;
            String type = URLConnection.guessContentTypeFromName(name);
            final StubServer.Raw stored = new StubServer.Raw(type == null ? "application/octet-stream" : type, file);
            stub.on(path, r -> stored);
            Map<String, Object> answer = new HashMap<>();
            answer.put("file", "/" + path);
            return answer;
        });
        stub.on("api/member/pointList.jhtml", request -> {
            Accounts.Member member = stub.accounts.require(request);
            Map<String, Object> answer = new HashMap<>();
            answer.put("balance", member.point);
            answer.put("list", page(stub.points.of(member), request));
            return answer;
        });
        stub.on("api/member/feedback.jhtml", request -> {
            Accounts.Member member = stub.accounts.require(request);
            String suggestion = request.require("suggestion");
            stub.feedback.computeIfAbsent(member.id, k -> new ArrayList<>()).add(suggestion);
            request.answerMessage("感谢您的反馈");
            return null;
        });

        stub.on("api/receiver/list.jhtml", request ->
                page(stub.addresses.of(stub.accounts.require(request)), request));
        stub.on("api/receiver/findDefault.jhtml", request ->
                stub.addresses.findDefault(stub.accounts.require(request)));
        stub.on("api/receiver/save.jhtml", request -> {
            Accounts.Member member = stub.accounts.require(request);
            Addresses.AddressRecord record = new Addresses.AddressRecord();
            fill(record, request, areas, parents);
            stub.addresses.add(member, record);
            request.answerMessage("保存成功");
            return null;
        });
        stub.on("api/receiver/update.jhtml", request -> {
            Accounts.Member member = stub.accounts.require(request);
            fill(address(stub, member, request.intParam("receiver.id", 0)), request, areas, parents);
            request.answerMessage("修改成功");
            return null;
        });
        stub.on("api/receiver/delete.jhtml", request -> {
            Accounts.Member member = stub.accounts.require(request);
            stub.addresses.remove(member, address(stub, member, request.intParam("id", 0)));
            request.answerMessage("删除成功");
            return null;
        });
        stub.on("api/receiver/setDefault.jhtml", request -> {
            Accounts.Member member = stub.accounts.require(request);
            stub.addresses.setDefault(member, address(stub, member, request.intParam("id", 0)));
            request.answerMessage("设置成功");
            return null;
        });
        stub.on("api/common/area.jhtml", request -> {
            int parentId = request.intParam("parentId", 0);
            if (parentId != 0 && !areas.containsKey(parentId)) {
                throw new StubServer.Fail("地区不存在");
            }
            JsonArray children = parentId == 0
                    ? data.getAsJsonArray("areas") : areas.get(parentId).getAsJsonArray("children");
            List<Map<String, Object>> list = new ArrayList<>();
            if (children != null) {
                for (JsonElement child : children) {
                    Map<String, Object> area = new HashMap<>();
                    area.put("name", child.getAsJsonObject().get("name").getAsString());
                    area.put("value", child.getAsJsonObject().get("value").getAsInt());
                    list.add(area);
                }
            }
            return list;
        });

        stub.on("api/common/contactUs.jhtml", request -> data.get("contact"));
        JsonObject about = data.getAsJsonObject("about");
        final StubServer.Raw aboutPage = article(about.get("title").getAsString(), about.get("body").getAsString());
        stub.on("article/about.jhtml", request -> aboutPage);
        stub.on("api/article/aboutUs.jhtml", request -> "/article/about.jhtml");
        // Each question gets its page; the common ones are also listed on their own.
        final List<Map<String, Object>> common = new ArrayList<>();
        final List<Map<String, Object>> faqs = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("faqs")) {
            List<Map<String, Object>> questions = new ArrayList<>();
            for (JsonElement item : element.getAsJsonObject().getAsJsonArray("list")) {
                JsonObject question = item.getAsJsonObject();
                String title = question.get("title").getAsString();
                String url = "/article/question/" + question.get("id").getAsInt() + ".jhtml";
                final StubServer.Raw questionPage = article(title, question.get("body").getAsString());
                stub.on(url.substring(1), request -> questionPage);
                Map<String, Object> entry = new HashMap<>();
                entry.put("title", title);
                entry.put("url", url);
                questions.add(entry);
                if (question.get("common").getAsBoolean()) {
                    common.add(entry);
                }
            }
            Map<String, Object> category = new HashMap<>();
            category.put("cat_name", element.getAsJsonObject().get("cat_name").getAsString());
            category.put("list", questions);
            faqs.add(category);
        }
        stub.on("api/article/questions.jhtml", request -> common);
        stub.on("api/article/faqs.jhtml", request -> faqs);
    }

    private static void index(JsonArray level, int parentId, Map<Integer, JsonObject> areas, Map<Integer, Integer> parents) {
        for (JsonElement element : level) {
            JsonObject area = element.getAsJsonObject();
            int id = area.get("value").getAsInt();
            areas.put(id, area);
            parents.put(id, parentId);
            if (area.has("children")) {
                index(area.getAsJsonArray("children"), id, areas, parents);
            }
        }
    }

    /** The member's address of that id, else a refusal. */
    private static Addresses.AddressRecord address(StubServer stub, Accounts.Member member, int id) throws StubServer.Fail {
        Addresses.AddressRecord record = stub.addresses.find(member, id);
        if (record == null) {
            throw new StubServer.Fail("地址不存在");
        }
        return record;
    }

    /** Checks the receiver.* fields of a save or update and writes them into the record. */
    private static void fill(Addresses.AddressRecord record, StubServer.Request request,
                             Map<Integer, JsonObject> areas, Map<Integer, Integer> parents) throws StubServer.Fail {
        String consignee = request.require("receiver.consignee");
        String phone = request.require("receiver.phone");
        String address = request.require("receiver.address");
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new StubServer.Fail("手机号格式不正确");
        }
        int areaId = request.intParam("receiver.area_id", 0);
        if (!areas.containsKey(areaId)) {
            throw new StubServer.Fail("请选择所在地区");
        }
        // Province, city and district names, from the top of the tree down to the area.
        List<String> names = new ArrayList<>();
        for (int id = areaId; id != 0; id = parents.get(id)) {
            names.add(0, areas.get(id).get("name").getAsString());
        }
        record.consignee = consignee;
        record.phone = phone;
        record.address = address;
        record.area_id = areaId;
        record.province_name = names.get(0);
        record.city_name = names.size() > 1 ? names.get(1) : "";
        record.area_name = names.size() > 2 ? names.get(2) : "";
        record.zip_code = request.param("receiver.zip_code");
    }

    /** The page (pageNumber from 1, pageSize) of a list. */
    static <T> List<T> page(List<T> all, StubServer.Request request) {
        int size = request.intParam("pageSize", 10);
        int from = Math.min(all.size(), Math.max(0, request.intParam("pageNumber", 1) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static StubServer.Raw article(String title, String body) {
        return StubServer.Raw.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>");
    }
}
