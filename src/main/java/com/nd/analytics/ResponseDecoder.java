/*
 * Parses reply packets: a 16-byte header whose byte 0 is the encrypt type, byte 1 the key index
 * and bytes 2–5 the result code, followed by a body. The body is decoded in the reverse order of
 * encoding, so type 3 is decrypted first and then gunzipped. decode must be called before the
 * getters; until then resultCode stays Integer.MIN_VALUE and content stays "".
 */
package com.nd.analytics;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.ByteArrayBuffer;

public class ResponseDecoder {

	private byte[] data;
	/**
	 * This sentinel is nonzero, so handleResponse treats an undecoded reply as a failure.
	 */
	private int resultCode = Integer.MIN_VALUE;
	private String content = "";
	private static final int HEADER_SIZE = 16;
	
	public static final int ENCRYPT_NONE = 0;
	public static final int ENCRYPT_GZIP = 1;
	public static final int ENCRYPT_AES = 2;
	public static final int ENCRYPT_GZIP_AES = 3;
	
	public ResponseDecoder(byte[] rawData){
		this.data = rawData;
	}
	
	/**
	 * Reads in 1 KB chunks and returns null on a corrupt stream instead of throwing.
	 */
	private static byte []gunzip(byte []data, int offset, int count) 
	{
		if (data == null)
			return null;

        try
        {
	        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data, offset, count));
	        byte []buf = new byte[1024];
	        int csize;
	        ByteArrayBuffer bab = new ByteArrayBuffer(1024);
	        while(true){
	        	csize = in.read(buf);
	        	if (csize == -1)
	        		break;
	        	
	        	bab.append(buf, 0, csize);
	        }
	        in.close();
	        return bab.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return null;
	}
	
	/**
	 * Derives the key the same way PacketEncoder.encrypt does, which decryption depends on. Every
	 * caught exception yields null.
	 */
	private static byte []decrypt(byte []data, int offset, int count, byte keyIndex) 
	{
		if (data == null)
			return null;

		byte[] resultData = null;	
		AesCipher cipher;
		byte[] encryptKey = new byte[16];
		encryptKey[keyIndex % encryptKey.length] &= keyIndex;										
		cipher = new AesCipher(encryptKey);

		try {
			resultData = cipher.decrypt(new byte[]{}, data, offset, count);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return resultData;
	}	
	
	public boolean decode(){
		
		// A reply of exactly 16 bytes is header-only and returns true with empty content.
		if (this.data == null || this.data.length < HEADER_SIZE)
            return false;

        // bytes 2..5 of the header hold the result code
        byte[] buf4 = new byte[4];
        System.arraycopy(data, 2, buf4, 0, 4);
        this.resultCode = ByteCodec.bytesToInt(buf4);
        
        int payloadLength = data.length - HEADER_SIZE;
        if (payloadLength > 0){
        	
        	byte[] resultData = null;
        	
        	// The reply layout differs from requests, which carry the encrypt type in byte 1, not
        	// byte 0.
        	byte encryptType = data[0];
        	byte keyIndex = data[1];
        	// An unlisted type leaves resultData null, so decode returns false.
        	switch(encryptType){
        	case ENCRYPT_NONE:
        		resultData = new byte[payloadLength];
        		System.arraycopy(data, HEADER_SIZE, resultData, 0, payloadLength);
        		break;
        	case ENCRYPT_GZIP:
        		resultData = gunzip(data, HEADER_SIZE, payloadLength);
        		break;
        	case ENCRYPT_AES:
        		resultData = decrypt(data, HEADER_SIZE, payloadLength, keyIndex);
        		break;
        	case ENCRYPT_GZIP_AES:
        		resultData = decrypt(data, HEADER_SIZE, payloadLength, keyIndex);
        		if (resultData != null)
        			resultData = gunzip(resultData, 0, resultData.length);
        		break;
        	}
        	
        	if (resultData != null){
	            try {
	            	this.content = new String(resultData, "UTF-8"); 
	            } catch (UnsupportedEncodingException e) {
	                e.printStackTrace();
	            }
        	}

        	// resultCode is already set at this point, so getResultCode still reports the header
        	// value when decode fails.
        	if (resultData == null)
        		return false;
        }
        
		return true;
	}
	
	public int getResultCode(){
		return this.resultCode;
	}
	
	public String getContent(){
		return this.content;
	}
}
