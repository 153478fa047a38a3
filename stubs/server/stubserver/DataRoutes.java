// Stand-in server (see StubServer): the endpoints the data layer calls (HttpUtil and its jobs), added by the data helpers.
package stubserver;

class DataRoutes {
    static void register() {
    }
}
