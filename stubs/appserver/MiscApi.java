// Server replacement: the routes of this area: the app's newest version (a setting, "1.0.0"
// unless set) and account deletion, which also deletes the user's IM account.
package appserver;

import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nimlib.ImCloud;

public class MiscApi {
    private static class Settings {
        volatile String newestVersion = "1.0.0";
    }

    /** Publishes a new app version: CHECK_VERSION answers it from now on. */
    public static void setNewestVersion(AppServer server, String version) {
        settings(server).newestVersion = version;
    }

    private static Settings settings(AppServer server) {
        return server.areaState("misc.settings", Settings::new);
    }

    static void register(AppServer server) {
        server.route(APIModel.CHECK_VERSION, true, call -> {
            call.need("type");
            return settings(server).newestVersion;
        });
        server.route(APIModel.DELETE_ACCOUNT, true, call -> {
            server.usersByMobile.remove(call.user.mobile);
            ImCloud.get().deleteAccount(call.user.axCode);
            return null;
        });
    }
}
