// Part of the backend stand-in (see StubServer): what the start and the main screen call.
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class IndexApi {

    static void register(final StubServer stub) {
        final JsonObject index = StubServer.data("index.json").getAsJsonObject();
        stub.on("api/index/load.jhtml", request -> {
            Map<String, Object> start = new HashMap<>();
            start.put("path", index.get("startAd").getAsString());
            return start;
        });
        stub.on("api/index/cgList.jhtml", request -> index.get("venues"));
        stub.on("hskp/api/index/contact.jhtml", request -> index.get("servicePhone").getAsString());
        stub.on("api/cart/count.jhtml", request -> {
            List<?> cart = stub.carts.cart(stub.accounts.optional(request), request.param("cartKey"));
            return cart == null ? 0 : cart.size();
        });
        stub.on("api/member/order/newWarn.jhtml", request -> {
            Accounts.Member member = stub.accounts.optional(request);
            Map<String, Object> warn = new HashMap<>();
            warn.put("hasNewOrder", member != null && stub.orders.hasNew(member));
            warn.put("hasNewNotice", member != null && stub.notices.unread(member) > 0);
            return warn;
        });
    }
}
