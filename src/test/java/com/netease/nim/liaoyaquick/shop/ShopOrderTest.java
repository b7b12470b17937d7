/*
 * Checks the cart's checkout path: the delivery address screen, paying from the wallet, and the
 * my-orders list with refunds. Tests that move money register an account on the in-memory server,
 * set its pay password and balance in fen directly on the server's user record, and log the app in
 * as it. A cart is seeded by writing the "buyList" list to shared preferences before the cart
 * screen is built. The tests then select rows, press pay, type into the pay password dialog, and
 * check toasts, the server balance and bills, and what is left in the stored cart.
 */
package com.netease.nim.liaoyaquick.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.ServerCalls;
import com.netease.nim.liaoyaquick.bean.AddressBean;
import com.netease.nim.liaoyaquick.bean.PayShopInfo;
import com.netease.nim.liaoyaquick.bean.ShopListInfo;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import appserver.AppServer;
import appserver.ShopApi;

public class ShopOrderTest extends ShopTestSupport {
    private AppServer.User buyer(String mobile, long balance) throws Exception {
        // The password is "pass" plus the digits after the eighth: "13900000802" gives "pass802",
        // matching the login calls.
        account(mobile, "pass" + mobile.substring(8));
        AppServer.User user = server.user(mobile);
        // Set on the server's own record, so the test can read the balance back after paying.
        user.payPassword = "123456";
        user.balance = balance;
        return user;
    }

    private BuyShopActivity cartOf(String... titlesAndMoney) {
        // Titles and prices come in pairs, each item with count 1; an odd last argument is dropped
        // by the halving.
        ShopListInfo[] items = new ShopListInfo[titlesAndMoney.length / 2];
        for (int i = 0; i < items.length; i++) items[i] = item(titlesAndMoney[2 * i], titlesAndMoney[2 * i + 1], 1);
        SharePreferenceUtils.putList(app, "buyList", Arrays.asList(items));
        // Built only after the list is stored, so the screen starts with those items.
        return Robolectric.buildActivity(BuyShopActivity.class).setup().get();
    }

    @Test
    public void theAddressScreenNeedsEveryFieldAndItsAddressIsShownAndKept() {
        BuyShopActivity buy = cartOf("钢笔", "6.00");
        click(buy, R.id.address_lin);
        SelectorAddressActivity address = next(buy, SelectorAddressActivity.class);
        type(address, R.id.name_edit, "张三");
        // With only the name filled the save is refused; every field must be filled before the
        // phone number is checked.
        click(address, R.id.save_btn);
        waitForToast("请填写完整的收货信息");
        type(address, R.id.phone_edit, "1390000");
        type(address, R.id.sheng_edit, "浙江省");
        type(address, R.id.shi_edit, "杭州市");
        type(address, R.id.qu_edit, "西湖区");
        // The seven-digit number passes the all-fields check but fails the phone check.
        type(address, R.id.address_edit, "文三路1号");
        click(address, R.id.save_btn);
        waitForToast("请输入正确的手机号");
        type(address, R.id.phone_edit, "13900000899");
        click(address, R.id.save_btn);
        // The address screen finishes with its result, which is handed to the cart screen that
        // opened it.
        returnResult(address, buy);
        String label = "收货人：张三-详细地址：浙江省杭州市西湖区文三路1号";
        assertShown(label, buy, R.id.address);

        // A freshly built cart screen shows the same label and a reopened address screen is filled
        // in again, so the address outlives the first screen.
        assertShown(label, cartOf("钢笔", "6.00"), R.id.address);
        SelectorAddressActivity again = Robolectric.buildActivity(SelectorAddressActivity.class).setup().get();
        assertShown("13900000899", again, R.id.phone_edit);
    }

    @Test
    public void payingTakesTheTotalFromTheBalanceAfterThePayPasswordAndKeepsTheRestOfTheCart() throws Exception {
        AppServer.User user = buyer("13900000802", 10000);
        login("13900000802", "pass802");
        // Stored ahead of time so the address check passes.
        SharePreferenceUtils.putObject(app, "mAddress", new AddressBean("张三", "13900000899", "浙江省", "杭州市", "西湖区", "文三路1号"));
        BuyShopActivity buy = cartOf("手机", "12.50", "钢笔", "30.00", "墨水", "5.00");
        row(buy, R.id.buy_list, 0).performClick();
        row(buy, R.id.buy_list, 1).performClick();
        // Rows 0 and 1 are selected: 12.50 + 30.00 = 42.50 yuan, that is 4250 fen.
        click(buy, R.id.pay_now);
        payPassword("654321");
        waitForToast("支付密码错误");
        // A wrong pay password takes nothing from the balance.
        assertEquals(10000, user.balance);

        click(buy, R.id.pay_now);
        payPassword("123456");
        waitForToast("购买成功");
        assertTrue(buy.isFinishing());
        // The right password takes 4250 fen, leaving 5750, closes the cart screen and removes only
        // the paid rows, so the unselected ink stays.
        assertEquals(10000 - 4250, user.balance);
        assertEquals(1, cart(app).size());
        assertEquals("墨水", cart(app).get(0).getTitle());
        // The purchase is the user's first bill, of type 8, with the amount in yuan (42.5) and the
        // same business number in its detail.
        AppServer.Bill bill = user.bills.get(0);
        assertEquals(8, bill.type);
        assertEquals(4250, bill.fen);
        assertEquals(42.5, bill.detail.get("money"));
        assertEquals(bill.bizNo, bill.detail.get("bizNo"));
    }

