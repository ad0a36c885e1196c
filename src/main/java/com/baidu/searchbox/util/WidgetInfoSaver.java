/*
 * Background thread that inserts or replaces one key/value pair in a serialized HashMap kept in
 * the "widgetInfo" file. It reads the whole map, puts the entry and rewrites the file.
 */
package com.baidu.searchbox.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

final class WidgetInfoSaver extends Thread {

	final Context context;
	final String key;
	final Serializable value;
	
	WidgetInfoSaver( Context context,String key,Serializable value) {
		this.context = context;
		this.key = key;
		this.value = value;
    }
	
	@Override
	public void run() {
		// One save at a time, and no read meanwhile (CursorUtils.getWidgetValue), so that two
		// quick puts do not both rewrite the map and lose one entry.
		synchronized (WidgetInfoSaver.class) {
		FileOutputStream fos =null;
		File file = CursorUtils.getFile(context, "widgetInfo");
		if (file != null) {
			if( ! file.exists() ) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A file that could not be created is not writable, so nothing is saved.
			if (!file.canWrite()) {
				return;
			}
			HashMap<String, Serializable> map = null;				
			
			if(file.canRead()) {
				FileInputStream in=null;
				try {
					in = new FileInputStream(file);
					ObjectInputStream ois  = new ObjectInputStream(in);
					// A new empty file holds no object, so readObject throws and the map starts
					// empty; any read failure likewise drops earlier entries when the file is
					// rewritten.
					map = (HashMap<String, Serializable>) ois.readObject();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					CursorUtils.closeQuietly(in);
				}
			} 
			
			if (map == null) {
				map = new HashMap<String, Serializable>();
			}
			
			// An entry with the same key is overwritten.
			map.put(key, value);
			
			try {
				fos = new FileOutputStream(file);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(map);
				fos.close();
			}catch(Exception e) {
				e.printStackTrace();
				CursorUtils.closeQuietly(fos);
			}
					
		}
		}
	}
}
