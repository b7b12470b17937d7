// Server replacement: the routes of this area.
package appserver;

class BillApi {
    static void register(AppServer server) {
    }
}
