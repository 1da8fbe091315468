/*
 * Offers a fixed string as the body of an incoming Spring HttpInputMessage; asking for headers
 * throws.
 */
package fr.braravio.test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;

public class StringHttpInputMessage implements HttpInputMessage {

    private final InputStream stream;

    public StringHttpInputMessage(String message) {
        // Encodes with the platform default charset.
        stream = new ByteArrayInputStream(message.getBytes());
    }

    @Override
    public InputStream getBody() throws IOException {
        // Returns the same stream on each call, so the body is read once overall.
        return stream;
    }

    @Override
    public HttpHeaders getHeaders() {
        throw new UnsupportedOperationException();
    }
}
