/*
 * Stand-in server (not the app's code): the subscription ("ding") server. On
 * m.searchbox.example/searchbox it answers action=query (keyword query and each subscription's
 * update URL) with ding XML computed from the word, action=html with the subscription's page,
 * action=img with a PNG whose colour comes from the word, and action=notify with "ok". On
 * m.portal.example/searchbox, action=aladdinhelp (the show-more POST, field localwidget =
 * subscribed ids joined by '|') lists links, ending in the keyword, for the words not subscribed.
 */
package stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class DingAnswer implements Answer {
    /** The words that have a subscription; any other word gets the empty ding. */
    static final String[] WORDS = {"weather", "stock", "novel", "football"};

    /** How many times each word was fetched, so every refresh gives new content. */
    private final Map<String, Integer> fetches = new ConcurrentHashMap<String, Integer>();

    @Override
    public boolean serve(Request request) throws IOException {
        if (!"/searchbox".equals(request.path)) {
            return false;
        }
        Map<String, String> params = request.params();
        String action = params.get("action");
        if ("m.portal.example".equals(request.host) && "aladdinhelp".equals(action)) {
            request.reply(200, "text/html; charset=utf-8", showMore(params.get("localwidget")));
            return true;
        }
        if (!"m.searchbox.example".equals(request.host) || action == null) {
            return false;
        }
        String word = params.get("word");
        if ("query".equals(action)) {
            request.reply(200, "text/xml; charset=utf-8", dingXml(word));
        } else if ("html".equals(action)) {
            request.reply(200, "text/html; charset=utf-8", "<html><body><h1>" + title(word)
                    + "</h1><p>" + content(word, this.fetches.getOrDefault(word, 0)) + "</p></body></html>");
        } else if ("img".equals(action)) {
            request.reply(200, "image/png", image(word));
        } else if ("notify".equals(action)) {
            request.reply(200, "text/plain", "ok");
        } else {
            return false;
        }
        return true;
    }

    static boolean known(String word) {
        return word != null && Arrays.asList(WORDS).contains(word);
    }

    private static String title(String word) {
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    private static String content(String word, int count) {
        return title(word) + " update " + count;
    }

    String dingXml(String word) {
        if (!known(word)) {
            // No widgetkey: the parser gives a ding without an id, which the app discards.
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ding></ding>\n";
        }
        int count = this.fetches.merge(word, 1, Integer::sum);
        String base = "http://m.searchbox.example/searchbox?";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ding>\n"
                + "<line1>" + title(word) + "</line1>\n"
                + "<line2>" + content(word, count) + "</line2>\n"
                + "<line3>About " + word + "</line3>\n"
                + "<line4>" + new SimpleDateFormat("HH:mm").format(new Date()) + "</line4>\n"
                + "<keyword>" + word + "</keyword>\n"
                + "<period>" + (600 * word.length()) + "</period>\n"
                + "<widgetkey>" + word + "</widgetkey>\n"
                + "<updatetime>" + System.currentTimeMillis() / 1000 + "</updatetime>\n"
                + "<updateurl link=\"" + base + "action=query&amp;format=xml&amp;word=" + word + "\" />\n"
                + "<img src=\"" + base + "action=img&amp;word=" + word + "\" />\n"
                + "<htmlurl link=\"" + base + "action=html&amp;word=" + word + "\" />\n"
                + "</ding>\n";
    }

    static String showMore(String subscribed) throws IOException {
        Set<String> have = new HashSet<String>();
        if (subscribed != null) {
            have.addAll(Arrays.asList(subscribed.split("\\|")));
        }
        StringBuilder html = new StringBuilder("<html><body><ul>\n");
        for (String word : WORDS) {
            if (!have.contains(word)) {
                html.append("<li><a href=\"http://m.searchbox.example/ding/")
                        .append(URLEncoder.encode(word, "UTF-8")).append("\">")
                        .append(title(word)).append("</a></li>\n");
            }
        }
        return html.append("</ul></body></html>\n").toString();
    }

    private static byte[] image(String word) throws IOException {
        int hash = word == null ? 0 : word.hashCode();
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color((hash >> 16) & 0xff, (hash >> 8) & 0xff, hash & 0xff).getRGB();
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
