// Part of the backend stand-in (see BackendServer): endpoints for wallet, deposit, cash (issues 10, 11, 12).
package backend;

class MoneyApi {

    static void register(BackendServer server) {
    }
}
