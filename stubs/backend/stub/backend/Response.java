/*
 * Part of the backend stand-in: an answer that is not plain JSON (an image, a page, another status).
 */
package stub.backend;

import java.nio.charset.StandardCharsets;

public final class Response {
    final int status;
    final String contentType;
    final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response text(int status, String contentType, String body) {
        return new Response(status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }
}
