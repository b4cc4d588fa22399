/*
 * Part of the backend stand-in: the endpoints of the customer screens, written from the app's requests
 * and the JSON fields it reads.
 */
package stub.backend;

final class CustomerEndpoints {
    private CustomerEndpoints() {
    }

    static void register() {
    }
}
