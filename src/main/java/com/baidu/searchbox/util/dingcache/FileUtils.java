/*
 * Writes, reads and deletes files in a given directory, reporting failure as false or null.
 * readFile stays silent on errors, while writeFile prints the stack trace.
 */
package com.baidu.searchbox.util.dingcache;

import com.baidu.searchbox.util.CursorUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class FileUtils{
	private FileUtils(){
	}
	public static boolean writeFile(byte[] data,File path,String fileName){
		File file=new File(path,fileName);
		FileOutputStream outputStream=null;
		try {
			outputStream=new FileOutputStream(file);
			outputStream.write(data);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch ( IOException e) {
			e.printStackTrace();
		} finally{
			// The finally block runs even after the return in the try, so the stream reaches
			// CursorUtils.closeQuietly both on success and on failure.
			CursorUtils.closeQuietly(outputStream);
		}
		return false;
	}
	public static byte[] readFile(File path,String fileName){
		byte[] bytes=null;
		File file=new File(path,fileName);
		FileInputStream  inputStream=null;
		try {
			inputStream=new FileInputStream(file);
			// As in CacheFileIo, the buffer is sized from available() and filled by one read call.
			bytes=new byte[inputStream.available()];
			inputStream.read(bytes);
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}finally{
			CursorUtils.closeQuietly(inputStream);
		}
		return bytes;
	}

	public static boolean deleteFile(File path,String fileName){
		File f=new File(path,fileName);
		if (f.exists()){
			return f.delete();
		}
		return false;
	}

}
