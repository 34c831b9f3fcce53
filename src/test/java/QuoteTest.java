import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

// The quotes: Duree's recup_() fetches the chosen index's page, as Flux writes its URL, through the JVM's
// HTTP proxy setting, from a small server here that serves the line that the real pages held.
class QuoteTest {

    static HttpServer server;
    static String value; // what the next page holds; null: the page can't be had; "": a page without it

    @BeforeAll
    static void serve() throws Exception {
        // Port 0 lets the system pick a free port. The proxy properties below then send the
        // sketch's unchanged URLs here.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The query is "s=SYMBOL", so substring(2) drops the "s=".
            String symbol = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8).substring(2);
            byte[] page = ("".equals(value) ? "<p>Quotes are delayed</p>\n" : "<tr><th scope=\"row\" width=\"48%\">Index Value:</th><td class=\"yfnc_tabledata1\"><big><b><span id=\"yfs_l10_"
                + symbol.toLowerCase() + "\">" + value + "</span></b></big></td></tr>\n").getBytes(StandardCharsets.UTF_8);
            // A null value gives status 404, and the body is still written.
            exchange.sendResponseHeaders(value == null ? 404 : 200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void readsTheValueItsDigitsAndTheRiseOrFall() {
        bourse_gui_9_4_3 sketch = new bourse_gui_9_4_3();
        value = "3,456.78";
        sketch.recup.recup_(); // flux 1: Cac 40, "3,456.78"
        assertEquals("Bourse de Paris - Cac 40", sketch.nom_indice);
        assertEquals(3456.78f, sketch.num_finale);
        assertEquals(7, sketch.num_finale2); // tenths
        assertEquals(8, sketch.num_finale3); // hundredths
        assertEquals(6, sketch.num_finale4); // units
        // fluc_st is 1 after a rise (here from 0 at the start) and 2 after a fall.
        assertEquals(1, sketch.fluc_st);

        value = "3,441.05";
        sketch.recup.recup_();
        assertEquals(3441.05f, sketch.num_finale);
        // 3441.05 is below 3456.78, a fall.
        assertEquals(2, sketch.fluc_st);

        sketch.flux = 3; // Nikkei: "12,345.67"; Convert_data keeps the digits of the last value before
        value = "12,345.67";
        sketch.recup.recup_();
        assertEquals("Bourse de Tokyo - Nikkei", sketch.nom_indice);
        assertEquals(12345.67f, sketch.num_finale);
        assertEquals(1, sketch.fluc_st);
        // Worked example: 0, 5 and 1 are the tenths, hundredths and units of 3441.05, not of
        // 12345.67.
        assertEquals(0, sketch.num_finale2);
        assertEquals(5, sketch.num_finale3);
        assertEquals(1, sketch.num_finale4);
        assertEquals(0, sketch.error);
    }

    @Test
    void aPageWithoutTheValueOrThatCantBeHad() {
        bourse_gui_9_4_3 sketch = new bourse_gui_9_4_3();
        value = "";
        sketch.recup.recup_(); // no value yet: nothing is read, and Duree's timer must not die
        assertEquals(0, sketch.num_finale);

        value = "3,456.78";
        sketch.recup.recup_();
        // Once a value has been read, a Particule moves at speed 2 or more.
        assertTrue(sketch.new Particule(450).vitesse_x >= 2);

        value = null;
        sketch.recup.recup_();
        // A failed fetch sets error and keeps the last value, and new particles then stand still.
        assertEquals(1, sketch.error);
        assertEquals(3456.78f, sketch.num_finale);
        assertEquals(0, sketch.new Particule(450).vitesse_x);
    }
}
