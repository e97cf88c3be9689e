// Part of the backend stand-in (see StubServer): the shopping carts, a guest's by its cart key, a member's by member.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Carts {

    /** One line of a cart: a product (a goods' spec) and its count. */
    public static class Item {
        public long id;
        public long productId;
        public int quantity;
    }

    final Map<String, List<Item>> guestCarts = new HashMap<>();
    final Map<Long, List<Item>> memberCarts = new HashMap<>();

    /** The cart of the member, else of the guest's cart key; null when there is none. */
    public List<Item> cart(Accounts.Member member, String cartKey) {
        if (member != null) {
            return memberCarts.get(member.id);
        }
        return cartKey == null ? null : guestCarts.get(cartKey);
    }

    /** The cart of the member, else of the cart key, made when missing. */
    public List<Item> cartFor(Accounts.Member member, String cartKey) {
        if (member != null) {
            return memberCarts.computeIfAbsent(member.id, k -> new ArrayList<>());
        }
        return guestCarts.computeIfAbsent(cartKey, k -> new ArrayList<>());
    }
}
