/*
 * Reads, writes and deletes whole files in the app's private files directory. Each method reports
 * failure as false or null after printing the stack trace.
 */
package com.baidu.searchbox.util.dingcache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * IO 操作
 *
 */
final class CacheFileIo {
	private CacheFileIo(){
	}

	public static boolean writeFile(byte[] data,Context context,String fileName){
		boolean result=false;
		FileOutputStream outputStream=null;
		try {
			// MODE_PRIVATE replaces any existing file of that name instead of appending to it.
			outputStream=context.openFileOutput(fileName,Context.MODE_PRIVATE);
			outputStream.write(data);
			result=true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream!=null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	public static byte[] readFile(Context context,String fileName){
		byte[] bytes=null;
		FileInputStream  inputStream=null;
		try {
			inputStream=context.openFileInput(fileName);
			// The buffer is sized from available() and filled by one read call; a missing file
			// leaves bytes null.
			bytes=new byte[inputStream.available()];
			inputStream.read(bytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (inputStream!=null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}

	public static boolean deleteFile(Context context,String fileName){
		File f=new File(context.getFilesDir(),fileName);
		// Returns false both when the file is absent and when the delete fails.
		if (f.exists()){
			return f.delete();
		}
		return false;
	}

}
