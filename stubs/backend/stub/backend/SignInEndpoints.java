/*
 * Part of the backend stand-in: the endpoints of the signin screens, written from the app's requests
 * and the JSON fields it reads.
 */
package stub.backend;

final class SignInEndpoints {
    private SignInEndpoints() {
    }

    static void register() {
    }
}
