/*
 * Stand-in server (not the app's code): the query-suggestion calls of suggest.SearchHelper's
 * templates (path /sug with query=, path /su with wd=). The reply lists the words of its word
 * list that start with the query (ignoring case), at most ten, in the two forms
 * suggest.WebSuggestions reads: /sug gives the typed form
 * {"type":"sug","errno":"","data":[{"word":..,"type":0}]}, /su the callback form that
 * WebSuggestions strips before parsing the JSON.
 */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SuggestAnswer implements Answer {
    private static final List<String> WORDS = Arrays.asList(
            "weather", "weather today", "weather tomorrow", "web browser", "wechat", "wikipedia",
            "news", "news today", "new york", "netflix", "apple", "apple store", "android",
            "android phone", "amazon", "music", "movies", "maps", "beijing", "shanghai",
            "天气", "天气预报", "天气预报一周", "北京", "北京时间", "北京地图", "新闻", "新闻联播",
            "音乐", "电影", "地图", "百科");

    @Override
    public boolean serve(Request request) throws IOException {
        boolean typed = request.path.equals("/sug") && request.params().containsKey("query");
        boolean jsonp = request.path.equals("/su") && request.params().containsKey("wd");
        if (!typed && !jsonp) {
            return false;
        }
        Map<String, String> params = request.params();
        String query = typed ? params.get("query") : params.get("wd");
        List<String> found = matches(query == null ? "" : query);
        StringBuilder json = new StringBuilder();
        if (typed) {
            json.append("{\"type\":\"sug\",\"errno\":\"\",\"msg\":\"\",\"data\":[");
            for (int i = 0; i < found.size(); i++) {
                json.append(i == 0 ? "" : ",").append("{\"word\":").append(quote(found.get(i))).append(",\"type\":0}");
            }
            json.append("]}");
            request.reply(200, "application/json; charset=utf-8", json.toString());
        } else {
            json.append("window.baidu.sug({\"q\":").append(quote(query == null ? "" : query)).append(",\"p\":false,\"s\":[");
            for (int i = 0; i < found.size(); i++) {
                json.append(i == 0 ? "" : ",").append(quote(found.get(i)));
            }
            json.append("]});");
            request.reply(200, "text/javascript; charset=utf-8", json.toString());
        }
        return true;
    }

    static List<String> matches(String query) {
        List<String> found = new ArrayList<String>();
        String prefix = query.trim().toLowerCase(Locale.ROOT);
        if (prefix.isEmpty()) {
            return found;
        }
        for (String word : WORDS) {
            if (word.toLowerCase(Locale.ROOT).startsWith(prefix) && found.size() < 10) {
                found.add(word);
            }
        }
        return found;
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\');
            }
            out.append(c);
        }
        return out.append('"').toString();
    }
}
