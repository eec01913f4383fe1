// Part of the backend stand-in (see BackendServer): endpoints for login, account, settings, messages, repair reports (issues 5, 6, 7).
package backend;

class AccountApi {

    static void register(BackendServer server) {
    }
}
