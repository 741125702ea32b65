package localserver;

/**
 * Endpoints of the app's RouteWeather screens.
 */
class RouteWeatherEndpoints {

    static void register(LocalServer server) {
    }
}
