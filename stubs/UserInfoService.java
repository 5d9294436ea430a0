// Stand-in for the app's SOAP 1.2 web service UserInfo.asmx over https; users are kept in memory.
// Start: java stubs/UserInfoService.java <port>, then point the app's https.proxyHost/https.proxyPort at it and its
// javax.net.ssl.trustStore at target/userinfo.p12 (password userinfo), the certificate for service.example made here.
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Answers SOAP calls from in-memory users: WeiXinLogin records each code's first-use date and
 * counts its logins, WeiXinGongZhongHao answers error or sucess, and unknown operations get 500. A
 * plain listener accepts the app's CONNECT, ends TLS with a freshly generated self-signed keystore
 * for service.example, and pipes the decrypted stream to a loopback HttpServer.
 */
public class UserInfoService {
    static Map<String, String> regDate = new HashMap<>();
    static Map<String, Integer> count = new HashMap<>();

    public static void main(String[] a) throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            byte[] b = {};
            try {
                var f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                Element m = child(f.newDocumentBuilder().parse(x.getRequestBody()).getElementsByTagNameNS("*", "Body").item(0)), p = child(m);
                String name = "http://tempuri.org/".equals(m.getNamespaceURI()) ? m.getLocalName() : "?", arg = p == null ? "" : p.getTextContent();
                System.out.println(name + "(" + arg + ")");
                String r = name.equals("WeiXinLogin") ? login(arg) : name.equals("WeiXinGongZhongHao") ? (arg.isEmpty() ? "error" : "sucess") : null;
                b = ("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><@Response xmlns=\"http://tempuri.org/\"><@Result>#</@Result>"
                    + "</@Response></soap:Body></soap:Envelope>").replace("@", name).replace("#", r.replace("&", "&amp;").replace("<", "&lt;")).getBytes("UTF-8");
            } catch (Exception e) {
                System.out.println("bad request: " + e);
            }
            x.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
            x.sendResponseHeaders(b.length > 0 ? 200 : 500, b.length > 0 ? b.length : -1);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        // the app's CONNECT to this port is answered, its TLS ended here and the request handed to the server above
        File ks = new File("target/userinfo.p12");
        ks.getParentFile().mkdirs();
        ks.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(), "-storepass", "userinfo",
            "-keyalg", "RSA", "-dname", "CN=service.example", "-ext", "san=dns:service.example").inheritIO().start().waitFor();
        KeyManagerFactory k = KeyManagerFactory.getInstance("SunX509");
        k.init(KeyStore.getInstance(ks, "userinfo".toCharArray()), "userinfo".toCharArray());
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(k.getKeyManagers(), null, null);
        ServerSocket proxy = new ServerSocket(Integer.parseInt(a[0]));
        while (true) {
            Socket in = proxy.accept();
            new Thread(() -> {
                try {
                    InputStream r = in.getInputStream();
                    for (int n = 0, b; n < 4 && (b = r.read()) >= 0; ) n = b == "\r\n\r\n".charAt(n) ? n + 1 : b == '\r' ? 1 : 0;
                    in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                    Socket t = c.getSocketFactory().createSocket(in, null, true), o = new Socket("127.0.0.1", s.getAddress().getPort());
                    new Thread(() -> pipe(t, o)).start();
                    pipe(o, t);
                } catch (IOException e) {
                    System.out.println("bad tunnel: " + e);
                }
            }).start();
        }
    }

    static void pipe(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
        }
    }

    static Element child(Node n) {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element e) return e;
        return null;
    }

    static String login(String code) {
        if (code.isEmpty()) return "error";
        String d = regDate.computeIfAbsent(code, k -> java.time.LocalDate.now().toString());
        return String.join(",", "微信用户", "无", d, "" + count.merge(code, 1, Integer::sum), "是", d, d, "无", "0", code);
    }
}
