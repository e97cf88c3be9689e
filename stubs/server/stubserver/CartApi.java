// Part of the backend stand-in (see StubServer): the shopping cart endpoints. Guests' carts go by the cart key
// the app keeps (a new one is made and answered on the first add), members' by their token. Counts stay
// within the products' stock.
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CartApi {

    static void register(final StubServer stub) {
        final Catalogue catalogue = stub.catalogue;

        stub.on("api/cart/add.jhtml", request -> {
            Accounts.Member member = stub.accounts.optional(request);
            Catalogue.Product product = product(catalogue, request);
            int quantity = request.intParam("quantity", 0);
            if (quantity < 1) {
                throw new StubServer.Fail("数量有误");
            }
            String key = request.param("cartKey");
            if (member == null && (key == null || key.isEmpty())) {
                key = stub.carts.newKey();
            }
            Carts.Item item = stub.carts.item(stub.carts.cart(member, key), product.id());
            if ((item == null ? 0 : item.quantity) + quantity > product.stock()) {
                throw new StubServer.Fail("库存不足");
            }
            stub.carts.add(stub.carts.cartFor(member, key), product.id(), quantity);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("cart_key", key);
            return answer;
        });

        // The cart grouped by shop, shops in the order their first goods went in.
        stub.on("api/cart/list.jhtml", request -> {
            List<Carts.Item> cart = stub.carts.cart(stub.accounts.optional(request), request.param("cartKey"));
            Map<Long, Map<String, Object>> shops = new LinkedHashMap<>();
            if (cart != null) {
                for (Carts.Item item : cart) {
                    Catalogue.Product product = catalogue.product(item.productId);
                    Map<String, Object> shop = shops.computeIfAbsent(product.shopId(), id -> {
                        Map<String, Object> group = new LinkedHashMap<>();
                        group.put("agencyId", id);
                        group.put("name", product.shopName());
                        group.put("type", catalogue.shop(id).type);
                        group.put("goods", new ArrayList<Map<String, Object>>());
                        return group;
                    });
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", item.id);
                    row.put("product_id", product.id());
                    row.put("name", product.name() + " " + product.spec());
                    row.put("image", product.image());
                    row.put("price", product.price());
                    row.put("quantity", item.quantity);
                    ((List<Map<String, Object>>) shop.get("goods")).add(row);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("cartItems", new ArrayList<>(shops.values()));
            return answer;
        });

        // quantity is the change the app asks for (+1 or -1).
        stub.on("api/cart/setNums.jhtml", request -> {
            List<Carts.Item> cart = stub.carts.cart(stub.accounts.optional(request), request.param("cartKey"));
            Catalogue.Product product = product(catalogue, request);
            Carts.Item item = stub.carts.item(cart, product.id());
            if (item == null) {
                throw new StubServer.Fail("购物车中没有该商品");
            }
            int quantity = item.quantity + request.intParam("quantity", 0);
            if (quantity < 1) {
                throw new StubServer.Fail("数量不能少于1");
            }
            if (quantity > product.stock()) {
                throw new StubServer.Fail("库存不足");
            }
            item.quantity = quantity;
            request.answerMessage("修改成功");
            return null;
        });

        // ids: the cart lines to drop, comma separated.
        stub.on("api/cart/delete.jhtml", request -> {
            List<Carts.Item> cart = stub.carts.cart(stub.accounts.optional(request), request.param("cartKey"));
            Set<Long> ids = new HashSet<>();
            for (String id : request.require("ids").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Long.parseLong(id.trim()));
                }
            }
            if (cart == null || !cart.removeIf(item -> ids.contains(item.id))) {
                throw new StubServer.Fail("购物车中没有该商品");
            }
            request.answerMessage("删除成功");
            return null;
        });
    }

    private static Catalogue.Product product(Catalogue catalogue, StubServer.Request request) throws StubServer.Fail {
        Catalogue.Product product = catalogue.product(Long.parseLong(request.require("productId")));
        if (product == null) {
            throw new StubServer.Fail("商品不存在");
        }
        return product;
    }
}
