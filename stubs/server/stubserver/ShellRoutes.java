// Stand-in server (see StubServer): the endpoints of the shell area's screens, added by that area.
package stubserver;

class ShellRoutes {
    static void register() {
    }
}
