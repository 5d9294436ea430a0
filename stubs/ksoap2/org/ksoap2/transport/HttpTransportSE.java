// Small stand-in for the ksoap2 library with only the members the app calls.
package org.ksoap2.transport;

import java.net.HttpURLConnection;
import java.net.URL;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) { this.url = url; }

    public void call(String action, SoapSerializationEnvelope e) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
        try (var o = c.getOutputStream()) { o.write(e.toString().getBytes("UTF-8")); }
        // Keeps the raw response bytes in bodyIn, unlike ksoap2, which parses them into objects.
        try (var i = c.getInputStream()) { e.bodyIn = i.readAllBytes(); }
    }
}
