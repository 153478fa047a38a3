// Stand-in server (see StubServer): the endpoints of the contact area's screens, added by that area.
package stubserver;

class ContactRoutes {
    static void register() {
    }
}
