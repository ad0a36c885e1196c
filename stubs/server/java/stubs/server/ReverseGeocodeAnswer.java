/*
 * Stand-in server (not the app's code): the map service's reverse geocoding (qt=rgc_standard,
 * x = longitude, y = latitude). The reply names the place in a small table nearest to the
 * coordinates; the street number grows with the distance from that place's centre.
 */
package stubs.server;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public class ReverseGeocodeAnswer implements Answer {
    /** longitude, latitude, province, city, district, street, city code */
    private static final String[][] PLACES = {
        {"116.3075", "39.9841", "Beijing", "Beijing", "Haidian", "Zhongguancun Street", "131"},
        {"116.4074", "39.9042", "Beijing", "Beijing", "Dongcheng", "Chang'an Avenue", "131"},
        {"121.5055", "31.2397", "Shanghai", "Shanghai", "Pudong", "Century Avenue", "289"},
        {"113.3245", "23.1291", "Guangdong", "Guangzhou", "Tianhe", "Tianhe Road", "257"},
        {"113.9305", "22.5333", "Guangdong", "Shenzhen", "Nanshan", "Shennan Avenue", "340"},
        {"104.0665", "30.5723", "Sichuan", "Chengdu", "Wuhou", "Renmin South Road", "75"},
        {"-122.0840", "37.4220", "California", "Mountain View", "Santa Clara County", "Amphitheatre Parkway", "0"},
    };

    @Override
    public boolean serve(Request request) throws IOException {
        Map<String, String> params = request.params();
        if (!"rgc_standard".equals(params.get("qt"))) {
            return false;
        }
        double x;
        double y;
        try {
            x = Double.parseDouble(params.get("x"));
            y = Double.parseDouble(params.get("y"));
        } catch (RuntimeException e) {
            request.reply(200, "application/json", "{\"result\":{\"error\":1,\"msg\":\"bad coordinates\"}}");
            return true;
        }
        String[] place = null;
        double best = Double.MAX_VALUE;
        // Distance is plain Euclidean distance in degrees, with no wrapping at longitude 180, so
        // any coordinate, however far away, gets the nearest of the seven table places.
        for (String[] candidate : PLACES) {
            double dx = x - Double.parseDouble(candidate[0]);
            double dy = y - Double.parseDouble(candidate[1]);
            double distance = Math.sqrt(dx * dx + dy * dy);
            if (distance < best) {
                best = distance;
                place = candidate;
            }
        }
        // The street number is derived from the distance, not looked up. For example, a distance
        // of 0.0123 degrees rounds to 12, giving number 13, and the result always falls between 1
        // and 300.
        int number = 1 + (int) Math.round(best * 1000) % 300;
        String address = String.format(Locale.ROOT, "%s%s%s%s %d", place[2].equals(place[3]) ? "" : place[2] + ", ",
                place[3] + ", ", place[4] + ", ", place[5], number);
        String json = "{\"content\":{\"address\":" + quote(address)
                + ",\"address_detail\":{\"province\":" + quote(place[2])
                + ",\"city\":" + quote(place[3])
                + ",\"district\":" + quote(place[4])
                + ",\"street\":" + quote(place[5])
                + ",\"street_number\":" + quote(String.valueOf(number))
                + ",\"city_code\":" + place[6]
                + "},\"point\":{\"x\":" + quote(params.get("x")) + ",\"y\":" + quote(params.get("y")) + "}},"
                + "\"result\":{\"error\":0}}";
        request.reply(200, "application/json", json);
        return true;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
