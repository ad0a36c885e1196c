/*
 * Encrypts a string with AES in CBC mode and makes the result fit in a URL. The password is hashed
 * with MD5 and half of the hex digest becomes the key. The ciphertext is Base64-encoded and then
 * URL-encoded as UTF-8.
 */
package com.baidu.searchbox.util.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class UrlCrypto{
	private UrlCrypto(){
	}
	private static final char[] hexDigits={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	/**
	 * Returns the digest as 32 uppercase hex characters, two per byte with the high nibble first;
	 * the bytes of s use the platform default charset.
	 */
	private static String md5Hex(String s) throws NoSuchAlgorithmException{
		MessageDigest md5=MessageDigest.getInstance("MD5");
		md5.update(s.getBytes());
		byte b[]=md5.digest();
		StringBuilder sb=new StringBuilder(b.length*2);
		for(int i=0;i<b.length;i++){
			sb.append(hexDigits[(b[i]&0xf0)>>>4]);
			sb.append(hexDigits[b[i]&0xf]);
		}
		return sb.toString();
	}
	public static String encrypt(String pwd,String content) throws UnsupportedEncodingException,InvalidAlgorithmParameterException,InvalidKeyException,NoSuchAlgorithmException,BadPaddingException,IllegalBlockSizeException,NoSuchPaddingException{
		try{
			pwd=md5Hex(pwd);
		} catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}
		// The second half of the 32-character digest gives 16 ASCII bytes, which is an AES-128
		// key; if MD5 was unavailable, the second half of the raw password is used instead.
		pwd=pwd.substring(pwd.length()/2);
		SecretKeySpec keySpec=new SecretKeySpec(pwd.getBytes(),"AES");
		Cipher cipher=Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,keySpec,new IvParameterSpec(new String("2011121211143000").getBytes()));
		byte[] result=cipher.doFinal(content.getBytes());
		// The URL encoding escapes the '+', '/' and '=' that Base64 output can contain.
		return URLEncoder.encode(new String(Base64.encode(result)),"utf-8");
	}
}
