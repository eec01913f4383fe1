// Part of the backend stand-in (see BackendServer): endpoints for home screen: opening ad, banners, notice, devices near the user, version (issue 4).
package backend;

class HomeApi {

    static void register(BackendServer server) {
    }
}
