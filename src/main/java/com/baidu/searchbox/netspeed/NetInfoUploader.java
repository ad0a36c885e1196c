/*
 * Sends the stored network-test file to the profile URL as the body of one HTTP POST, then deletes
 * the file. upload reads the file through NetInfoCache and attaches its bytes, still in stored
 * form apart from the first two, when there are any.
 */
package com.baidu.searchbox.netspeed;

import android.content.Context;

import com.baidu.searchbox.ServerConfigLoader;
import com.baidu.searchbox.net.NetHttpClient;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox.util.SearchParams;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;

public class NetInfoUploader {
	private static final String TAG = NetInfoUploader.class.getSimpleName();
	private NetHttpClient client;
	private Context context;
	
	public NetInfoUploader(Context context){
		this.context = context;
		client = CursorUtils.createHttpClient(context);
	}
	
	/**
	 * Returns null when the file is missing or empty; read errors propagate to upload.
	 */
	private HttpEntity readCacheEntity() throws IOException{
		NetInfoCache cache = new NetInfoCache(context);
		if (cache.hasNetInfo()){
			InputStream is = cache.openNetInfo();
			if (is != null){
				try {
					// skip magic number
					is.skip(2);
					
					// Collects the remaining bytes unchanged in a buffer that starts at 1024 bytes
					// and grows as needed.
					ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
					byte[] buf = new byte[1024];
					int len;
					while ((len = is.read(buf)) != -1){
						buffer.append(buf, 0, len);
					}
					return new ByteArrayEntity(buffer.toByteArray());
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
	
	public void upload(){
		String url = ServerConfigLoader.zsProfileUrl;
		url = SearchParams.getInstance(context).appendCommonParams(url);
		try {
			HttpPost post = new HttpPost(url);
	
			HttpEntity entity = readCacheEntity();
			// With no cached data the POST goes out without a body.
			if (entity != null){
				post.setEntity(entity);
			}
	
			HttpResponse response = client.execute(post);		
				
			response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {			
			e.printStackTrace();
		} catch (IOException e) {		
			e.printStackTrace();
		} catch (Exception t){
			t.printStackTrace();
		} finally {	
            // The client is closed after every call, so each uploader serves one upload;
            // UploadTrigger creates a new one each time.
            client.close();
        }
		
		// The file is deleted whether the request succeeded or failed.
		new NetInfoCache(context).clear();
	}
}
