// Server replacement: the routes of this area. Bank cards (bound after an SMS check sent to the
// card's reserved mobile), the bank channel "XZT" (recharge: order, SMS confirmation, status PAYING
// then SUCCESS; withdrawal: the amount at once, the card gets it less the fee) and the operator's
// manual recharge and withdrawal.
package appserver;

import com.netease.nim.liaoyaquick.http.APIModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BankApi {
    static final long[] RECHARGE_AMOUNTS = {10000, 20000, 50000, 100000, 200000, 500000};
    static final long[] DRAW_AMOUNTS = {10000, 20000, 50000, 100000, 200000, 500000};
    /** A withdrawal's fee: amount × rate + 100 fen. A recharge costs nothing. */
    static final double DRAW_RATE = 0.001;
    private static final String[][] BANKS = {
            {"622588", "招商银行"}, {"621700", "建设银行"}, {"622202", "工商银行"}, {"622848", "农业银行"}};

    /** A card waiting for its SMS code, or a recharge order of the bank channel. */
    private static class Order {
        AppServer.User user;
        Map<String, Object> card;
        String cardNo, mobile;
        long fen;
        String status = "PAYING";
        boolean confirmed;
        int polls;
    }

    private static class State {
        long cardSerial;
        final Map<String, Order> bindings = new HashMap<>();
        final Map<String, Order> recharges = new HashMap<>();
    }

    static void register(AppServer server) {
        server.route(APIModel.GET_BANK_CARD, true, call -> {
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Map<String, Object> card : call.user.cards) {
                Map<String, Object> shown = new LinkedHashMap<>();
                for (String key : new String[]{"id", "bankName", "shortCardNo", "bindCardAgrNo"}) {
                    shown.put(key, card.get(key));
                }
                cards.add(shown);
            }
            return cards;
        });
        server.route(APIModel.ADD_BANK_CARD, true, call -> {
            String cardNo = call.get("bankCardNo");
            String mobile = call.get("mobile");
            if (!luhn(cardNo)) throw new AppServer.Refusal("银行卡号格式不正确");
            if (!mobile.matches("1[3-9]\\d{9}")) throw new AppServer.Refusal("手机号格式不正确");
            if (!call.user.realNameDone) throw new AppServer.Refusal("请先完成实名认证");
            Order binding = new Order();
            binding.user = call.user;
            binding.cardNo = cardNo;
            binding.mobile = mobile;
            String orderId = server.nextId("BD");
            state(server).bindings.put(orderId, binding);
            server.sendSms(mobile);
            return orderId;
        });
        server.route(APIModel.SUBMIT_ADD_BANK_CARD, true, call -> {
            Order binding = state(server).bindings.get(call.get("ncountOrderId"));
            if (binding == null || binding.user != call.user) throw new AppServer.Refusal("绑卡申请已失效，请重新获取验证码");
            server.useSms(binding.mobile, call.get("smsCode"));
            state(server).bindings.remove(call.get("ncountOrderId"));
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("id", ++state(server).cardSerial);
            card.put("bankName", bankName(binding.cardNo));
            card.put("shortCardNo", binding.cardNo.substring(binding.cardNo.length() - 4));
            card.put("bindCardAgrNo", server.nextId("AGR"));
            card.put("cardNo", binding.cardNo);
            card.put("mobile", binding.mobile);
            call.user.cards.add(card);
            return null;
        });
        server.route(APIModel.DELETE_BANK_CARD, true, call -> {
            if (!call.user.cards.removeIf(card -> card.get("id").toString().equals(call.get("id")))) {
                throw new AppServer.Refusal("银行卡不存在");
            }
            return null;
        });
        server.route(APIModel.RECHARGE_INDEX, true, call -> {
            Map<String, Object> results = new HashMap<>();
            results.put("rechargeAmountList", grid(RECHARGE_AMOUNTS, 0));
            return results;
        });
        server.route(APIModel.RECHARGE, true, call -> {
            long fen = amount(RECHARGE_AMOUNTS, call);
            server.checkPayPassword(call.user, call.get("password"));
            Order recharge = new Order();
            recharge.user = call.user;
            recharge.card = card(call);
            recharge.fen = fen;
            String bizNo = server.nextId("CZ");
            state(server).recharges.put(bizNo, recharge);
            server.sendSms((String) recharge.card.get("mobile"));
            Map<String, Object> results = new HashMap<>();
            results.put("bizNo", bizNo);
            return results;
        });
        server.route(APIModel.RECHARGE_OK, true, call -> {
            Order recharge = recharge(server, call);
            if (!recharge.confirmed) {
                server.useSms((String) recharge.card.get("mobile"), call.get("smsCode"));
                recharge.confirmed = true;
            }
            return null;
        });
        // The bank settles a confirmed order by the second query after the confirmation.
        server.route(APIModel.GET_RECHARGE_OK, true, call -> {
            Order recharge = recharge(server, call);
            if (recharge.confirmed && recharge.status.equals("PAYING") && recharge.polls++ > 0) {
                recharge.status = "SUCCESS";
                AppServer.Bill bill = server.record(call.user, 1, recharge.fen, call.get("orderId"));
                rechargeDetail(server, bill, (String) recharge.card.get("bankName"),
                        (String) recharge.card.get("shortCardNo"));
            }
            return recharge.status;
        });
        server.route(APIModel.WITH_DRAW_INDEX, true, call -> {
            Map<String, Object> results = new HashMap<>();
            results.put("drawAmountList", grid(DRAW_AMOUNTS, DRAW_RATE));
            results.put("balanceAmount", String.valueOf(call.user.balance));
            return results;
        });
        server.route(APIModel.WITH_DRAW, true, call -> {
            long fen = amount(DRAW_AMOUNTS, call);
            server.checkPayPassword(call.user, call.get("password"));
            Map<String, Object> card = card(call);
            long fee = Math.round(fen * DRAW_RATE) + 100;
            AppServer.Bill bill = server.record(call.user, 2, -fen, server.nextId("TX"));
            withdrawalDetail(server, bill, (String) card.get("bankName"), (String) card.get("shortCardNo"), fen, fee);
            return null;
        });
    }

    /** Operator action: money put on an account by hand (bill type 3). */
    public static AppServer.Bill manualRecharge(AppServer server, String mobile, long fen) throws AppServer.Refusal {
        synchronized (server) {
            AppServer.Bill bill = server.record(server.user(mobile), 3, fen, server.nextId("HT"));
            rechargeDetail(server, bill, "平台", "后台充值");
            return bill;
        }
    }

    /** Operator action: money taken off an account by hand (bill type 7). */
    public static AppServer.Bill manualWithdrawal(AppServer server, String mobile, long fen) throws AppServer.Refusal {
        synchronized (server) {
            AppServer.Bill bill = server.record(server.user(mobile), 7, -fen, server.nextId("HT"));
            withdrawalDetail(server, bill, "平台", "后台手工提现", fen, 0);
            return bill;
        }
    }

    private static void rechargeDetail(AppServer server, AppServer.Bill bill, String channel, String channelNo) {
        bill.detail.put("payChannel", channel);
        bill.detail.put("payChannelNo", channelNo);
        bill.detail.put("money", AppServer.yuan(bill.fen));
        bill.detail.put("statusDesc", "充值成功");
        bill.detail.put("transFinishTime", server.time(bill.time));
        bill.detail.put("thirdBizNo", server.nextId("XZT"));
    }

    private static void withdrawalDetail(AppServer server, AppServer.Bill bill, String channel, String channelNo,
                                         long fen, long fee) {
        bill.detail.put("payChannel", channel);
        bill.detail.put("payChannelNo", channelNo);
        bill.detail.put("money", AppServer.yuan(fen));
        bill.detail.put("serviceMoney", AppServer.yuan(fee));
        bill.detail.put("payTime", server.time(bill.time));
        bill.detail.put("drawTime", server.time(bill.time));
        bill.detail.put("thirdBizNo", server.nextId("XZT"));
        bill.detail.put("statusDesc", "到账");
    }

    private static State state(AppServer server) {
        return server.areaState("bank", State::new);
    }

    private static List<Map<String, Object>> grid(long[] amounts, double rate) {
        List<Map<String, Object>> grid = new ArrayList<>();
        for (long fen : amounts) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("businessType", fen / 100 + "元");
            item.put("amount", fen);
            item.put("rate", rate);
            grid.add(item);
        }
        return grid;
    }

    /** The fen of the label the app sends back ("100元"), through the bank channel only. */
    private static long amount(long[] amounts, AppServer.Call call) throws AppServer.Refusal {
        if (!"XZT".equals(call.get("payChannel"))) throw new AppServer.Refusal("不支持的支付渠道");
        for (long fen : amounts) {
            if ((fen / 100 + "元").equals(call.get("businessType"))) return fen;
        }
        throw new AppServer.Refusal("请选择金额");
    }

    private static Map<String, Object> card(AppServer.Call call) throws AppServer.Refusal {
        for (Map<String, Object> card : call.user.cards) {
            if (card.get("bindCardAgrNo").equals(call.get("cardAgrNo"))) return card;
        }
        throw new AppServer.Refusal("请选择银行卡");
    }

    private static Order recharge(AppServer server, AppServer.Call call) throws AppServer.Refusal {
        Order recharge = state(server).recharges.get(call.get("orderId"));
        if (recharge == null || recharge.user != call.user) throw new AppServer.Refusal("充值订单不存在");
        return recharge;
    }

    private static String bankName(String cardNo) {
        for (String[] bank : BANKS) {
            if (cardNo.startsWith(bank[0])) return bank[1];
        }
        return "银联卡";
    }

    /** 16 to 19 digits whose Luhn sum ends in 0. */
    private static boolean luhn(String cardNo) {
        if (!cardNo.matches("\\d{16,19}")) return false;
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
