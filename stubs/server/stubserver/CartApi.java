// Part of the backend stand-in (see StubServer): the shopping cart endpoints. Guests' carts go by the cart key
// the app keeps (a new one is made and answered on the first add), members' by their token. Counts stay
// within the products' stock.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
    }

    private static Catalogue.Product product(Catalogue catalogue, StubServer.Request request) throws StubServer.Fail {
        Catalogue.Product product = catalogue.product(Long.parseLong(request.require("productId")));
        if (product == null) {
            throw new StubServer.Fail("商品不存在");
        }
        return product;
    }
}
