/*
 * Part of the backend stand-in: the endpoints of the offer screens, written from the app's requests
 * and the JSON fields it reads.
 */
package stub.backend;

final class OfferEndpoints {
    private OfferEndpoints() {
    }

    static void register() {
    }
}
