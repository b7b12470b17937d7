/*
 * Drives the shop screens under Robolectric: the front page reached from the main screen, a
 * category list, the product details screen and the cart. Each test either builds its activity
 * from an intent or follows a click to the screen it opens. It then checks list sizes through the
 * adapter count, shown texts, toasts and the cart list stored in shared preferences under
 * "buyList". The cart tests share that stored list, so what a details screen adds is what a cart
 * screen built later shows.
 */
package com.netease.nim.liaoyaquick.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.ShopListInfo;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class ShopBrowseTest extends ShopTestSupport {
    @Test
    public void theShopRowOpensTheFrontPageWhoseGridLoadsMoreRefreshesAndOpensACategory() throws Exception {
        // The shop row is on the logged-in main screen, so the test first makes an account and
        // logs in with the same mobile and password.
        account("13900000801", "pass801");
        MainActivity main = login("13900000801", "pass801");
        clickText(main, "商城");
        ShopActivity shop = next(main, ShopActivity.class);
        assertShown("商城中心", shop, R.id.tv_title_center);
        SmartRefreshLayout refresh = shop.findViewById(R.id.smart_refresh);
        // The first page fills 18 rows; a load-more appends one more page (18 to 36), and a
        // refresh drops back to the first page only.
        assertEquals(18, rows(shop, R.id.shop_list));
        refresh.autoLoadMore();
        assertEquals(36, rows(shop, R.id.shop_list));
        refresh.autoRefresh();
        assertEquals(18, rows(shop, R.id.shop_list));

        row(shop, R.id.shop_list, 1).performClick();
        assertShown("iPhone12", next(shop, ShopDetailsActivity.class), R.id.shop_title);
        click(shop, R.id.zhubao_lin);
        assertShown("腕表珠宝", next(shop, ShopListActivity.class), R.id.tv_title_center);
    }

    @Test
    public void aCategoryShowsItsCatalogueLoadsMoreRefreshesAndOpensAProduct() {
        // The category list is opened straight from an intent carrying the shown title and the
        // category type.
        Intent intent = new Intent(app, ShopListActivity.class)
                .putExtra("title", "腕表珠宝").putExtra("type", "7");
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
        SmartRefreshLayout refresh = list.findViewById(R.id.smart_refresh);
        // A category page holds 9 rows, so two load-mores give 9 + 9 + 9 = 27 before the refresh
        // resets to 9.
        assertEquals(9, rows(list, R.id.shop_list));
        refresh.autoLoadMore();
        refresh.autoLoadMore();
        assertEquals(27, rows(list, R.id.shop_list));
        refresh.autoRefresh();
        assertEquals(9, rows(list, R.id.shop_list));

        View first = row(list, R.id.shop_list, 0);
        first.performClick();
        ShopDetailsActivity details = next(list, ShopDetailsActivity.class);
        // The details screen must show the same title, price and sales count as the row that was
        // tapped.
        assertShown(text(first, R.id.shop_title), details, R.id.shop_title);
        assertShown(text(first, R.id.money), details, R.id.money);
        assertShown(text(first, R.id.xiaoliang_num), details, R.id.xiaoliang_num);
    }

    @Test
    public void addingTheSameProductAgainCountsItUpAndBuyNowOpensTheCart() {
        // A count of 0 is what the item carries before it is added.
        ShopDetailsActivity phone = Robolectric.buildActivity(ShopDetailsActivity.class, details(app, item("手机", "2.50", 0))).setup().get();
        click(phone, R.id.add_buy);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        ShopDetailsActivity pen = Robolectric.buildActivity(ShopDetailsActivity.class, details(app, item("钢笔", "3.00", 0))).setup().get();
        click(pen, R.id.add_buy);
        click(phone, R.id.add_buy);
        List<ShopListInfo> cart = cart(app);
        // Adding phone, pen, then phone again leaves the pen first: the re-added product ends up
        // last, its count raised to 2 and its money recomputed as 2 × 2.50 = "5.0".
        assertEquals(Arrays.asList("钢笔", "手机"), Arrays.asList(cart.get(0).getTitle(), cart.get(1).getTitle()));
        assertEquals(2, cart.get(1).getCount());
        assertEquals("5.0", cart.get(1).getMoney());

        // Buy now adds the pen once more before opening the cart, so the pen row, now second,
        // shows count 2 and pay 2 × 3.00 = "6.0".
        click(pen, R.id.buy);
        BuyShopActivity buy = next(pen, BuyShopActivity.class);
        assertEquals(2, rows(buy, R.id.buy_list));
        View penRow = row(buy, R.id.buy_list, 1);
        assertEquals("钢笔", text(penRow, R.id.title));
        assertEquals("2", text(penRow, R.id.num));
        assertEquals("6.0", text(penRow, R.id.pay_money));
    }

    @Test
    public void aProductDeletedFromTheCartAndAddedAgainCountsOne() {
        ShopDetailsActivity phone = Robolectric.buildActivity(ShopDetailsActivity.class, details(app, item("手机", "2.50", 0))).setup().get();
        click(phone, R.id.add_buy);
        click(phone, R.id.add_buy);
        // Built after both adds, so its one row is the phone with count 2; tapping it selects it
        // for the delete.
        BuyShopActivity buy = Robolectric.buildActivity(BuyShopActivity.class).setup().get();
        row(buy, R.id.buy_list, 0).performClick();
        click(buy, R.id.delete);
        click(phone, R.id.add_buy);
        // Re-adding after the delete starts again at count 1, and the money keeps the item's own
        // text "2.50", not a recomputed "2.5".
        assertEquals(1, cart(app).get(0).getCount());
        assertEquals("2.50", cart(app).get(0).getMoney());
    }

    @Test
    public void tappingRowsTotalsTheSelectionAndDeleteRemovesOnlyTheSelected() {
        // The cart is written to storage before the screen is built, so the screen starts with
        // these three items.
        SharePreferenceUtils.putList(app, "buyList", Arrays.asList(item("手机", "12.50", 1), item("钢笔", "6.00", 2), item("墨水", "3.00", 1)));
        BuyShopActivity buy = Robolectric.buildActivity(BuyShopActivity.class).setup().get();
        assertEquals(View.GONE, buy.findViewById(R.id.no_shop).getVisibility());
        row(buy, R.id.buy_list, 0).performClick();
        row(buy, R.id.buy_list, 2).performClick();
        // Rows 0 and 2 selected total 12.50 + 3.00 = 15.5; tapping row 0 again unselects it,
        // leaving 3.0.
        assertShown("15.5", buy, R.id.pay_money);
        row(buy, R.id.buy_list, 0).performClick();
        assertShown("3.0", buy, R.id.pay_money);
        // Row 0 is selected again, so the delete takes rows 0 and 2 and only the never-selected
        // pen remains.
        row(buy, R.id.buy_list, 0).performClick();

        click(buy, R.id.delete);
        // After the delete the total goes back to 0.0, and the pen left in storage is still
        // unselected.
        assertShown("0.0", buy, R.id.pay_money);
        assertEquals(1, rows(buy, R.id.buy_list));
        List<ShopListInfo> cart = cart(app);
        assertEquals(1, cart.size());
        assertEquals("钢笔", cart.get(0).getTitle());
        assertFalse(cart.get(0).isSelector());
    }
}
