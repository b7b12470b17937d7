// Server replacement (stand-in for the app's own backend, which can't be had): an in-memory HTTP
// server on this machine that does the real work behind every APIModel call. Envelope:
// {errorCode, errorStr, results, token}; a missing, unknown or replaced token answers 1100902.
// Money is kept in fen. The areas register their routes: AccountApi, PayApi, BankApi,
// RedPacketApi, ShopApi, BillApi, MiscApi.
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

public class AppServer {
    public static final int TOKEN_INVALID = 1100902;
    public static final int REFUSED = 1001;
    private static final Logger LOG = Logger.getLogger("AppServer");

    /** A call refused with an error code and the message the app shows. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }

        public Refusal(String message) {
            this(REFUSED, message);
        }
    }

    /** One request: its parameters (query, JSON, form or raw body) and, behind a token, its user. */
    public static class Call {
        public final Map<String, Object> params = new HashMap<>();
        public String body;
        public User user;

        public String get(String key) {
            Object value = params.get(key);
            return value == null ? "" : value.toString();
        }

        public String need(String key) throws Refusal {
            String value = get(key).trim();
            if (value.isEmpty()) throw new Refusal("缺少参数" + key);
            return value;
        }
    }

    public interface Handler {
        Object handle(Call call) throws Refusal;
    }

    /** One account of the app: login, wallet and cards. */
    public static class User {
        public String mobile, password, axCode, imToken, token, txNo;
        public boolean realNameDone;
        public String realName, idCardNo, payPassword;
        public long balance;
        public final List<Map<String, Object>> cards = new ArrayList<>();
        public final List<Bill> bills = new ArrayList<>();
    }

    /** One change of a user's balance, with what its detail screen shows. */
    public static class Bill {
        public String bizNo;
        public int type;
        public long fen;
        public long time;
        public final Map<String, Object> detail = new LinkedHashMap<>();
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> needsToken = new HashMap<>();
    public final Map<String, User> usersByMobile = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Object> areaState = new HashMap<>();
    private final List<Runnable> beforeEachCall = new ArrayList<>();
    public final Random random = new Random();
    private final Gson gson = new Gson();
    private long clockOffset;
    private long serial = 1000;

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AccountApi.register(this);
        PayApi.register(this);
        BankApi.register(this);
        RedPacketApi.register(this);
        ShopApi.register(this);
        BillApi.register(this);
        MiscApi.register(this);
    }

    /** Starts on this machine; port 0 takes a free one. */
    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer(port);
        server.http.start();
        LOG.info("server replacement listening on " + server.url());
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ------------------------------------------------------------------ routing

    /** Work an area does before every call, such as returning what has expired. */
    public void beforeEachCall(Runnable work) {
        beforeEachCall.add(work);
    }

    public void route(String path, boolean token, Handler handler) {
        routes.put(path, handler);
        needsToken.put(path, token);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            beforeEachCall.forEach(Runnable::run);
            Handler handler = routes.get(path);
            try {
                if (handler == null) throw new Refusal(404, "接口不存在");
                Call call = read(exchange);
                if (needsToken.get(path)) {
                    String auth = exchange.getRequestHeaders().getFirst("Authorization");
                    String token = auth == null ? "" : auth.replaceFirst("^Bearer ", "");
                    call.user = userByToken(token);
                    if (call.user == null) throw new Refusal(TOKEN_INVALID, "登录失效");
                }
                Object results = handler.handle(call);
                reply.put("errorCode", 0);
                reply.put("errorStr", "");
                if (results instanceof Map && ((Map<?, ?>) results).containsKey("token")) {
                    reply.put("token", ((Map<?, ?>) results).remove("token"));
                }
                reply.put("results", results);
            } catch (Refusal refusal) {
                reply.put("errorCode", refusal.code);
                reply.put("errorStr", refusal.getMessage());
            }
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Call read(HttpExchange exchange) throws IOException {
        Call call = new Call();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) readForm(query, call.params);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        call.body = body;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonArray()) {
                    List<String> list = new ArrayList<>();
                    v.getAsJsonArray().forEach(item -> list.add(item.getAsString()));
                    call.params.put(e.getKey(), list);
                } else if (!v.isJsonNull()) {
                    call.params.put(e.getKey(), v.getAsString());
                }
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            readForm(body, call.params);
        }
        return call;
    }

    private static void readForm(String form, Map<String, Object> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ accounts and tokens

    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User user : usersByMobile.values()) {
            if (token.equals(user.token)) return user;
        }
        return null;
    }

    public synchronized User userByAxCode(String axCode) {
        for (User user : usersByMobile.values()) {
            if (user.axCode.equals(axCode)) return user;
        }
        return null;
    }

    public synchronized User user(String mobile) {
        return usersByMobile.get(mobile);
    }

    /** State an area keeps for itself (cards, red packets, orders...), made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T areaState(String name, java.util.function.Supplier<T> make) {
        return (T) areaState.computeIfAbsent(name, k -> make.get());
    }

    public synchronized String nextId(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date(now())) + (++serial);
    }

    // ------------------------------------------------------------------ SMS gateway

    /** The gateway is outside: the code goes to the log and is kept for whoever reads it. */
    public synchronized String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        LOG.info("SMS to " + mobile + ": " + code);
        return code;
    }

    /** The last code sent to a number and not used yet, or null. */
    public synchronized String lastSms(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A code is good once: only the newest one sent to the number. */
    public synchronized void useSms(String mobile, String code) throws Refusal {
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) throw new Refusal("验证码错误或已失效");
        smsCodes.remove(mobile);
    }

    // ------------------------------------------------------------------ pay password and ledger

    public void checkPayPassword(User user, String password) throws Refusal {
        if (user.payPassword == null) throw new Refusal("请先设置支付密码");
        if (!user.payPassword.equals(password)) throw new Refusal("支付密码错误");
    }

    /** Changes a balance by fen (negative takes) and keeps the bill record of it. */
    public synchronized Bill record(User user, int type, long fen, String bizNo) throws Refusal {
        if (user.balance + fen < 0) throw new Refusal("余额不足");
        user.balance += fen;
        Bill bill = new Bill();
        bill.bizNo = bizNo;
        bill.type = type;
        bill.fen = Math.abs(fen);
        bill.time = now();
        user.bills.add(bill);
        return bill;
    }

    // ------------------------------------------------------------------ clock

    public synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Moves the server's clock on, as time passing would. */
    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    public String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    public static double yuan(long fen) {
        return fen / 100.0;
    }
}
