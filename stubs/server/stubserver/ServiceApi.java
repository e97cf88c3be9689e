// Part of the backend stand-in (see StubServer): the home services — categories and their sub-services, a
// sub-service's details and description page, its team and the workers' pages, the workers and stations near
// a point, and placing a service order. Catalogue from stubs/data/service.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ServiceApi {

    private static final double EARTH_RADIUS_KM = 6371;

    static void register(final StubServer stub) {
        final JsonObject data = StubServer.data("service.json").getAsJsonObject();
        final Map<Integer, JsonObject> subs = new LinkedHashMap<>();
        for (JsonElement category : data.getAsJsonArray("categories")) {
            for (JsonElement sub : category.getAsJsonObject().getAsJsonArray("sub")) {
                subs.put(sub.getAsJsonObject().get("subCatId").getAsInt(), sub.getAsJsonObject());
            }
        }
        final Map<Integer, JsonObject> workers = new HashMap<>();
        for (JsonElement worker : data.getAsJsonArray("workers")) {
            workers.put(worker.getAsJsonObject().get("workerId").getAsInt(), worker.getAsJsonObject());
        }

        stub.on("hskp/api/index/category.jhtml", request -> {
            List<Map<String, Object>> menu = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("categories")) {
                JsonObject category = element.getAsJsonObject();
                List<Map<String, Object>> sub = new ArrayList<>();
                for (JsonElement s : category.getAsJsonArray("sub")) {
                    Map<String, Object> service = new HashMap<>();
                    service.put("subCatId", s.getAsJsonObject().get("subCatId").getAsInt());
                    service.put("subCatName", s.getAsJsonObject().get("subCatName").getAsString());
                    sub.add(service);
                }
                Map<String, Object> item = new HashMap<>();
                item.put("name", category.get("name").getAsString());
                item.put("sub", sub);
                menu.add(item);
            }
            return menu;
        });

        stub.on("hskp/api/index/details.jhtml", request -> {
            JsonObject sub = sub(subs, request);
            JsonObject details = new JsonObject();
            details.addProperty("url", "/hskp/page/service.jhtml?subCatId=" + sub.get("subCatId").getAsInt());
            details.addProperty("categoryName", sub.get("subCatName").getAsString());
            for (String key : new String[]{"payType", "timeDesc", "producDesc", "danjia", "serviceSpecs",
                    "serviceDetail", "clean", "other"}) {
                if (sub.has(key)) {
                    details.add(key, sub.get(key));
                }
            }
            Accounts.Member member = stub.accounts.optional(request);
            details.add("defaultaddr", StubServer.GSON.toJsonTree(member == null ? null : stub.addresses.findDefault(member)));
            return details;
        });

        stub.on("hskp/page/service.jhtml", request ->
                StubServer.Raw.html("<html><body>" + sub(subs, request).get("page").getAsString() + "</body></html>"));

        stub.on("hskp/api/index/team.jhtml", request -> {
            JsonArray team = new JsonArray();
            for (JsonElement id : sub(subs, request).getAsJsonArray("team")) {
                JsonObject worker = workers.get(id.getAsInt()).deepCopy();
                worker.addProperty("avatar", "/upload/worker/" + id.getAsInt() + ".png");
                worker.addProperty("self_desc", "/hskp/page/worker.jhtml?workerId=" + id.getAsInt());
                team.add(worker);
            }
            return team;
        });

        stub.on("hskp/page/worker.jhtml", request -> {
            JsonObject worker = workers.get(request.intParam("workerId", 0));
            if (worker == null) {
                throw new StubServer.Fail(0, 404, "no such worker");
            }
            return StubServer.Raw.html("<html><body><h3>" + worker.get("nickName").getAsString() + "</h3><p>"
                    + worker.get("skill").getAsString() + "</p></body></html>");
        });

        stub.on("api/location/near.jhtml", request -> {
            double latitude = Double.parseDouble(request.require("latitude"));
            double longitude = Double.parseDouble(request.require("longitude"));
            double radius = data.get("radiusKm").getAsDouble();
            Map<String, Object> near = new HashMap<>();
            near.put("waiterArray", within(data.getAsJsonArray("workers"), latitude, longitude, radius));
            near.put("stationArray", within(data.getAsJsonArray("stations"), latitude, longitude, radius));
            return near;
        });

        stub.on("hskp/api/order/create.jhtml", request -> {
            Accounts.Member member = stub.accounts.require(request);
            Addresses.AddressRecord receiver = stub.addresses.find(member, Integer.parseInt(request.require("receiverId")));
            if (receiver == null) {
                throw new StubServer.Fail("服务地址不存在");
            }
            long appointTime = Long.parseLong(request.require("appointTime"));
            int itemId = Integer.parseInt(request.require("itemId"));
            JsonObject sub = null;
            JsonObject item = null;
            for (JsonObject s : subs.values()) {
                item = item(s, itemId);
                if (item != null) {
                    sub = s;
                    break;
                }
            }
            if (item == null) {
                throw new StubServer.Fail("服务项目不存在");
            }
            int quantity = request.intParam("quantity", 1);
            if (quantity < 1) {
                throw new StubServer.Fail("服务数量有误");
            }
            List<Integer> chosen = new ArrayList<>();
            String workerIds = request.param("workers");
            if (workerIds != null) {
                for (String id : workerIds.split(",")) {
                    if (id.trim().isEmpty()) {
                        continue;
                    }
                    int workerId = Integer.parseInt(id.trim());
                    if (!sub.getAsJsonArray("team").contains(new JsonPrimitive(workerId))) {
                        throw new StubServer.Fail("服务人员不存在");
                    }
                    chosen.add(workerId);
                }
            }
            String payType = sub.get("payType").getAsString();
            if ("appoint".equals(payType) && chosen.isEmpty()) {
                throw new StubServer.Fail("请选择服务人员");
            }
            if (chosen.size() > 2) {
                throw new StubServer.Fail("最多选择两个人员");
            }
            // hourly items are paid by the hour (their "price" is the hours of cleaning); others by the spec,
            // once per chosen worker
            BigDecimal amount = "hourly".equals(payType)
                    ? new BigDecimal(sub.get("danjia").getAsString()).multiply(BigDecimal.valueOf(quantity))
                    : new BigDecimal(item.get("price").getAsString()).multiply(BigDecimal.valueOf(quantity))
                    .multiply(BigDecimal.valueOf(Math.max(1, chosen.size())));
            String appointed = LocalDateTime.ofInstant(Instant.ofEpochSecond(appointTime), ZoneId.systemDefault())
                    .format(Orders.TIME);
            Map<String, Object> created = new HashMap<>();
            created.put("sn", stub.orders.createService(member, itemName(sub, item), sub.get("subCatId").getAsInt(),
                    payType, quantity, chosen.size(), amount, receiver, appointed, request.param("remark")));
            return created;
        });
    }

    private static JsonObject sub(Map<Integer, JsonObject> subs, StubServer.Request request) throws StubServer.Fail {
        JsonObject sub = subs.get(Integer.parseInt(request.require("subCatId")));
        if (sub == null) {
            throw new StubServer.Fail("服务不存在");
        }
        return sub;
    }

    /** The sub-service's item (spec, cleaning item or other hourly item) of the id; null when it has none. */
    private static JsonObject item(JsonObject sub, int itemId) {
        List<JsonElement> items = new ArrayList<>();
        if (sub.has("serviceSpecs")) {
            sub.getAsJsonArray("serviceSpecs").forEach(items::add);
        }
        if (sub.has("clean")) {
            sub.getAsJsonObject("clean").getAsJsonArray("cleanitemArray").forEach(items::add);
        }
        if (sub.has("other")) {
            sub.getAsJsonObject("other").getAsJsonArray("otheritemArray").forEach(items::add);
        }
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsInt() == itemId) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The sub-service's name with the option values the item stands for, e.g. "家电清洗 空调 2台". */
    private static String itemName(JsonObject sub, JsonObject item) {
        StringBuilder name = new StringBuilder(sub.get("subCatName").getAsString());
        List<JsonElement> options = new ArrayList<>();
        if (sub.has("serviceDetail")) {
            sub.getAsJsonArray("serviceDetail").forEach(options::add);
        }
        if (sub.has("clean")) {
            sub.getAsJsonObject("clean").getAsJsonArray("cleanDetail").forEach(options::add);
        }
        if (item.has("attr")) {
            for (JsonElement attr : item.getAsJsonArray("attr")) {
                for (JsonElement option : options) {
                    for (JsonElement entry : option.getAsJsonObject().getAsJsonArray("entries")) {
                        if (entry.getAsJsonObject().get("id").getAsInt() == attr.getAsJsonObject().get("id").getAsInt()) {
                            name.append(' ').append(entry.getAsJsonObject().get("value").getAsString());
                        }
                    }
                }
            }
        }
        return name.toString();
    }

    /** The places (with latitude / longitude) within radiusKm of the point, as {latitude, longitude}. */
    private static List<Map<String, Double>> within(JsonArray places, double latitude, double longitude, double radiusKm) {
        List<Map<String, Double>> near = new ArrayList<>();
        for (JsonElement element : places) {
            double lat = element.getAsJsonObject().get("latitude").getAsDouble();
            double lng = element.getAsJsonObject().get("longitude").getAsDouble();
            double dLat = Math.toRadians(lat - latitude);
            double dLng = Math.toRadians(lng - longitude);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
                    * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            if (2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a)) <= radiusKm) {
                Map<String, Double> place = new HashMap<>();
                place.put("latitude", lat);
                place.put("longitude", lng);
                near.add(place);
            }
        }
        return near;
    }
}
