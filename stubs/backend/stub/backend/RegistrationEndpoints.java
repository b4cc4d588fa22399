/*
 * Part of the backend stand-in: the endpoints of the registration screens, written from the app's requests
 * and the JSON fields it reads.
 */
package stub.backend;

final class RegistrationEndpoints {
    private RegistrationEndpoints() {
    }

    static void register() {
    }
}
