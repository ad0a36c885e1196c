/*
 * Stand-in server (not the app's code): the search service's switch and prompt command
 * (/searchbox?action=srchsvc). The client sends the versions it holds (sv, pv); the reply holds
 * each set from the tables below that is newer, in the <appcommand> form SwitchConfig.load reads.
 */
package stubs.server;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class SwitchAnswer implements Answer {
    /** Server switches, name to value, and their version. */
    public static final Map<String, String> SWITCHES = new LinkedHashMap<String, String>();
    public static int switchVersion = 1;
    /** New-ding prompts, ding name to {title, text}, and their version. */
    public static final Map<String, String[]> PROMPTS = new LinkedHashMap<String, String[]>();
    public static int promptVersion = 1;

    static {
        SWITCHES.put("net_speed_test_switch", "1");
        PROMPTS.put("weather", new String[] {"天气", "新订阅：天气"});
    }

    @Override
    public boolean serve(Request request) throws IOException {
        Map<String, String> params = request.params();
        if (!request.path.endsWith("/searchbox") || !"srchsvc".equals(params.get("action"))) {
            return false;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<appcommand>\n");
        synchronized (SwitchAnswer.class) {
            if (switchVersion > version(params.get("sv"))) {
                xml.append("<do><action>switch</action><data_set version=\"").append(switchVersion).append("\">\n");
                for (Map.Entry<String, String> entry : SWITCHES.entrySet()) {
                    xml.append("<data name=\"").append(escape(entry.getKey())).append("\">")
                            .append(escape(entry.getValue())).append("</data>\n");
                }
                xml.append("</data_set></do>\n");
            }
            if (promptVersion > version(params.get("pv"))) {
                xml.append("<do><action>prompt</action><data_set version=\"").append(promptVersion).append("\">\n");
                for (Map.Entry<String, String[]> entry : PROMPTS.entrySet()) {
                    xml.append("<data name=\"").append(escape(entry.getKey())).append("\" title=\"")
                            .append(escape(entry.getValue()[0])).append("\">")
                            .append(escape(entry.getValue()[1])).append("</data>\n");
                }
                xml.append("</data_set></do>\n");
            }
        }
        xml.append("</appcommand>\n");
        request.reply(200, "text/xml; charset=utf-8", xml.toString());
        return true;
    }

    private static int version(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
