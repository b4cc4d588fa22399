/*
 * Part of the backend stand-in: the endpoints of the dashboard screens, written from the app's requests
 * and the JSON fields it reads.
 */
package stub.backend;

final class DashboardEndpoints {
    private DashboardEndpoints() {
    }

    static void register() {
    }
}
