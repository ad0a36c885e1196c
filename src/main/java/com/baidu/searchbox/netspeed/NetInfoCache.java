/*
 * Keeps a private app file named "netinfo" that collects network-test JSON records into one JSON
 * array, stored through a Base64 and gzip stream pair. saveNetInfo reads and decodes what is
 * already stored, appends the new record and rewrites the whole file. After a successful write it
 * calls the UploadCallback given through setListener. hasNetInfo, openNetInfo and clear give other
 * classes the raw stored file, so readers must undo the same encoding.
 */
package com.baidu.searchbox.netspeed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.searchbox.util.Base64InputStream;
import com.baidu.searchbox.util.Base64OutputStream;
import com.baidu.searchbox.util.CursorUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInfoCache {
	private static final String TAG = NetInfoCache.class.getSimpleName();
	private Context context;
	private UploadCallback listener;
	
	public NetInfoCache(Context context){
		this.context = context;
	}
	
	/**
	 * Wraps a single record in a new array, so a first save of {"a":1} writes [{"a":1}] and later
	 * merges can always parse the stored text as an array.
	 */
	private void writeJson(OutputStream os, String json_str) throws IOException, JSONException{
        JSONObject jsonObj = new JSONObject(json_str);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObj);
        os.write(jsonArray.toString().getBytes()); 
        os.flush();
	}
	
	/**
	 * Appends saved_str to the cached array, so cached [{"a":1}] and saved {"b":2} give
	 * [{"a":1},{"b":2}]. A JSON or IO error skips the callback.
	 */
	private void writeMergedJson(OutputStream os, String cached_str, String saved_str){
		if (os == null || TextUtils.isEmpty(saved_str)){
			return;
		}
			
		OutputStream new_os = os;
		boolean written = false;
		try {
			new_os = new GZIPOutputStream(os);
			//the content is base64 encoded, then gzipped
			new_os = new Base64OutputStream(new_os, Base64.DEFAULT);
			//if it isn't the first time write
			//we assume that the exist file content is json array string
		
			if (TextUtils.isEmpty(cached_str)){
				writeJson(new_os, saved_str);			
			}else{
				JSONArray arr = new JSONArray(cached_str);
				arr.put(new JSONObject(saved_str));
		        new_os.write(arr.toString().getBytes()); 
		        new_os.flush();
			}
			written = true;
		} catch (JSONException e){			
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		} finally {
	        if (new_os != null){
	        	try {
					new_os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
	        
			// The wrappers are closed before the listener runs, so the upload it starts reads
			// finished output.
			if (written && listener != null){
				listener.onDone();	
			}
		}
	}
	
	void setListener(UploadCallback listener){
		this.listener = listener;
	}
	
	/**
	 * Synchronized because it reads, then truncates and rewrites, one shared file.
	 */
	public synchronized void saveNetInfo(String json_str){
		if (TextUtils.isEmpty(json_str)){
			return;
		}
		InputStream is = null;
		OutputStream os = null;
		String cached_str = null;
		try {								
			// The available() check keeps an existing but empty file away from the gzip reader,
			// which expects a header.
			if ((is = openNetInfo()) != null && is.available()>0){
				is = new GZIPInputStream(is);
				is = new Base64InputStream(is, Base64.DEFAULT);
				cached_str = CursorUtils.streamToString(is);
			}
			
			// Opened only after the old content is read, because MODE_PRIVATE truncates the file.
			os = context.openFileOutput("netinfo", Context.MODE_PRIVATE);
			writeMergedJson(os, cached_str, json_str);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null){
					is.close();
				}
				if (os != null){
					os.flush();
	        		os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean hasNetInfo(){
		File file = context.getFileStreamPath("netinfo");
		// A zero-length file counts as no data.
		if (file != null && file.length() > 0){
			return true;
		}
		return false;
	}
	
	public void clear(){
		File file = context.getFileStreamPath("netinfo");
		if (file != null && file.exists()){
			file.delete();
		}
	}

	/**
	 * Returns null when the file does not exist, so callers must check.
	 */
	public InputStream openNetInfo(){
		InputStream is = null;
		try {
			is = context.openFileInput("netinfo");
		} catch (FileNotFoundException e) {}
		return is;
	}
}
