// Part of the backend stand-in (see StubServer): the mall's browsing endpoints over the Catalogue: banners and
// their pages, hot goods and categories per venue and agency type, a category's goods (sorted, price range,
// paged), search, goods detail with its introduction page, and the goods videos.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MallApi {

    static void register(final StubServer stub) {
        final Catalogue catalogue = stub.catalogue;

        stub.on("api/index/ad.jhtml", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < catalogue.banners.size(); i++) {
                JsonObject banner = catalogue.banners.get(i).getAsJsonObject();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("title", banner.get("title").getAsString());
                row.put("image", banner.get("image").getAsString());
                row.put("method", banner.get("method").getAsString());
                if (banner.has("goodsid")) {
                    row.put("goodsid", banner.get("goodsid").getAsString());
                }
                if (banner.has("page")) {
                    row.put("url", stub.host() + "/" + bannerPath(i));
                }
                list.add(row);
            }
            return list;
        });
        for (int i = 0; i < catalogue.banners.size(); i++) {
            JsonElement page = catalogue.banners.get(i).getAsJsonObject().get("page");
            if (page != null) {
                final String html = page.getAsString();
                stub.on(bannerPath(i), request -> html(html));
            }
        }

        stub.on("api/index/hotGoods.jhtml", request -> {
            String venue = request.param("changguanId");
            List<Catalogue.Goods> hot = new ArrayList<>();
            for (Catalogue.Goods g : catalogue.goods) {
                if (g.hot && Catalogue.soldAt(g, venue)) {
                    hot.add(g);
                }
            }
            hot.sort(Comparator.comparingInt((Catalogue.Goods g) -> g.top).reversed());
            return rows(catalogue, hot);
        });

        // The top categories having goods at the venue from shops of that agency type.
        stub.on("api/index/productCategory.jhtml", request -> {
            String venue = request.param("changguanId");
            int agencyType = request.intParam("agencyType", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Catalogue.Category top : catalogue.categories) {
                for (Catalogue.Goods g : catalogue.goods) {
                    if (Catalogue.inCategory(g, top) && Catalogue.soldAt(g, venue)
                            && catalogue.shop(g.shop).type == agencyType) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", top.id);
                        row.put("name", top.name);
                        row.put("image", top.image);
                        list.add(row);
                        break;
                    }
                }
            }
            return list;
        });

        stub.on("api/productCategory/findChildren.jhtml", request -> {
            Catalogue.Category category = category(catalogue, request);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Catalogue.Category child : category.children) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", child.id);
                row.put("name", child.name);
                list.add(row);
            }
            return list;
        });

        stub.on("api/productCategory/findGoods.jhtml", request -> {
            Catalogue.Category category = category(catalogue, request);
            String venue = request.param("changguanId");
            BigDecimal low = null;
            BigDecimal high = null;
            String area = request.param("priceArea");
            if (area != null && !area.isEmpty()) {
                String[] ends = area.split(",");
                try {
                    low = new BigDecimal(ends[0].trim());
                    high = new BigDecimal(ends[1].trim());
                } catch (RuntimeException e) {
                    throw new StubServer.Fail("价格区间有误");
                }
            }
            List<Catalogue.Goods> found = new ArrayList<>();
            for (Catalogue.Goods g : catalogue.goods) {
                BigDecimal price = Catalogue.price(g);
                if (Catalogue.inCategory(g, category) && Catalogue.soldAt(g, venue)
                        && (low == null || price.compareTo(low) >= 0 && price.compareTo(high) <= 0)) {
                    found.add(g);
                }
            }
            String order = request.param("orderType");
            Comparator<Catalogue.Goods> comparator;
            if ("salesDesc".equals(order)) {
                comparator = Comparator.comparingInt((Catalogue.Goods g) -> g.sales).reversed();
            } else if ("priceAsc".equals(order)) {
                comparator = Comparator.comparing(Catalogue::price);
            } else if ("priceDesc".equals(order)) {
                comparator = Comparator.comparing(Catalogue::price).reversed();
            } else {
                comparator = Comparator.comparingInt((Catalogue.Goods g) -> g.top).reversed();
            }
            found.sort(comparator);
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("total", found.size());
            page.put("list", rows(catalogue, page(found, request)));
            return page;
        });

        stub.on("api/search/hotSearch.jhtml", request -> catalogue.hotSearch);

        stub.on("api/search/index.jhtml", request -> {
            String keyword = request.require("keyword").trim();
            String venue = request.param("changguanId");
            List<Catalogue.Goods> found = new ArrayList<>();
            for (Catalogue.Goods g : catalogue.goods) {
                if (g.name.contains(keyword) && Catalogue.soldAt(g, venue)) {
                    found.add(g);
                }
            }
            found.sort(Comparator.comparingInt((Catalogue.Goods g) -> g.sales).reversed());
            return rows(catalogue, page(found, request));
        });

        stub.on("api/goods/detail.jhtml", request -> {
            Catalogue.Goods g = catalogue.goods(request.intParam("id", 0));
            if (g == null) {
                throw new StubServer.Fail("商品不存在");
            }
            return detail(catalogue, g);
        });
        for (final Catalogue.Goods g : catalogue.goods) {
            stub.on(introductionPath(g), request -> html(g.introduction));
            if (g.video != null) {
                stub.on(g.video.substring(1), request -> new StubServer.Raw("video/mp4", VideoClip.mp4(151, 50, 189)));
            }
        }
    }

    private static StubServer.Raw html(String body) {
        return StubServer.Raw.html("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
    }

    private static String bannerPath(int index) {
        return "mall/banner/" + index + ".html";
    }

    private static String introductionPath(Catalogue.Goods g) {
        return "mall/introduction/" + g.id + ".html";
    }

    private static Catalogue.Category category(Catalogue catalogue, StubServer.Request request) throws StubServer.Fail {
        Catalogue.Category category = catalogue.category(Long.parseLong(request.require("id")));
        if (category == null) {
            throw new StubServer.Fail("分类不存在");
        }
        return category;
    }

    /** The page pageNumber (from 1) of pageSize rows. */
    private static <T> List<T> page(List<T> all, StubServer.Request request) {
        int size = request.intParam("pageSize", 10);
        int from = (request.intParam("pageNumber", 1) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private static List<Map<String, Object>> rows(Catalogue catalogue, List<Catalogue.Goods> goods) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalogue.Goods g : goods) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", g.id);
            row.put("name", g.name);
            row.put("caption", g.caption);
            row.put("price", Catalogue.price(g));
            row.put("market_price", g.market_price);
            row.put("image", g.image);
            row.put("agency", Map.of("type", catalogue.shop(g.shop).type));
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, Object> detail(Catalogue catalogue, Catalogue.Goods g) {
        Catalogue.Shop shop = catalogue.shop(g.shop);
        List<Map<String, Object>> products = new ArrayList<>();
        for (int i = 0; i < g.products.size(); i++) {
            Catalogue.Spec spec = g.products.get(i);
            List<Map<String, Object>> values = new ArrayList<>();
            for (String value : spec.spec) {
                values.add(Map.of("value", value));
            }
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("id", spec.id);
            product.put("price", spec.price);
            product.put("sn", sn(g) + "-" + (i + 1));
            product.put("stock", spec.stock);
            product.put("is_default", i == 0);
            product.put("specification_values", values);
            products.add(product);
        }
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (int i = 1; i <= g.pictures; i++) {
            pictures.add(Map.of("large", g.image.replace(".jpg", "_" + i + ".jpg")));
        }
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("id", g.id);
        goods.put("name", g.name);
        goods.put("caption", g.caption);
        goods.put("price", Catalogue.price(g));
        goods.put("sn", sn(g));
        goods.put("image", g.image);
        goods.put("video", g.video);
        goods.put("introduction", "/" + introductionPath(g));
        goods.put("agency", Map.of("id", shop.id, "name", shop.name, "phone", shop.phone));
        goods.put("products", products);
        goods.put("product_images", pictures);
        goods.put("parameter_values", g.parameters);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("goods", goods);
        detail.put("packDesc", g.packDesc);
        detail.put("shippingDesc", shop.shippingDesc);
        return detail;
    }

    private static String sn(Catalogue.Goods g) {
        return "MDD" + g.id;
    }
}