    @Test
    public void payingIsRefusedWithoutASelectionAnAddressOrEnoughBalance() throws Exception {
        AppServer.User user = buyer("13900000803", 1000);
        login("13900000803", "pass803");
        BuyShopActivity buy = cartOf("手机", "12.50");
        click(buy, R.id.pay_now);
        // The checks come in order: a selection first, then an address, then the balance.
        waitForToast("请先选择您要购买的商品");
        row(buy, R.id.buy_list, 0).performClick();
        click(buy, R.id.pay_now);
        waitForToast("请填写收货地址");

        SharePreferenceUtils.putObject(app, "mAddress", new AddressBean("张三", "13900000899", "浙江省", "杭州市", "西湖区", "文三路1号"));
        // The cart screen is built again after the address is stored, and the row must be selected
        // again on it.
        buy = cartOf("手机", "12.50");
        row(buy, R.id.buy_list, 0).performClick();
        click(buy, R.id.pay_now);
        payPassword("123456");
        // 1000 fen (10 yuan) is less than 12.50, so payment is refused after the password; the
        // screen stays open and no balance, cart row or bill changes.
        waitForToast("余额不足");
        assertFalse(buy.isFinishing());
        assertEquals(1000, user.balance);
        assertEquals(1, cart(app).size());
        assertTrue(user.bills.isEmpty());
    }

    @Test
    public void centPricesTotalExactlyAndUnselectingThemLeavesNothingToPay() {
        BuyShopActivity buy = cartOf("贴纸", "0.10", "橡皮", "0.20");
        row(buy, R.id.buy_list, 0).performClick();
        row(buy, R.id.buy_list, 1).performClick();
        // The shown total must be "0.3", while plain double addition of 0.10 and 0.20 gives
        // 0.30000000000000004.
        assertShown("0.3", buy, R.id.pay_money);
        // Unselecting both rows leaves nothing selected, so paying is refused as with an empty
        // selection.
        row(buy, R.id.buy_list, 0).performClick();
        row(buy, R.id.buy_list, 1).performClick();
        click(buy, R.id.pay_now);
        waitForToast("请先选择您要购买的商品");
    }

    @Test
    public void myOrdersListsTheOrdersAndARefundGoesBackToTheBalance() throws Exception {
        AppServer.User user = buyer("13900000804", 10000);
        MainActivity main = login("13900000804", "pass804");
        Map<String, String> order = new HashMap<>();
        order.put("payPassword", "123456");
        order.put("address", "收货人：张三-详细地址：文三路1号");
        order.put("totalMoney", "60.0");
        order.put("items", JSON.toJSONString(Arrays.asList(new PayShopInfo("钢笔", "60.0", "img/钢笔", 2))));
        // The order is posted straight to the server with the buyer's token; errorCode 0 means it
        // was accepted.
        JsonObject answer = ServerCalls.post(server, APIModel.SUBMIT_ORDER, order, user.token);
        assertEquals(0, answer.get("errorCode").getAsInt());

        clickText(main, "我的订单");
        OrderActivity orders = next(main, OrderActivity.class);
        waitUntil(() -> rows(orders, R.id.order_list) == 1);
        View row = row(orders, R.id.order_list, 0);
        String orderNo = user.bills.get(0).bizNo;
        // The order number shown is the business number of the bill the order made; items read as
        // title x count and the total has two decimals.
        assertEquals("订单号：" + orderNo, text(row, R.id.order_no));
        assertEquals("钢笔 x2", text(row, R.id.order_items));
        assertEquals("合计：￥60.00", text(row, R.id.order_money));
        assertEquals("已支付", text(row, R.id.order_status));

        // Refunding the full 6000 fen brings the balance back to 10000 and records a bill of type
        // 9 whose detail holds the amount in yuan.
        AppServer.Bill refund = ShopApi.refund(server, orderNo, 6000);
        assertEquals(10000, user.balance);
        assertEquals(9, refund.type);
        assertEquals(60.0, refund.detail.get("returnMoney"));
        // A new orders screen is built so the list is loaded again and shows the refunded status.
        OrderActivity after = Robolectric.buildActivity(OrderActivity.class).setup().get();
        waitUntil(() -> rows(after, R.id.order_list) == 1);
        assertEquals("已退款", text(row(after, R.id.order_list, 0), R.id.order_status));
        try {
            // A second refund of the same order, even of 1 fen, must be refused with the server's
            // message.
            ShopApi.refund(server, orderNo, 1);
            throw new AssertionError("refunded twice");
        } catch (AppServer.Refusal refusal) {
            assertEquals("退款金额有误", refusal.getMessage());
        }
    }
}
