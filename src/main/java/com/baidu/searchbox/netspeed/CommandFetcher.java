/*
 * Downloads a speed-test command from a configurable URL and turns its JSON into a TestCommand for
 * the registered CommandListener. fetch posts with gzip accepted, unzips the body when the
 * response says gzip, parses it and hands the command on. Non-200 replies and any exception end
 * the call without notifying the listener. The HTTP client made in the constructor is closed at
 * the end of fetch, so each instance fetches once.
 */
package com.baidu.searchbox.netspeed;

import android.content.Context;

import com.baidu.searchbox.ServerConfigLoader;
import com.baidu.searchbox.net.NetHttpClient;
import com.baidu.searchbox.net.SwitchConfig;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox.util.SearchParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandFetcher {	
	private static final String TAG = CommandFetcher.class.getSimpleName();
	private NetHttpClient client;
	private Context context;
	private CommandListener listener;
	
	public CommandFetcher(Context context) {
		this.context = context;
		client = CursorUtils.createHttpClient(context);
	}
	
	/**
	 * Expects {"test_times":n,"url_list":[{"url":..,"host":..,"ua":..}]}. A JSON error stops
	 * parsing, but the partly filled command is still returned, for example with test_times set
	 * and a null target list.
	 */
	private TestCommand parseCommand(InputStream is){
        TestCommand cmd = new TestCommand();
        String json_str = CursorUtils.streamToString(is);

        try {
			JSONObject jsonObj = new JSONObject(json_str);
			cmd.setTestTimes(jsonObj.getInt("test_times"));
			
	        JSONArray jsonArray = jsonObj.getJSONArray("url_list");
	        
	        int arr_len = jsonArray.length();
	        // A list of 8 entries is cut to the first 5, and each kept entry must have all three
	        // keys.
	        if (arr_len > TestCommand.TARGET_NUM){
	        	arr_len = TestCommand.TARGET_NUM;
	        }
	        ArrayList list = new ArrayList();	        
	        for (int i=0; i<arr_len; i++){
		        JSONObject item = jsonArray.getJSONObject(i);
		        TargetInfo target = new TargetInfo();
		        target.url = item.getString("url");
		        target.host = item.getString("host");
		        target.ua = item.getString("ua");
		        list.add(target);
	        }
	        cmd.setTargetInfos(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return cmd;
	}
	
	/**
	 * Matches any Content-Encoding that contains gzip in any letter case. Otherwise it returns
	 * null so the caller reads the raw content.
	 */
	private InputStream getDecodedStream(HttpEntity entity) throws IOException {
        Header header = entity.getContentEncoding();
        if (header != null && header.getValue().toLowerCase()
                .indexOf("gzip") != -1) {
            return new GZIPInputStream(entity.getContent());
        }
        return null;
    }
	
	private String buildCommandUrl(){
		// A switch value named net_speed_test_command_url overrides the default zsTestUrl.
		return SwitchConfig.getValue("net_speed_test_command_url", ServerConfigLoader.zsTestUrl, context);
	}
	
	public void fetch(){
		String url = buildCommandUrl();
		url = CursorUtils.processUrl(SearchParams.getInstance(context)
				.appendCommonParams(url));
		InputStream is = null;
		
		try {
			HttpPost post = new HttpPost(url);
			post.setHeader("Accept-Encoding", "gzip");
			HttpResponse response = client.execute(post);
			
	        int code = response.getStatusLine().getStatusCode();
	        // Only a 200 reply reaches the listener.
	        if (code == HttpStatus.SC_OK){
				HttpEntity entity = response.getEntity();
				is = getDecodedStream(entity);
				if (is == null) {
					is = entity.getContent();
				}
	            	
	        	TestCommand cmd = parseCommand(is);
	        	if (listener != null){
	        		listener.onCommandReceived(cmd);
	        	}
	        }
		} catch (ClientProtocolException e) {			
			e.printStackTrace();
			return;
		} catch (IOException e) {		
			e.printStackTrace();
			return;
		} catch (Exception t){
			t.printStackTrace();
			return;
		} finally {
            // Both the client and the stream are closed on every path, including the early
            // returns.
            client.close();
			if (is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setCommandListener(CommandListener listener){
		this.listener = listener;
	}
}
