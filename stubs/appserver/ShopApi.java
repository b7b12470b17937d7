// Server replacement: the routes of this area.
package appserver;

class ShopApi {
    static void register(AppServer server) {
    }
}
