// Stand-in for a short-video platform's share server, serving the videos of a folder: /s/<name> -> /share/<name> page -> /playwm/<name>.
// Start: java stubs/ShortVideoPlatform.java <folder> <port>
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.*;

/**
 * Serves files that sit directly inside the given folder: /s/ redirects to /share/, an HTML page
 * whose video points at /playwm/, and /playwm/ or /play/ streams the file; other paths get 404.
 */
public class ShortVideoPlatform {
    public static void main(String[] a) throws Exception {
        Path dir = Path.of(a[0]).toAbsolutePath().normalize();
        HttpServer s = HttpServer.create(new InetSocketAddress(Integer.parseInt(a[1])), 0);
        s.createContext("/", x -> {
            System.out.println(x.getRequestMethod() + " " + x.getRequestURI());
            String[] p = x.getRequestURI().getPath().split("/", 3);
            String raw = x.getRequestURI().getRawPath().replaceFirst("^/[^/]*/", "");
            Path f = p.length < 3 ? dir : dir.resolve(p[2]).normalize();
            if (!dir.equals(f.getParent()) || !Files.isRegularFile(f)) p[1] = "";
            if (p[1].equals("s")) {
                x.getResponseHeaders().set("Location", "/share/" + raw);
                x.sendResponseHeaders(302, -1);
            } else if (p[1].equals("share")) {
                String src = ("http://" + x.getRequestHeaders().getFirst("Host") + "/playwm/" + raw).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
                byte[] b = ("<!DOCTYPE html><html><body><video src=\"" + src + "\" controls></video></body></html>").getBytes("UTF-8");
                x.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                x.sendResponseHeaders(200, b.length);
                x.getResponseBody().write(b);
            } else if (p[1].equals("playwm") || p[1].equals("play")) {
                x.getResponseHeaders().set("Content-Type", "video/mp4");
                x.sendResponseHeaders(200, Files.size(f));
                Files.copy(f, x.getResponseBody());
            } else x.sendResponseHeaders(404, -1);
            x.close();
        });
        s.start();
    }
}
