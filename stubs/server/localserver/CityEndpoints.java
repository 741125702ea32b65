package localserver;

/**
 * Endpoints of the app's City screens.
 */
class CityEndpoints {

    static void register(LocalServer server) {
    }
}
