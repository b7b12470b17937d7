// Server replacement: the shop's orders. An order is paid from the balance after the pay password
// check (a type 8 bill) and kept; ORDER_LIST gives the user's orders; refund is the operator's
// action that pays (part of) an order back to the balance (a type 9 bill).
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.liaoyaquick.http.APIModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopApi {
    private static class Order {
        String orderNo, address;
        AppServer.User user;
        long fen, refunded, time;
        final List<Map<String, Object>> items = new ArrayList<>();
    }

    static void register(AppServer server) {
        server.route(APIModel.SUBMIT_ORDER, true, call -> {
            server.checkPayPassword(call.user, call.get("payPassword"));
            Order order = new Order();
            order.user = call.user;
            order.address = call.need("address");
            try {
                for (JsonElement element : JsonParser.parseString(call.need("items")).getAsJsonArray()) {
                    JsonObject item = element.getAsJsonObject();
                    Map<String, Object> line = new LinkedHashMap<>();
                    line.put("title", item.get("title").getAsString());
                    line.put("money", item.get("money").getAsString());
                    line.put("imgPath", item.get("imgPath").getAsString());
                    line.put("count", item.get("count").getAsInt());
                    order.items.add(line);
                    order.fen += fen(item.get("money").getAsString());
                }
            } catch (RuntimeException e) {
                throw new AppServer.Refusal("商品信息有误");
            }
            if (order.items.isEmpty()) throw new AppServer.Refusal("请先选择您要购买的商品");
            if (order.fen != fen(call.need("totalMoney"))) throw new AppServer.Refusal("订单金额有误");
            order.orderNo = server.nextId("SO");
            AppServer.Bill bill = server.record(call.user, 8, -order.fen, order.orderNo);
            order.time = bill.time;
            bill.detail.put("money", AppServer.yuan(order.fen));
            bill.detail.put("statusDesc", "支付成功");
            bill.detail.put("getTime", server.time(bill.time));
            bill.detail.put("bizNo", order.orderNo);
            orders(server).add(order);
            return null;
        });
        server.route(APIModel.ORDER_LIST, true, call -> {
            List<Map<String, Object>> results = new ArrayList<>();
            for (Order order : orders(server)) {
                if (order.user != call.user) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orderNo", order.orderNo);
                row.put("createTime", server.time(order.time));
                row.put("totalMoney", AppServer.yuan(order.fen));
                row.put("statusDesc", order.refunded == 0 ? "已支付" : order.refunded < order.fen ? "部分退款" : "已退款");
                row.put("address", order.address);
                row.put("items", order.items);
                results.add(0, row);
            }
            return results;
        });
    }

    /** The operator pays fen of an order back to its buyer's balance. */
    public static AppServer.Bill refund(AppServer server, String orderNo, long fen) throws AppServer.Refusal {
        synchronized (server) {
            Order order = null;
            for (Order o : orders(server)) {
                if (o.orderNo.equals(orderNo)) order = o;
            }
            if (order == null) throw new AppServer.Refusal("订单不存在");
            if (fen <= 0 || order.refunded + fen > order.fen) throw new AppServer.Refusal("退款金额有误");
            AppServer.Bill bill = server.record(order.user, 9, fen, server.nextId("SR"));
            order.refunded += fen;
            bill.detail.put("money", AppServer.yuan(order.fen));
            bill.detail.put("returnMoney", AppServer.yuan(fen));
            bill.detail.put("statusDesc", "退款成功");
            bill.detail.put("sendTime", server.time(order.time));
            bill.detail.put("bizNo", order.orderNo);
            bill.detail.put("returnTime", server.time(bill.time));
            return bill;
        }
    }

    private static List<Order> orders(AppServer server) {
        return server.areaState("shop.orders", ArrayList::new);
    }

    private static long fen(String yuan) throws AppServer.Refusal {
        try {
            return Math.round(Double.parseDouble(yuan) * 100);
        } catch (NumberFormatException e) {
            throw new AppServer.Refusal("订单金额有误");
        }
    }
}
