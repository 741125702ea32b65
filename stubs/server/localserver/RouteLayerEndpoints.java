package localserver;

/**
 * Endpoints of the app's RouteLayer screens.
 */
class RouteLayerEndpoints {

    static void register(LocalServer server) {
    }
}
