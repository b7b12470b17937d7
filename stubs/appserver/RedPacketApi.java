// Server replacement: the routes of this area.
package appserver;

class RedPacketApi {
    static void register(AppServer server) {
    }
}
