/*
 * Part of the backend stand-in: the endpoints of the marketing screens, written from the app's requests
 * and the JSON fields it reads.
 */
package stub.backend;

final class MarketingEndpoints {
    private MarketingEndpoints() {
    }

    static void register() {
    }
}
