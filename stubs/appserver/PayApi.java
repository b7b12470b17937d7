// Server replacement: the pay password (set, verify, change, reset by ID number and SMS code) and
// real-name verification.
package appserver;

import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.utils.Validator;

import java.util.HashSet;
import java.util.Set;

class PayApi {
    static void register(AppServer server) {
        // Users whose ID number passed the reset check; the reset itself needs that and the code.
        Set<AppServer.User> idChecked = server.areaState("pay.idChecked", HashSet::new);
        server.route(APIModel.INIT_PAY_PASSWORD, true, call -> {
            if (call.user.payPassword != null) throw new AppServer.Refusal("支付密码已设置");
            call.user.payPassword = sixDigits(call.get("password"));
            return null;
        });
        server.route(APIModel.VERIFY_PAY_PASSWORD, true, call -> {
            server.checkPayPassword(call.user, call.get("password"));
            return null;
        });
        server.route(APIModel.CHANGE_PAY_PASSWORD, true, call -> {
            server.checkPayPassword(call.user, call.get("oldPassword"));
            call.user.payPassword = sixDigits(call.get("newPassword"));
            return null;
        });
        server.route(APIModel.FIND_PAY_PASSWORD_SEND_SMS, true, call -> {
            if (!call.user.realNameDone) throw new AppServer.Refusal("请先完成实名认证");
            if (!call.need("idCard").equalsIgnoreCase(call.user.idCardNo)) {
                throw new AppServer.Refusal("证件号与实名信息不一致");
            }
            idChecked.add(call.user);
            server.sendSms(call.user.mobile);
            return null;
        });
        server.route(APIModel.FIND_PAY_PASSWORD, true, call -> {
            if (!idChecked.contains(call.user)) throw new AppServer.Refusal("请先验证证件号");
            String password = sixDigits(call.get("newPassword"));
            server.useSms(call.user.mobile, call.get("smsCode"));
            idChecked.remove(call.user);
            call.user.payPassword = password;
            return null;
        });
        server.route(APIModel.REAL_NAME, true, call -> {
            if (call.user.realNameDone) throw new AppServer.Refusal("已完成实名认证");
            String name = call.need("userName");
            String idCard = call.need("certNo");
            if (!Validator.isIDCard(idCard)) throw new AppServer.Refusal("身份证号格式不正确");
            call.user.realNameDone = true;
            call.user.realName = name;
            call.user.idCardNo = idCard;
            return null;
        });
    }

    private static String sixDigits(String password) throws AppServer.Refusal {
        if (!password.matches("\\d{6}")) throw new AppServer.Refusal("支付密码须为6位数字");
        return password;
    }
}
