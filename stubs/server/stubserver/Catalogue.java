// Part of the backend stand-in (see StubServer): the mall's catalogue, read from stubs/data/mall.json: shops,
// categories, goods with their products (specs with price and stock), pictures, parameters and pages, the
// banners and the hot search words. The venues a goods is sold at are listed with it (none: all venues).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Catalogue {

    /** A product (one spec of a goods) as the cart and the orders see it. */
    public record Product(long id, long goodsId, String name, String spec, BigDecimal price, int stock,
                          String image, long shopId, String shopName) {
    }

    static class Shop {
        long id;
        String name;
        int type;
        String phone;
        String shippingDesc;
    }

    static class Category {
        long id;
        String name;
        String image;
        List<Category> children = new ArrayList<>();
    }

    static class Spec {
        long id;
        List<String> spec;
        BigDecimal price;
        int stock;
    }

    static class Group {
        String group;
        List<Entry> entries;
    }

    static class Entry {
        String name;
        String value;
    }

    static class Goods {
        long id;
        String name;
        String caption;
        long category;
        long shop;
        List<Integer> venues;
        boolean hot;
        int top;
        int sales;
        BigDecimal market_price;
        String image;
        int pictures;
        String video;
        List<Group> parameters;
        String packDesc;
        String introduction;
        List<Spec> products;
    }

    final List<Shop> shops;
    final List<Category> categories;
    final List<Goods> goods;
    final JsonArray banners;
    final List<String> hotSearch;

    public Catalogue() {
        JsonObject data = StubServer.data("mall.json").getAsJsonObject();
        shops = StubServer.GSON.fromJson(data.get("shops"), new TypeToken<List<Shop>>() { }.getType());
        categories = StubServer.GSON.fromJson(data.get("categories"), new TypeToken<List<Category>>() { }.getType());
        goods = StubServer.GSON.fromJson(data.get("goods"), new TypeToken<List<Goods>>() { }.getType());
        banners = data.getAsJsonArray("banners");
        hotSearch = StubServer.GSON.fromJson(data.get("hotSearch"), new TypeToken<List<String>>() { }.getType());
    }

    /** The product of that id; null when there is none. */
    public Product product(long id) {
        for (Goods g : goods) {
            for (Spec spec : g.products) {
                if (spec.id == id) {
                    Shop shop = shop(g.shop);
                    return new Product(id, g.id, g.name, String.join(" ", spec.spec), spec.price, spec.stock,
                            g.image, shop.id, shop.name);
                }
            }
        }
        return null;
    }

    Goods goods(long id) {
        for (Goods g : goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    Shop shop(long id) {
        for (Shop shop : shops) {
            if (shop.id == id) {
                return shop;
            }
        }
        return null;
    }

    /** A top category or a child; null when there is none. */
    Category category(long id) {
        for (Category top : categories) {
            if (top.id == id) {
                return top;
            }
            for (Category child : top.children) {
                if (child.id == id) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Whether the goods is in the category or one of its children. */
    static boolean inCategory(Goods g, Category category) {
        if (g.category == category.id) {
            return true;
        }
        for (Category child : category.children) {
            if (g.category == child.id) {
                return true;
            }
        }
        return false;
    }

    /** Whether the goods is sold at the venue (changguanId; empty: any venue). */
    static boolean soldAt(Goods g, String changguanId) {
        return changguanId == null || changguanId.isEmpty() || g.venues.isEmpty()
                || g.venues.contains(Integer.parseInt(changguanId));
    }

    /** The goods' price: that of its first (default) product. */
    static BigDecimal price(Goods g) {
        return g.products.get(0).price;
    }
}
