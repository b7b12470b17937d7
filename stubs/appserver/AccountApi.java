// Server replacement: accounts: SMS codes, login by password or code, register (which also makes
// the user's IM account), password reset, and the wallet's index.
package appserver;

import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nimlib.ImCloud;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class AccountApi {
    static void register(AppServer server) {
        server.route(APIModel.LOGIN_SEND_CODE, false, call -> {
            server.sendSms(mobile(call));
            return null;
        });
        server.route(APIModel.PASSWORD_LOGIN, false, call -> {
            AppServer.User user = existing(server, call);
            if (!user.password.equals(call.get("password"))) throw new AppServer.Refusal("密码错误");
            return login(user);
        });
        server.route(APIModel.VERIFY_CODE_LOGIN, false, call -> {
            AppServer.User user = existing(server, call);
            server.useSms(user.mobile, call.get("verifyCode"));
            return login(user);
        });
        server.route(APIModel.REGISTER, false, call -> {
            String mobile = mobile(call);
            String password = call.need("password");
            if (server.user(mobile) != null) throw new AppServer.Refusal("该手机号已注册");
            server.useSms(mobile, call.get("verifyCode"));
            AppServer.User user = new AppServer.User();
            user.mobile = mobile;
            user.password = password;
            user.axCode = "u" + mobile;
            user.imToken = UUID.randomUUID().toString();
            user.txNo = "LY" + mobile.substring(3);
            server.usersByMobile.put(mobile, user);
            ImCloud.get().createAccount(user.axCode, user.imToken, "用户" + mobile.substring(7));
            return login(user);
        });
        server.route(APIModel.RESET_PASSWORD, false, call -> {
            AppServer.User user = existing(server, call);
            String password = call.need("password");
            server.useSms(user.mobile, call.get("verifyCode"));
            user.password = password;
            user.token = null;
            return null;
        });
        server.route(APIModel.ACCOUNT_INDEX, true, call -> {
            Map<String, Object> results = new HashMap<>();
            results.put("setPayPassword", call.user.payPassword != null);
            results.put("balanceAmount", call.user.balance);
            return results;
        });
    }

    private static String mobile(AppServer.Call call) throws AppServer.Refusal {
        String mobile = call.get("mobile");
        if (!mobile.matches("1[3-9]\\d{9}")) throw new AppServer.Refusal("手机号格式不正确");
        return mobile;
    }

    private static AppServer.User existing(AppServer server, AppServer.Call call) throws AppServer.Refusal {
        AppServer.User user = server.user(mobile(call));
        if (user == null) throw new AppServer.Refusal("该手机号未注册");
        return user;
    }

    /** A new token each time: the one of an earlier login of the account stops working. */
    private static Map<String, Object> login(AppServer.User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> results = new HashMap<>();
        results.put("token", user.token);
        results.put("axCode", user.axCode);
        results.put("imToken", user.imToken);
        results.put("realName", user.realNameDone);
        results.put("realname", user.realName);
        results.put("idCardNo", user.idCardNo);
        results.put("mobile", user.mobile);
        results.put("txNo", user.txNo);
        return results;
    }
}
