/*
 * Host stand-in for Android's network stack, where Facebook's SDK reaches Graph (the stand-in
 * server here). The SDK puts every Graph connection in chunked streaming mode. Android's
 * HttpURLConnection still sends a GET then; the JVM's, which Robolectric uses, refuses it as a
 * write with doOutput false, so no GET of the SDK would arrive. This opens the connection as the
 * SDK does, without that mode, which the JVM needs for no request. See README.md.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

@Implements(className = "com.facebook.GraphRequest", isInAndroidSdk = false)
public class ShadowGraphRequest {

    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return connection;
    }
}
