// Part of the backend stand-in (see StubServer): the shopping carts, a guest's by its cart key, a member's by member;
// a guest's cart goes into the member's once the guest has logged in.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Carts {

    /** One line of a cart: a product (a goods' spec) and its count. */
    public static class Item {
        public long id;
        public long productId;
        public int quantity;
    }

    final Map<String, List<Item>> guestCarts = new HashMap<>();
    final Map<Long, List<Item>> memberCarts = new HashMap<>();
    private long nextItemId = 1;

    /** The cart of the member, else of the guest's cart key; null when there is none. */
    public List<Item> cart(Accounts.Member member, String cartKey) {
        if (member != null) {
            adopt(member, cartKey);
            return memberCarts.get(member.id);
        }
        return cartKey == null ? null : guestCarts.get(cartKey);
    }

    /** The cart of the member, else of the cart key, made when missing. */
    public List<Item> cartFor(Accounts.Member member, String cartKey) {
        if (member != null) {
            adopt(member, cartKey);
            return memberCarts.computeIfAbsent(member.id, k -> new ArrayList<>());
        }
        return guestCarts.computeIfAbsent(cartKey, k -> new ArrayList<>());
    }

    /**
     * A guest's cart whose key comes with a member's request is the cart of the guest who has since logged in: its
     * lines move into the member's cart, keeping their ids (a product in both adds its count), and it is dropped.
     */
    private void adopt(Accounts.Member member, String cartKey) {
        List<Item> guest = cartKey == null ? null : guestCarts.remove(cartKey);
        if (guest == null) {
            return;
        }
        List<Item> cart = memberCarts.computeIfAbsent(member.id, k -> new ArrayList<>());
        for (Item line : guest) {
            Item same = item(cart, line.productId);
            if (same == null) {
                cart.add(line);
            } else {
                same.quantity += line.quantity;
            }
        }
    }

    /** A key for a new guest cart. */
    public String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The cart's line of the product; null when it has none. */
    public Item item(List<Item> cart, long productId) {
        if (cart != null) {
            for (Item item : cart) {
                if (item.productId == productId) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Puts quantity more of the product into the cart: on its line, or on a new one. */
    public Item add(List<Item> cart, long productId, int quantity) {
        Item item = item(cart, productId);
        if (item == null) {
            item = new Item();
            item.id = nextItemId++;
            item.productId = productId;
            cart.add(item);
        }
        item.quantity += quantity;
        return item;
    }
}
