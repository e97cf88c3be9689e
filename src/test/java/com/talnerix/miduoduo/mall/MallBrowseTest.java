/*
 * Drives the mall screens under Robolectric against the stub server, the way a user would: each
 * test launches to the main screen, opens the mall tab through MallUi, taps views and waits in
 * TestServer.await until lists, popups, toasts or adapters reach the state it checks. Tests whose
 * counts depend on stored search history or common venues clear them first. Lists are read from
 * their adapters' data through MallUi.items, and the helpers at the end turn goods, subcategories
 * and type strips into bracketed list strings so that whole lists compare in one assertion.
 */
package com.talnerix.miduoduo.mall;

import static com.talnerix.miduoduo.mall.MallUi.awaitToast;
import static com.talnerix.miduoduo.mall.MallUi.count;
import static com.talnerix.miduoduo.mall.MallUi.enter;
import static com.talnerix.miduoduo.mall.MallUi.items;
import static com.talnerix.miduoduo.mall.MallUi.latestPopup;
import static com.talnerix.miduoduo.mall.MallUi.nextPageAfterAFailure;
import static com.talnerix.miduoduo.mall.MallUi.openCategory;
import static com.talnerix.miduoduo.mall.MallUi.openMall;
import static com.talnerix.miduoduo.mall.MallUi.popup;
import static com.talnerix.miduoduo.mall.MallUi.row;
import static com.talnerix.miduoduo.mall.MallUi.scrollToEnd;
import static com.talnerix.miduoduo.mall.MallUi.tap;
import static com.talnerix.miduoduo.mall.MallUi.text;
import static com.talnerix.miduoduo.mall.MallUi.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;
import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.adapter.FragmentAdapter;
import com.talnerix.miduoduo.common.bean.HistoryBean;
import com.talnerix.miduoduo.common.bean.VenuesCommonlyBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.utils.PreferencesUtil;
import com.talnerix.miduoduo.main.delegates.MainDelegate;
import com.talnerix.miduoduo.mall.bean.CategoryBean;
import com.talnerix.miduoduo.mall.bean.GoodsBean;
import com.talnerix.miduoduo.mall.bean.MallTypeBean;
import com.talnerix.miduoduo.mall.delegates.BannerDetailDelegate;
import com.talnerix.miduoduo.mall.delegates.MallDelegate;
import com.talnerix.miduoduo.mall.delegates.ProductListDelegate;
import com.talnerix.miduoduo.mall.delegates.SearchDelegate;
import com.talnerix.miduoduo.mall.delegates.SearchResultDelegate;
import com.talnerix.miduoduo.mall.delegates.TypeDelegate;
import com.talnerix.miduoduo.mall.delegates.VenuesDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import stubserver.Carts;

