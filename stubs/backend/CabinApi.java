// Part of the backend stand-in (see BackendServer): endpoints for opening a cabin, exercising, sport records (issues 8, 9).
package backend;

class CabinApi {

    static void register(BackendServer server) {
    }
}
