// Server replacement: red packets. Sending takes the money from the balance and delivers the chat
// message through the IM stand-in; opening shares the money out (lucky: random split, normal: a
// fixed share each, exclusive: only the chosen member); members on a team's red packet blacklist
// may not take that team's packets; what is not taken within 24 hours goes back to the sender.
package appserver;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nimlib.ImCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RedPacketApi {
    public static final long DAY = 24 * 60 * 60 * 1000L;
    static final int IN_PROGRESS = 0, ALL_TAKEN = 2, CLOSED = 3;

    static class Take {
        String axCode;
        long fen, time;
    }

    static class Packet {
        String id, greeting, to;
        AppServer.User sender;
        boolean team;
        int kind, status = IN_PROGRESS;
        long total, created;
        final List<Long> shares = new ArrayList<>();
        final List<String> allow = new ArrayList<>();
        final List<Take> takes = new ArrayList<>();
        AppServer.Bill sentBill;
    }

    static void register(AppServer server) {
        Map<String, Packet> packets = server.areaState("redPackets", LinkedHashMap::new);
        Map<String, Set<String>> blacklists = server.areaState("redPacketBlacklists", HashMap::new);
        server.beforeEachCall(() -> returnExpired(server, packets.values()));

        server.route(APIModel.SEND_RED_PACKET, true, call -> {
            AppServer.User sender = call.user;
            server.checkPayPassword(sender, call.get("password"));
            Packet p = new Packet();
            p.sender = sender;
            p.kind = Integer.parseInt(call.need("type"));
            int count = parseCount(call.need("count"));
            long money = fen(call.need("money"));
            p.total = p.kind == 1 ? money * count : money;
            if (p.total < count) throw new AppServer.Refusal("每个红包至少0.01元");
            p.greeting = call.get("greetings");
            p.team = !call.get("roomJid").isEmpty();
            p.to = p.team ? call.get("roomJid") : call.need("toAxCode");
            if (p.team) {
                List<String> members = ImCloud.get().teamAccounts(p.to);
                if (!members.contains(sender.axCode)) throw new AppServer.Refusal("你不在该群中");
                if (p.kind == 3) {
                    Object allow = call.params.get("allowAxCodes");
                    if (!(allow instanceof List) || ((List<?>) allow).isEmpty()) throw new AppServer.Refusal("请选择领取人");
                    for (Object account : (List<?>) allow) {
                        if (!members.contains(account) || account.equals(sender.axCode)) throw new AppServer.Refusal("领取人不在群中");
                        p.allow.add((String) account);
                    }
                }
            } else if (ImCloud.get().getUserInfo(p.to) == null) {
                throw new AppServer.Refusal("对方帐号不存在");
            }
            p.id = server.nextId("RP");
            p.created = server.now();
            split(server, p, count, money);
            p.sentBill = server.record(sender, 4, -p.total, p.id);
            Map<String, Object> d = p.sentBill.detail;
            d.put("type", p.team ? 1 : 0);
            d.put("to", p.to);
            d.put("money", AppServer.yuan(p.total));
            d.put("statusDesc", "已发送");
            d.put("sendTime", server.time(p.created));
            d.put("bizNo", p.id);
            d.put("payChannel", "零钱");
            packets.put(p.id, p);
            Map<String, Object> data = new HashMap<>();
            data.put("rpId", p.id);
            data.put("rpContent", p.greeting);
            Map<String, Object> attach = new HashMap<>();
            attach.put("type", 1);
            attach.put("data", data);
            ImCloud.get().deliverCustomMessage(sender.axCode, p.to, p.team ? SessionTypeEnum.Team : SessionTypeEnum.P2P,
                    new Gson().toJson(attach));
            return null;
        });

        server.route(APIModel.GET_RED_PACKET, true, call -> {
            Packet p = packet(packets, call.get("bizNo"));
            AppServer.User user = call.user;
            Map<String, Object> results = new HashMap<>();
            boolean took = takeOf(p, user.axCode) != null;
            results.put("redStatus", p.status);
            results.put("optStatus", took ? 1 : 0);
            boolean mayTake = refusal(p, user, blacklists) == null;
            boolean show = p.status == IN_PROGRESS && !took ? mayTake : took || user == p.sender;
            results.put("redpackInfoResp", show ? info(p) : null);
            return results;
        });

        server.route(APIModel.OPEN_RED_PACKET, true, call -> {
            Packet p = packet(packets, call.body.trim());
            AppServer.User user = call.user;
            Map<String, Object> results = new HashMap<>();
            if (takeOf(p, user.axCode) != null) {
                results.put("redStatus", ALL_TAKEN);
            } else if (refusal(p, user, blacklists) != null) {
                results.put("redStatus", CLOSED);
            } else {
                Take take = new Take();
                take.axCode = user.axCode;
                take.fen = p.shares.get(p.takes.size());
                take.time = server.now();
                p.takes.add(take);
                AppServer.Bill bill = server.record(user, 5, take.fen, p.id);
                bill.detail.put("fromUserName", name(p.sender.axCode));
                bill.detail.put("money", AppServer.yuan(take.fen));
                bill.detail.put("statusDesc", "已存入零钱");
                bill.detail.put("getTime", server.time(take.time));
                bill.detail.put("bizNo", p.id);
                if (p.takes.size() == p.shares.size()) {
                    p.status = ALL_TAKEN;
                    p.sentBill.detail.put("statusDesc", "已领完");
                }
                results.put("redStatus", p.status);
            }
            results.put("redpackInfoResp", info(p));
            return results;
        });

        server.route(APIModel.RED_PACKET_DETAIL, true, call -> {
            Packet p = packet(packets, call.get("redPacketId"));
            Map<String, Object> info = info(p);
            info.put("count", p.shares.size());
            List<Map<String, Object>> takes = new ArrayList<>();
            for (Take take : p.takes) {
                Map<String, Object> row = new HashMap<>();
                row.put("axCode", take.axCode);
                row.put("name", name(take.axCode));
                row.put("money", AppServer.yuan(take.fen));
                row.put("time", server.time(take.time));
                takes.add(row);
            }
            info.put("takes", takes);
            Map<String, Object> results = new HashMap<>();
            results.put("redStatus", p.status);
            results.put("optStatus", takeOf(p, call.user.axCode) == null ? 0 : 1);
            results.put("redpackInfoResp", info);
            return results;
        });

        server.route(APIModel.RED_PACKET_BILL, true, call -> {
            boolean sent = "1".equals(call.get("type"));
            String month = call.need("month");
            SimpleDateFormat yyyyMM = new SimpleDateFormat("yyyyMM");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Packet p : packets.values()) {
                Take take = takeOf(p, call.user.axCode);
                if (sent ? p.sender != call.user : take == null) continue;
                long time = sent ? p.created : take.time;
                if (!yyyyMM.format(new Date(time)).equals(month)) continue;
                Map<String, Object> row = new HashMap<>();
                row.put("type", sent ? 1 : 2);
                row.put("redType", p.kind);
                row.put("axCode", p.sender.axCode);
                row.put("money", AppServer.yuan(sent ? p.total : take.fen));
                row.put("createTime", server.time(p.created));
                row.put("updateTime", server.time(time));
                row.put("bizNo", p.id);
                rows.add(row);
            }
            return rows;
        });

        server.route(APIModel.BLACK_LIST, true, call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String axCode : blacklists.getOrDefault(call.get("roomId"), new LinkedHashSet<>())) {
                Map<String, Object> row = new HashMap<>();
                row.put("axCode", axCode);
                rows.add(row);
            }
            return rows;
        });
        server.route(APIModel.ADD_BLACK_LIST, true, call -> {
            Set<String> list = blacklists.computeIfAbsent(ownedTeam(call), k -> new LinkedHashSet<>());
            List<String> members = ImCloud.get().teamAccounts(call.get("roomId"));
            for (String axCode : accounts(call)) {
                if (!members.contains(axCode)) throw new AppServer.Refusal("该成员不在群中");
                list.add(axCode);
            }
            return null;
        });
        server.route(APIModel.REMOVE_BLACK_LIST, true, call -> {
            blacklists.computeIfAbsent(ownedTeam(call), k -> new LinkedHashSet<>()).removeAll(accounts(call));
            return null;
        });
    }

    /** Lucky packets are split at random, each share at least one fen; others share equally. */
    private static void split(AppServer server, Packet p, int count, long money) {
        if (p.kind != 2) {
            for (int i = 0; i < count; i++) p.shares.add(p.kind == 1 ? money : p.total / count);
            return;
        }
        long left = p.total;
        for (int i = count; i > 1; i--) {
            long max = left / i * 2 - 1;
            long share = 1 + (max > 1 ? (long) (server.random.nextDouble() * (max - 1)) : 0);
            share = Math.min(share, left - (i - 1));
            p.shares.add(share);
            left -= share;
        }
        p.shares.add(left);
    }

    /** Why this user may not take a share now, or null when they may. */
    static String refusal(Packet p, AppServer.User user, Map<String, Set<String>> blacklists) {
        if (p.status != IN_PROGRESS) return "红包已领完或已过期";
        if (!p.team) return user.axCode.equals(p.to) ? null : "不可领取";
        if (!ImCloud.get().teamAccounts(p.to).contains(user.axCode)) return "不在群中";
        if (blacklists.getOrDefault(p.to, new LinkedHashSet<>()).contains(user.axCode)) return "在红包黑名单中";
        if (p.kind == 3 && !p.allow.contains(user.axCode)) return "专属红包";
        return null;
    }

    private static void returnExpired(AppServer server, Collection<Packet> packets) {
        for (Packet p : packets) {
            if (p.status != IN_PROGRESS || server.now() - p.created < DAY) continue;
            long left = 0;
            for (int i = p.takes.size(); i < p.shares.size(); i++) left += p.shares.get(i);
            p.status = CLOSED;
            p.sentBill.detail.put("statusDesc", "已退回");
            try {
                AppServer.Bill bill = server.record(p.sender, 6, left, p.id);
                Map<String, Object> d = bill.detail;
                d.put("type", p.team ? 1 : 0);
                d.put("to", p.to);
                d.put("money", AppServer.yuan(p.total));
                d.put("returnMoney", AppServer.yuan(left));
                d.put("statusDesc", "已退回零钱");
                d.put("sendTime", server.time(p.created));
                d.put("returnTime", server.time(server.now()));
                d.put("bizNo", p.id);
                d.put("payChannel", "零钱");
            } catch (AppServer.Refusal cannotHappen) {
                throw new IllegalStateException(cannotHappen);
            }
        }
    }

    private static Packet packet(Map<String, Packet> packets, String id) throws AppServer.Refusal {
        Packet p = packets.get(id);
        if (p == null) throw new AppServer.Refusal("红包不存在");
        return p;
    }

    private static Take takeOf(Packet p, String axCode) {
        for (Take take : p.takes) if (take.axCode.equals(axCode)) return take;
        return null;
    }

    private static Map<String, Object> info(Packet p) {
        Map<String, Object> info = new HashMap<>();
        info.put("fromAxCode", p.sender.axCode);
        info.put("fromName", name(p.sender.axCode));
        info.put("greetings", p.greeting);
        info.put("money", AppServer.yuan(p.total));
        return info;
    }

    private static String name(String axCode) {
        NimUserInfo info = ImCloud.get().getUserInfo(axCode);
        return info == null ? axCode : info.getName();
    }

    private static String ownedTeam(AppServer.Call call) throws AppServer.Refusal {
        Team team = ImCloud.get().queryTeamBlock(call.need("roomId"));
        if (team == null) throw new AppServer.Refusal("群不存在");
        if (!team.getCreator().equals(call.user.axCode)) throw new AppServer.Refusal("只有群主可以设置红包黑名单");
        return team.getId();
    }

    private static List<String> accounts(AppServer.Call call) throws AppServer.Refusal {
        Object value = call.params.get("axCodes");
        if (!(value instanceof List) || ((List<?>) value).isEmpty()) throw new AppServer.Refusal("请选择成员");
        List<String> accounts = new ArrayList<>();
        for (Object axCode : (List<?>) value) accounts.add((String) axCode);
        return accounts;
    }

    private static int parseCount(String count) throws AppServer.Refusal {
        try {
            int n = Integer.parseInt(count);
            if (n >= 1) return n;
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new AppServer.Refusal("红包个数不正确");
    }

    private static long fen(String yuan) throws AppServer.Refusal {
        try {
            long fen = new BigDecimal(yuan).movePointRight(2).longValueExact();
            if (fen > 0) return fen;
        } catch (ArithmeticException | NumberFormatException ignored) {
            // refused below
        }
        throw new AppServer.Refusal("金额不正确");
    }
}