/** Browsing the mall (issue 7): home, a category's goods, quick add to cart, search, the venue picker. */
@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest {

    @Test
    public void homeShowsBannerHotGoodsAndCategories() throws Exception {
        MainActivity activity = TestApp.launchToMain();
        MallDelegate mall = openMall(activity);
        assertEquals("全部", text(mall, R.id.tv_venue));
        List<GoodsBean> hot = items(mall.getView(), R.id.rv_product);
        // The home's hot goods hold eight items from the stub; its first one is also the first
        // goods of supply category 0 that the other tests open.
        assertEquals(8, hot.size());
        assertEquals("斯伯丁室外篮球", hot.get(0).getName());
        // The supply strip is page 0 of the home's pager and fills asynchronously, so the test
        // waits for at least one category before reading the names.
        TestServer.await("supply categories", () -> count(typeStrip(mall, 0).getView(), R.id.rv_recycler) > 0);
        assertEquals("[球类运动, 健身器材]", names(typeStrip(mall, 0)));
        tap(mall, R.id.fl_merchants);
        // The merchants strip is page 1; its fragment's view can still be null right after the tab
        // tap, hence the null check before counting its four categories.
        TestServer.await("merchants' categories", () -> typeStrip(mall, 1).getView() != null
                && count(typeStrip(mall, 1).getView(), R.id.rv_recycler) == 4);
        assertEquals("[球类运动, 运动服饰, 健身器材, 户外装备]", names(typeStrip(mall, 1)));

        ViewGroup banner = mall.getView().findViewById(R.id.banner);
        // Child 0 of the banner is its ViewPager (see page); child 1 holds one view per banner, so
        // three children means three banners.
        assertEquals(3, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        // page picks the banner page actually on screen with this title; the detail screen then
        // shows the same title and loads banner 0's HTML from the stub host.
        tap(page(banner, "夏季运动节 全场满199减30"));
        BannerDetailDelegate page = TestApp.awaitTop(activity, BannerDetailDelegate.class);
        assertEquals("夏季运动节 全场满199减30", text(page, R.id.tv_title));
        WebView web = page.getView().findViewById(R.id.web);
        assertEquals(TestServer.get().host() + "/mall/banner/0.html", shadowOf(web).getLastLoadedUrl());
        // Back returns to the main screen; awaiting MainDelegate on top makes sure the mall's
        // views are live again before the drawer tap.
        tap(page, R.id.iv_back);

        // The drawer button asks the main screen (which owns the drawer) to open it.
        TestApp.awaitTop(activity, MainDelegate.class);
        List<Integer> codes = new ArrayList<>();
        // Subscribing before the tap and disposing right after collects only the codes posted by
        // this tap and keeps the subscription from outliving the test.
        Disposable bus = RxBus.getInstance().toFlowable(RxCodeBean.class).subscribe(bean -> codes.add(bean.getCode()));
        tap(mall, R.id.iv_account);
        bus.dispose();
        assertTrue(codes.contains(RxCode.CODE_OPEN_DRAWER));
    }

    @Test
    public void categoryListSortsFiltersAndPages() throws Exception {
        MainActivity activity = TestApp.launchToMain();
        // Category 0 of the supply strip opens with its first page of ten goods and a subcategory
        // strip whose row 0 is the all-goods entry.
        ProductListDelegate list = openCategory(activity, openMall(activity), 0, 0);
        assertEquals("[全部, 篮球, 足球, 羽毛球]", categories(list));
        assertEquals(10, count(list.getView(), R.id.rv_recycler));
        assertEquals("斯伯丁室外篮球", goods(list).get(0).getName());
        // The second page fails first; tapping the failed row asks for that page again.
        TestApp.NotifiedCount notified = nextPageAfterAFailure(list, "api/productCategory/findGoods.jhtml", 13);
        // Back at the top before sorting, so that no load-more of a sorted list runs along.
        ((RecyclerView) list.getView().findViewById(R.id.rv_recycler)).scrollToPosition(0);

        // The first price tap sorts cheapest first, the second dearest first; the await also
        // checks the size is back to 10, so a list still being replaced is not taken as the sorted
        // first page.
        tap(list, R.id.tv_price);
        TestServer.await("cheapest first", () -> goods(list).size() == 10 && "15.00".equals(goods(list).get(0).getPrice()));
        tap(list, R.id.tv_price);
        TestServer.await("dearest first", () -> "369.00".equals(goods(list).get(0).getPrice()));
        tap(list, R.id.tv_screening);
        // The filter popup takes a low and a high price, and tv_sure applies both together.
        View filter = popup();
        ((EditText) filter.findViewById(R.id.et_low)).setText("60");
        ((EditText) filter.findViewById(R.id.et_high)).setText("130");
        tap(filter.findViewById(R.id.tv_sure));
        // The dearest-first sort from the second tap still holds under the filter: the five goods
        // priced between 60 and 130 come back in descending order.
        TestServer.await("prices 60 to 130", () -> prices(list).equals("[129.00, 119.00, 99.00, 89.00, 69.00]"));
        // notified was taken before the paging; check confirms the change notifications the
        // adapter received still add up to its data after the sorts and the filter replaced it.
        notified.check();

        // Row 1 of the subcategory strip narrows the list; the price range set above stays
        // applied, leaving the two goods at 129.00 and 89.00.
        tap(row(list, R.id.rv_category, 1));
        TestServer.await("basketballs 60 to 130", () -> prices(list).equals("[129.00, 89.00]"));
        assertEquals("[斯伯丁室外篮球, 摩腾训练篮球]", names(goods(list)));
    }

    @Test
    public void quickAddToCartRaisesTheCount() throws Exception {
        MainActivity activity = TestApp.launchToMain();
        ProductListDelegate list = openCategory(activity, openMall(activity), 0, 0);
        // A guest with nothing in the cart sees no badge: the count view stays GONE until the
        // first line exists.
        TestServer.await("no badge", () -> list.getView().findViewById(R.id.tv_cart_count).getVisibility() == View.GONE);
        tap(row(list, R.id.rv_recycler, 0).findViewById(R.id.iv_cart));
        View sheet = popup();
        // The sheet first shows the default option's price 129.00; picking the option labelled 6号
        // switches it to that option's 119.00.
        assertEquals("￥129.00", ((TextView) sheet.findViewById(R.id.tv_price)).getText().toString());
        tap(withText(sheet, "6号"));
        assertEquals("￥119.00", ((TextView) sheet.findViewById(R.id.tv_price)).getText().toString());
        // One tap on iv_add raises the quantity from 1 to 2 before the goods are added.
        tap(sheet.findViewById(R.id.iv_add));
        tap(sheet.findViewById(R.id.tv_add));
        awaitToast("添加成功");
        TestServer.await("badge 1", () -> "1".equals(text(list, R.id.tv_cart_count)));
        // The stub keeps the guest's cart under the key stored in preferences; its single line is
        // the chosen option, product 1012, with quantity 2.
        Carts.Item line = TestServer.get().carts.cart(null, PreferencesUtil.getCartKey()).get(0);
        assertEquals(1012, line.productId);
        assertEquals(2, line.quantity);

        tap(row(list, R.id.rv_recycler, 1).findViewById(R.id.iv_cart));
        tap(popup().findViewById(R.id.tv_add));
        // The badge counts cart lines, not pieces: the first line holds two pieces yet showed 1,
        // and a second product makes it 2.
        TestServer.await("badge 2", () -> "2".equals(text(list, R.id.tv_cart_count)));
    }

    @Test
    public void searchShowsResultsAndKeepsHistory() throws Exception {
        MainActivity activity = TestApp.launchToMain();
        MallDelegate mall = openMall(activity);
        // History is cleared first so that the eleven searches below alone decide what it holds.
        MyDaoManager.getInstance().deleteSearchHistoryAll();
        tap(mall, R.id.tv_search);
        SearchDelegate search = TestApp.awaitTop(activity, SearchDelegate.class);
        View hot = search.getView().findViewById(R.id.ll_hot);
        // The hot words load asynchronously; the test waits until all seven chips are shown.
        TestServer.await("hot words", () -> TestApp.texts(hot).size() == 7);
        assertEquals("[篮球, 跑步鞋, 瑜伽垫, 羽毛球拍, 哑铃, 足球, 帐篷]", TestApp.texts(hot).toString());

        // Entering a word opens the results screen and records the word in the search history.
        enter(search, R.id.et_search, "篮球");
        SearchResultDelegate results = TestApp.awaitTop(activity, SearchResultDelegate.class);
        TestServer.await("results", () -> count(results.getView(), R.id.rv_recycler) == 6);
        tap(row(results, R.id.rv_recycler, 0).findViewById(R.id.iv_cart));
        tap(popup().findViewById(R.id.tv_add));
        // The results screen has its own cart badge, updated after the quick add from its first
        // row.
        TestServer.await("badge 1", () -> "1".equals(text(results, R.id.tv_cart_count)));
        tap(results, R.id.iv_back);

        // Ten more searches: the hot words, then typed ones; the history keeps the newest ten.
        for (String word : List.of("跑步鞋", "瑜伽垫", "羽毛球拍", "哑铃", "足球", "帐篷", "水壶", "背包", "瑜伽", "运动")) {
            TestApp.awaitTop(activity, SearchDelegate.class);
            // The first six words match hot-word chips and are tapped; the last four have no chip,
            // so withText returns null and they are typed instead.
            View chip = withText(hot, word);
            if (chip != null) {
                tap(chip);
            } else {
                enter(search, R.id.et_search, word);
            }
            // Each search opens the results; going back returns to the search screen for the next
            // word.
            tap(TestApp.awaitTop(activity, SearchResultDelegate.class), R.id.iv_back);
        }
        TestApp.awaitTop(activity, SearchDelegate.class);
        List<String> kept = new ArrayList<>();
        // Eleven searches were made in all; the stored history, oldest first, drops the very first
        // word and keeps the last ten.
        for (HistoryBean history : MyDaoManager.getInstance().getSearchHistory()) {
            kept.add(history.getValue());
        }
        assertEquals("[跑步鞋, 瑜伽垫, 羽毛球拍, 哑铃, 足球, 帐篷, 水壶, 背包, 瑜伽, 运动]", kept.toString());
        // The on-screen history is newest first, so its row 0 is the last word searched.
        assertEquals("运动", ((HistoryBean) items(search.getView(), R.id.rv_recycler).get(0)).getValue());
        // Scrolling to the end lays out the clear-history text beyond the rows, so that withText
        // can find it.
        scrollToEnd(search, R.id.rv_recycler);
        tap(withText(search.getView(), "清空历史记录"));
        // Clearing empties both the on-screen list and the stored history.
        assertEquals(0, count(search.getView(), R.id.rv_recycler));
        assertTrue(MyDaoManager.getInstance().getSearchHistory().isEmpty());
    }

    @Test
    public void searchResultsPageOnAfterAFailedPage() throws Exception {
        MainActivity activity = TestApp.launchToMain();
        tap(openMall(activity), R.id.tv_search);
        enter(TestApp.awaitTop(activity, SearchDelegate.class), R.id.et_search, "球");
        SearchResultDelegate results = TestApp.awaitTop(activity, SearchResultDelegate.class);
        TestServer.await("the first page", () -> count(results.getView(), R.id.rv_recycler) == 10);
        // The first page holds ten goods; after the failed second page and its retry the list must
        // hold 14.
        nextPageAfterAFailure(results, "api/search/index.jhtml", 14);
    }

    @Test
    public void choosingAVenueReloadsTheHome() throws Exception {
        MainActivity activity = TestApp.launchToMain();
        MallDelegate mall = openMall(activity);
        // Stored common venues are deleted so that the venue screen later lists exactly the one
        // venue chosen here.
        for (VenuesCommonlyBean used : MyDaoManager.getInstance().getCommonlyVenuesAll()) {
            MyDaoManager.getInstance().deleteCommonlyVenues(used);
        }
        // Watches the hot-goods adapter so that check can confirm its notifications add up once
        // the chosen venue's goods replace the home's.
        TestApp.NotifiedCount hot = new TestApp.NotifiedCount(((RecyclerView) mall.getView().findViewById(R.id.rv_product)).getAdapter());
        tap(mall, R.id.tv_venue);
        VenuesDelegate venues = TestApp.awaitTop(activity, VenuesDelegate.class);
        // With no venue chosen, the current-venue label shows the same all-venues text as the
        // home.
        assertEquals("全部", text(venues, R.id.tv_current));
        tap(withText(venues.getView(), "杭州黄龙体育中心"));
        TestApp.awaitTop(activity, MainDelegate.class);
        assertEquals("杭州黄龙体育中心", text(mall, R.id.tv_venue));
        // The chosen venue's hot goods number seven instead of eight, and one goods of the
        // unfiltered home is absent.
        TestServer.await("venue 4's hot goods", () -> count(mall.getView(), R.id.rv_product) == 7);
        hot.check();
        assertFalse(names(items(mall.getView(), R.id.rv_product)).contains("威尔胜比赛篮球"));
        tap(mall, R.id.fl_merchants);
        TestServer.await("venue 4's merchants", () -> typeStrip(mall, 1).getView() != null
                && count(typeStrip(mall, 1).getView(), R.id.rv_recycler) == 4);
        // Taken once the merchants strip shows this venue's four categories, so that the reload to
        // three further down is checked against it.
        TestApp.NotifiedCount merchants = new TestApp.NotifiedCount(
                ((RecyclerView) typeStrip(mall, 1).getView().findViewById(R.id.rv_recycler)).getAdapter());

        tap(mall, R.id.tv_venue);
        venues = TestApp.awaitTop(activity, VenuesDelegate.class);
        // Row 0 is the common-venues header; row 1 is the venue chosen above, saved when it was
        // picked.
        assertEquals("[常用场馆]", TestApp.texts(row(venues, R.id.rv_recycler, 0)).toString());
        assertEquals("杭州黄龙体育中心", ((TextView) row(venues, R.id.rv_recycler, 1)).getText().toString());
        // The search field filters the venue list down to two rows, and the first of them is
        // picked.
        enter(venues, R.id.et_search, "广州");
        assertEquals(2, count(venues.getView(), R.id.rv_recycler));
        tap(row(venues, R.id.rv_recycler, 0));
        TestApp.awaitTop(activity, MainDelegate.class);
        assertEquals("广州天河体育中心", text(mall, R.id.tv_venue));
        // The second venue reloads the merchants strip in place, from four categories to three,
        // without a new fragment.
        TestServer.await("venue 1's merchants", () -> "[球类运动, 运动服饰, 健身器材]".equals(names(typeStrip(mall, 1))));
        merchants.check();
    }

    @Test
    public void refusedInputs() throws Exception {
        MainActivity activity = TestApp.launchToMain();
        MallDelegate mall = openMall(activity);
        // More than the stock (6) of the adjustable dumbbells.
        tap(row(mall, R.id.rv_product, 3).findViewById(R.id.iv_cart));
        // The sheet starts at quantity 1; six iv_add taps bring it to 7, one more than the stock
        // of 6.
        View sheet = popup();
        for (int i = 0; i < 6; i++) {
            tap(sheet.findViewById(R.id.iv_add));
        }
        assertEquals("7", ((TextView) sheet.findViewById(R.id.tv_count)).getText().toString());
        tap(sheet.findViewById(R.id.tv_add));
        awaitToast("库存不足");
        // The refusal comes before any cart is made: the stub holds no cart at all under the
        // guest's key, not even an empty one.
        assertEquals(null, TestServer.get().carts.cart(null, PreferencesUtil.getCartKey()));

        // A price range needs both ends.
        ProductListDelegate list = openCategory(activity, mall, 0, 0);
        tap(list, R.id.tv_screening);
        View filter = popup();
        ((EditText) filter.findViewById(R.id.et_low)).setText("60");
        // Only the low end of the range is filled in.
        tap(filter.findViewById(R.id.tv_sure));
        awaitToast("请输入价格区间");
        // After the refusal the filter popup stays open, so that the user can complete the range.
        assertTrue(latestPopup().isShowing());
    }

    /**
     * The strip fragment at position of the home's pager, 0 being supply and 1 merchants; callers
     * check its view for null, since a page not yet shown has none.
     */
    private static TypeDelegate typeStrip(MallDelegate mall, int position) {
        ViewPager pager = mall.getView().findViewById(R.id.vp_viewpager);
        return (TypeDelegate) ((FragmentAdapter) pager.getAdapter()).getItem(position);
    }

    private static List<GoodsBean> goods(ProductListDelegate list) {
        return items(list.getView(), R.id.rv_recycler);
    }

    /**
     * Prices as one list string such as [129.00, 89.00], so that an await can compare the whole
     * order at once.
     */
    private static String prices(ProductListDelegate list) {
        List<String> prices = new ArrayList<>();
        for (GoodsBean goods : goods(list)) {
            prices.add(goods.getPrice());
        }
        return prices.toString();
    }

    private static String names(List<GoodsBean> goods) {
        List<String> names = new ArrayList<>();
        for (GoodsBean one : goods) {
            names.add(one.getName());
        }
        return names.toString();
    }

    /**
     * The names of a goods list's subcategory strip, whose row 0 is the all-goods entry.
     */
    private static String categories(ProductListDelegate list) {
        List<String> names = new ArrayList<>();
        for (Object category : items(list.getView(), R.id.rv_category)) {
            names.add(((CategoryBean) category).getName());
        }
        return names.toString();
    }

    private static String names(TypeDelegate strip) {
        List<String> names = new ArrayList<>();
        for (Object type : items(strip.getView(), R.id.rv_recycler)) {
            names.add(((MallTypeBean) type).getName());
        }
        return names.toString();
    }

    /** The banner's page now showing with that title. */
    private static View page(ViewGroup banner, String title) {
        // Pages beside the shown one are children of the pager too, so a page counts only when its
        // left edge equals the pager's scroll offset.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (title.equals(child.getContentDescription()) && child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        // Fails the test when no page on screen carries that title.
        throw new AssertionError("no banner page " + title);
    }
}
