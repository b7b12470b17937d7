// Server replacement: the routes of this area.
package appserver;

class PayApi {
    static void register(AppServer server) {
    }
}
