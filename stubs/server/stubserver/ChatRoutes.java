// Stand-in server (see StubServer): the endpoints of the chat area's screens, added by that area.
package stubserver;

class ChatRoutes {
    static void register() {
        ChatARoutes.register();
        ChatBRoutes.register();
    }
}
