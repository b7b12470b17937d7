// Server replacement: the monthly bill (every change of a balance, by type) and the detail of each
// record, as the area that made the record described it.
package appserver;

import com.netease.nim.liaoyaquick.http.APIModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BillApi {
    static void register(AppServer server) {
        server.route(APIModel.ACCOUNT_ORDER, true, call -> {
            String month = call.need("month");
            String type = call.get("type");
            SimpleDateFormat yyyyMM = new SimpleDateFormat("yyyyMM");
            List<Map<String, Object>> rows = new ArrayList<>();
            List<AppServer.Bill> bills = new ArrayList<>(call.user.bills);
            for (int i = bills.size() - 1; i >= 0; i--) {
                AppServer.Bill bill = bills.get(i);
                if (!yyyyMM.format(new Date(bill.time)).equals(month)) continue;
                if (!type.isEmpty() && !type.equals(String.valueOf(bill.type))) continue;
                Map<String, Object> row = new HashMap<>();
                row.put("type", bill.type);
                row.put("money", AppServer.yuan(bill.fen));
                row.put("bizNo", bill.bizNo);
                row.put("createTime", server.time(bill.time));
                rows.add(row);
            }
            return rows;
        });
        detail(server, APIModel.RECHARGE_DETAIL, 1, 3);
        detail(server, APIModel.WITHDRAWAL_DETAIL, 2, 7);
        detail(server, APIModel.SEND_RED_PACKET_DETAIL, 4);
        detail(server, APIModel.RECIVE_RED_PACKET, 5);
        detail(server, APIModel.RED_PACKET_BACK_DETAIL, 6);
        detail(server, APIModel.BUY_SHOP_DETAIL, 8);
        detail(server, APIModel.BACK_SHOP_DETAIL, 9);
    }

    private static void detail(AppServer server, String path, Integer... types) {
        server.route(path, true, call -> {
            String bizNo = call.need("bizNo");
            for (AppServer.Bill bill : call.user.bills) {
                if (bill.bizNo.equals(bizNo) && Arrays.asList(types).contains(bill.type)) {
                    return new LinkedHashMap<>(bill.detail);
                }
            }
            throw new AppServer.Refusal("账单不存在");
        });
    }
}
