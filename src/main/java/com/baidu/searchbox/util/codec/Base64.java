/*
 * Converts between bytes and standard Base64 text, using the alphabet A–Z, a–z, 0–9, '+' and '/',
 * with '=' as padding. A static block fills the encode alphabet and a 128-entry reverse table
 * once, when the class loads. encode turns each group of three bytes into four characters. decode
 * reads four characters at a time and turns them back into up to three bytes.
 */
package com.baidu.searchbox.util.codec;

public final class Base64{

	private static final String lineSeparator=System.getProperty("line.separator");
	private static char[] alphabet=new char[64];
	private static byte[] decodeTable=null;
	static{
		int pos=0;
		for (char ch='A';ch<='Z';ch++) {
			alphabet[pos++]=ch;
		}
		for (char ch='a';ch<='z';ch++) {
			alphabet[pos++]=ch;
		}
		for (char ch='0';ch<='9';ch++) {
			alphabet[pos++]=ch;
		}
		alphabet[pos++]='+';
		alphabet[pos++]='/';
		pos=0;
		decodeTable=new byte[128];
		for (int i=0;i<decodeTable.length;i++) {
			// Every slot starts at -1, so any character outside the alphabet fails the negative
			// check in decode.
			decodeTable[i]=(byte) 0xFFFFFFFF;
		}
		for (;pos<64;pos++) {
			decodeTable[alphabet[pos]]=(byte) pos;
		}
	}
	private Base64(){
	}
	public static byte[] decode(String data){
		return decode(data.toCharArray());
	}
	public static byte[] decode(char[] data){
		return decode(data,0,data.length);
	}
	public static byte[] decode(char[] data,int offset,int length){
		if (length%4!=0) {
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		}
		// The multiple-of-4 check runs before padding is stripped; for example "TWE=" passes,
		// shrinks to 3 characters, and oLength becomes 3*3/4 = 2 bytes.
		while (length>0&&data[offset+length-1]=='=') {
			length--;
		}
		int oLength=length*3/4;
		byte[] out=new byte[oLength];
		int opos=0;
		for (int ipos=offset,len=offset+length;ipos<len;) {
			char o1=data[ipos++];
			char o2=data[ipos++];
			// A missing trailing character is read as 'A', which has value 0; the opos<oLength
			// checks below drop the bytes it would produce.
			char o3=ipos<len?data[ipos++]:'A';
			char o4=ipos<len?data[ipos++]:'A';
			if (o1>127||o2>127||o3>127||o4>127){
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			byte b1=decodeTable[o1];
			byte b2=decodeTable[o2];
			byte b3=decodeTable[o3];
			byte b4=decodeTable[o4];
			if(b1<0||b2<0||b3<0||b4<0){
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			int c1=(b2&0x0F)<<4|b3>>>2;
			int c2=(b3&0x03)<<6|(b4);
			out[opos++]=(byte) (b1<<2|(b2&0xFF)>>>4);
			if(opos<oLength){
				out[opos++]=(byte)c1;
			}
			if(opos<oLength){
				out[opos++]=(byte)c2;
			}
		}
		return out;
	}
	public static char[] encode(byte[] data){
		return encode(data,0,data.length);
	}
	public static char[] encode(byte[] data,int offset,int length){
		// oLength counts the characters that are not padding: 2 input bytes give (8+2)/3 = 3, so
		// the block's fourth character becomes '='; 1 byte gives 2, so two '=' are written.
		int oLength=(length*4+2)/3;
		char[] out=new char[((length+2)/3)*4];
		for (int iOff=offset,iLen=length+offset,retIndex=0;iOff<iLen;){
			int i0=data[iOff++]&0xff;
			int i1=iOff<iLen?data[iOff++]&0xff:0;
			int i2=iOff<iLen?data[iOff++]&0xff:0;
			int o0=i0>>>2;
			int o1=((i0&3)<<4)|(i1>>>4);
			int o2=((i1&0x0F)<<2)|(i2>>>6);
			int o3=i2&0x3F;
			out[retIndex++]=alphabet[o0];
			out[retIndex++]=alphabet[o1];
			out[retIndex]=retIndex<oLength?alphabet[o2]:'=';
			retIndex++;
			out[retIndex]=retIndex<oLength?alphabet[o3]:'=';
			retIndex++;
		}
		return out;
	}
}
