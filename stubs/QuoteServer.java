// Stand-in for the finance pages that Flux names (http://finance.yahoo.com/q?s=SYMBOL), which can't be
// reached from here. The sketch reaches it through the JVM's HTTP proxy setting
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8180), its URLs unchanged. Each GET for a symbol serves a page
// with the line that Parser_html reads, holding the next value of that symbol's line in stubs/quotes.txt,
// round and round; an unknown symbol gets 404.
// Start from the sketch folder: java stubs/QuoteServer.java [port, 8180]
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class QuoteServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8180;
        Map<String, String[]> values = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/quotes.txt"))) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length > 1) {
                values.put(fields[0], Arrays.copyOfRange(fields, 1, fields.length));
            }
        }
        Map<String, Integer> served = new HashMap<>();
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("QuoteServer: 127.0.0.1:" + port);
            while (true) {
                try (Socket client = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                    String request = in.readLine(); // GET http://finance.yahoo.com/q?s=%5EFCHI HTTP/1.1
                    for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                        // the headers: read, not used
                    }
                    String symbol = "";
                    if (request != null && request.contains("?s=")) {
                        symbol = URLDecoder.decode(request.split(" ")[1].replaceAll(".*\\?s=([^& ]*).*", "$1"), StandardCharsets.UTF_8);
                    }
                    String[] list = values.get(symbol);
                    String status = "404 Not Found";
                    String body = "No such symbol: " + symbol + "\n";
                    if (list != null) {
                        int n = served.merge(symbol, 1, Integer::sum) - 1;
                        status = "200 OK";
                        body = "<html><head><title>" + symbol + "</title></head><body><table>\n"
                            + "<tr><th scope=\"row\" width=\"48%\">Index Value:</th><td class=\"yfnc_tabledata1\"><big><b><span id=\"yfs_l10_"
                            + symbol.toLowerCase() + "\">" + list[n % list.length] + "</span></b></big></td></tr>\n"
                            + "</table></body></html>\n";
                    }
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = client.getOutputStream();
                    out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: " + bytes.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.write(bytes);
                }
            }
        }
    }
}
