// Part of the backend stand-in (see BackendServer): endpoints for order payment, appointments, coupons, rankings, bounty (issues 13 to 16).
package backend;

class OrderApi {

    static void register(BackendServer server) {
    }
}
