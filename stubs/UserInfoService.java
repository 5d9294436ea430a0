// Stand-in for the app's SOAP 1.2 web service UserInfo.asmx; users are kept in memory.
// Start: java stubs/UserInfoService.java <port>, then point the app's http.proxyHost/http.proxyPort at it.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class UserInfoService {
    static Map<String, String> regDate = new HashMap<>();
    static Map<String, Integer> count = new HashMap<>();

    public static void main(String[] a) throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress(Integer.parseInt(a[0])), 0);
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
