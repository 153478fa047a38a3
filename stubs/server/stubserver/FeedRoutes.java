// Stand-in server (see StubServer): the endpoints of the feed area's screens, added by that area.
package stubserver;

class FeedRoutes {
    static void register() {
    }
}
