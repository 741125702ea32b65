package localserver;

/**
 * Endpoints of the app's Forecast screens.
 */
class ForecastEndpoints {

    static void register(LocalServer server) {
    }
}
