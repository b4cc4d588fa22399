/*
 * Part of the backend stand-in: the endpoints of the product screens, written from the app's requests
 * and the JSON fields it reads.
 */
package stub.backend;

final class ProductEndpoints {
    private ProductEndpoints() {
    }

    static void register() {
    }
}
