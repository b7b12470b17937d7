// Server replacement: the routes of this area.
package appserver;

class BankApi {
    static void register(AppServer server) {
    }
}
