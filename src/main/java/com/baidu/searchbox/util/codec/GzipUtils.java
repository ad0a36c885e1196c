/*
 * Compresses a byte array in memory into GZIP format; on any exception it prints the stack trace
 * and returns null instead of the compressed bytes.
 */
package com.baidu.searchbox.util.codec;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils{
	private GzipUtils(){
	}
	public static byte[] gzip(byte[] data){
		byte[] b=null;
		try{
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			GZIPOutputStream gzip=new GZIPOutputStream(bos);
			gzip.write(data);
			gzip.finish();
			gzip.close();
			b=bos.toByteArray();
			bos.close();
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return b;
	}
}
