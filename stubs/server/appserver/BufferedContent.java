// Part of the JVM host that runs the app under Robolectric, beside the server stand-in: the JVM's
// URL.getContent() of the served bytes, as Android gives it, a stream, here read whole first,
// because Robolectric's image decoder reads a stream twice (size, then pixels) and gets no
// pixels from a network stream. Registered in META-INF/services/java.net.ContentHandlerFactory.
package appserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;

public class BufferedContent implements ContentHandlerFactory {
    @Override
    public ContentHandler createContentHandler(String mimetype) {
        if (!mimetype.equals("application/octet-stream")) return null;
        return new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                try (InputStream in = connection.getInputStream()) {
                    return new ByteArrayInputStream(in.readAllBytes());
                }
            }
        };
    }
}
