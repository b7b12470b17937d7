/*
 * Checks red packet money rules against the in-test server through its HTTP-style calls, with no
 * screens. Before each test, three accounts are created and sender a gets 100000 fen and pay
 * password "123456". A logs in to the IM cloud and creates a team with b and c, blocking until the
 * create callback stores the team id. The helpers send as a, open with a given token and read
 * balances in fen. The tests depend on the server appending each send's bill to a's bill list,
 * because send reads the packet id from the last bill.
 */
package com.netease.nim.liaoyaquick.redpacket;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.netease.nim.liaoyaquick.AppTest;
import com.netease.nim.liaoyaquick.ServerCalls;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nimlib.ImCloud;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import appserver.AppServer;
import appserver.RedPacketApi;

/** The rules red packets rest on, as the server replacement keeps them. */
public class RedPacketRulesTest extends AppTest {
    /**
     * Session tokens for the three accounts and the id of the team created in setup.
     */
    private String a, b, c, team;

    @Before
    public void threeAccountsInATeam() throws Exception {
        a = token("13700000001");
        b = token("13700000002");
        c = token("13700000003");
        server.record(server.user("13700000001"), 3, 100000, "seed");
        server.user("13700000001").payPassword = "123456";
        ImCloud.get().login(new LoginInfo("u13700000001", server.user("13700000001").imToken, null, 0));
        ImCloud.get().createTeam("t", Arrays.asList("u13700000002", "u13700000003")).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team created, Throwable exception) {
                team = created.getId();
            }
        });
        // createTeam answers through a callback, so setup waits until team is set before any test
        // sends to it.
        waitUntil(() -> team != null);
    }

    private String token(String mobile) throws Exception {
        account(mobile, "pw");
        return server.user(mobile).token;
    }

    /**
     * Sends a packet from a to the team and returns its id, taken as the bizNo of a's newest bill.
     * Type "1" is normal, "2" lucky and "3" exclusive. allow lists the only account ids that may
     * open it, and is sent only when given.
     */
    private String send(String type, String count, String money, String... allow) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("roomJid", team);
        p.put("type", type);
        p.put("count", count);
        p.put("money", money);
        p.put("greetings", "恭喜发财");
        p.put("password", "123456");
        if (allow.length > 0) p.put("allowAxCodes", allow);
        JsonObject reply = ServerCalls.post(server, APIModel.SEND_RED_PACKET, p, a);
        // The reply's full JSON is the failure message, so a refused send shows the server's
        // reason.
        assertEquals(reply.toString(), 0, reply.get("errorCode").getAsInt());
        AppServer.User sender = server.user("13700000001");
        return sender.bills.get(sender.bills.size() - 1).bizNo;
    }

    private int open(String token, String id) throws Exception {
        // The packet id is posted as the raw body. The result is the redStatus from the reply's
        // results object.
        return ServerCalls.postText(server, APIModel.OPEN_RED_PACKET, id, token).getAsJsonObject("results").get("redStatus").getAsInt();
    }

    private long balance(String mobile) {
        return server.user(mobile).balance;
    }

    @Test
    public void luckySharesAddUpAndNormalSharesAreEqual() throws Exception {
        // A 10.00 lucky packet in 2 shares: the first open reports 0 and the last reports 2, and
        // the shares add to 1000 fen whatever the split.
        String lucky = send("2", "2", "10.00");
        assertEquals(0, open(b, lucky));
        assertEquals(2, open(c, lucky));
        assertEquals(1000, balance("13700000002") + balance("13700000003"));
        String normal = send("1", "2", "3.00");
        open(b, normal);
        open(c, normal);
        // For a normal packet, money is per share: 2 × 3.00 gives 600 fen more. The sender ends at
        // 100000 − 1000 − 600 = 98400.
        assertEquals(1000 + 600, balance("13700000002") + balance("13700000003"));
        assertEquals(100000 - 1000 - 600, balance("13700000001"));
    }

    @Test
    public void exclusiveAndBlacklistedMembersAreRefused() throws Exception {
        String exclusive = send("3", "1", "5.00", "u13700000003");
        // B is not in the allowed list, so B is refused with 3. C, the one allowed member, takes
        // the single share.
        assertEquals(3, open(b, exclusive));
        assertEquals(2, open(c, exclusive));
        Map<String, Object> add = new HashMap<>();
        add.put("roomId", team);
        add.put("axCodes", new String[]{"u13700000002"});
        assertEquals(0, ServerCalls.post(server, APIModel.ADD_BLACK_LIST, add, a).get("errorCode").getAsInt());
        // Only the owner a may add to the team blacklist; the same request from member c fails
        // with 1001.
        assertEquals(1001, ServerCalls.post(server, APIModel.ADD_BLACK_LIST, add, c).get("errorCode").getAsInt());
        String lucky = send("2", "2", "1.00");
        assertEquals(3, open(b, lucky));
        // Blacklisted B is refused with 3 and gets nothing.
        assertEquals(0, balance("13700000002"));
    }

    @Test
    public void whatIsNotTakenIn24HoursGoesBackToTheSender() throws Exception {
        String lucky = send("2", "3", "6.00");
        open(b, lucky);
        long taken = balance("13700000002");
        // Moving the server clock just past one day expires the packet, so C's later open is
        // refused with 3.
        server.advanceClock(RedPacketApi.DAY + 1);
        assertEquals(3, open(c, lucky));
        // Example: if B took 150 of the 600 fen, the refund is 450. A's balance is then 100000 −
        // 600 + 450 = 100000 − 150.
        assertEquals(100000 - taken, balance("13700000001"));
        AppServer.Bill refund = server.user("13700000001").bills.get(server.user("13700000001").bills.size() - 1);
        // The refund is recorded as a new bill of type 6 holding exactly the unclaimed fen.
        assertEquals(6, refund.type);
        assertEquals(600 - taken, refund.fen);
    }

    @Test
    public void aWrongPayPasswordSendsNothing() throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("toAxCode", "u13700000002");
        p.put("type", "2");
        p.put("count", "1");
        p.put("money", "1");
        p.put("password", "000000");
        JsonObject reply = ServerCalls.post(server, APIModel.SEND_RED_PACKET, p, a);
        assertEquals("支付密码错误", reply.get("errorStr").getAsString());
        // A wrong pay password returns an error string, and a's balance stays at its seeded
        // 100000.
        assertEquals(100000, balance("13700000001"));
    }
}
