// Server replacement: the routes of this area.
package appserver;

class MiscApi {
    static void register(AppServer server) {
    }
}
