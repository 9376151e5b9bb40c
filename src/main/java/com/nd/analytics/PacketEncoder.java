/*
 * Builds outgoing packets: a 16-byte header followed by a body that is raw, gzipped,
 * AES-encrypted, or gzipped then encrypted, as the header's encrypt type says. Callers set the key
 * index, encrypt type and payload, then call build. build reads the device level and network type,
 * and picks four characters at a random offset from a hex digest of appKey, appId and SEED. Header
 * values persist across build calls on the same instance. deviceLevel is cached statically for all
 * instances.
 */
package com.nd.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.ByteArrayBuffer;

public class PacketEncoder {
	
	public static final int ENCRYPT_NONE = 0;
	public static final int ENCRYPT_GZIP = 1;
	public static final int ENCRYPT_AES = 2;
	public static final int ENCRYPT_GZIP_AES = 3;
	
	private static final String SEED = "SEED_PLACEHOLDER";

	private PacketHeader header = new PacketHeader();
	private Context context;
	private String payload = "";
	private String appKey;
	private int appId;
	/**
	 * Stays -1 until first computed, then is shared by every instance.
	 */
	private static int deviceLevel = -1;
	
	
	public PacketEncoder(Context context, int appId, String appKey){
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		
		// A null key becomes empty, so new StringBuilder(appKey) in build does not throw.
		if (this.appKey == null)
			this.appKey = "";
	}
	
	/**
	 * Returns rawData unchanged when compression throws IOException.
	 */
	private static byte[] gzip(byte[] rawData) 
	{
		byte[] resultData = rawData;
		
        try 
        {
        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        	GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(rawData);
            gzip.flush();
    	    gzip.close();
    	    resultData = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } 
        
        return resultData;
	}

	/**
	 * Derives a 16-byte key from keyIndex and uses an empty IV array. When any cipher exception is
	 * caught, the input is returned unencrypted.
	 */
	private static byte []encrypt(byte []rawData, byte keyIndex){
		
		AesCipher cipher;
		byte[] encryptKey = new byte[16];
		encryptKey[keyIndex % encryptKey.length] &= keyIndex;										
		cipher = new AesCipher(encryptKey);

		try {
			rawData = cipher.encrypt(new byte[]{}, rawData);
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
		}
		
		return rawData;
	}
	
	/**
	 * Diagonal inches come from pixels divided by dpi. Example: 1080x1920 at 480 dpi gives
	 * sqrt(2.25² + 4²) ≈ 4.59, so the level is 4. Above 6 inches without a device id, the level is
	 * 9, or 10 at 16 inches or more; otherwise it is 4.
	 */
	private int getDeviceLevel(){
		
		if (deviceLevel != -1)
			return deviceLevel;
	
		DisplayMetrics dm = new DisplayMetrics(); 
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm); 
		double x = Math.pow(dm.widthPixels/dm.xdpi,2); 
		double y = Math.pow(dm.heightPixels/dm.ydpi,2); 
		double screenInches = Math.sqrt(x+y);
		
		if (screenInches > 6.0){
			if (!hasDeviceId()){
				if (screenInches >= 16.0)
					deviceLevel = 10;
				else
					deviceLevel = 9;
			}else
				deviceLevel = 4;
		}else{
			deviceLevel = 4;
		}
		
		return deviceLevel;
	}

	private boolean hasDeviceId(){
		
		TelephonyManager machine = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (machine == null)
			return false;
		
		return !TextUtils.isEmpty(machine.getDeviceId());
	}
	
	/**
	 * Maps mobile to 30, Wi-Fi to 10, and no service, no active network or any other type to 0.
	 */
	private byte getNetworkType() {

		int typeCode = 0;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return (byte)typeCode;

		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null)
			return (byte)typeCode; // no network

		int type = info.getType();
		if (type == ConnectivityManager.TYPE_MOBILE){
			typeCode = 30;
		}
		else if (type == ConnectivityManager.TYPE_WIFI)
			typeCode = 10;
		
		return (byte)typeCode;
	}
	
	/**
	 * Unknown types fall back to ENCRYPT_GZIP_AES.
	 */
	public void setEncryptType(int type) {
		
		switch(type)
		{
		case ENCRYPT_NONE:
		case ENCRYPT_GZIP:
		case ENCRYPT_AES:
		case ENCRYPT_GZIP_AES:
			break;
		default:
			type = ENCRYPT_GZIP_AES;
			break;
		}
		
		header.encryptType = (byte) type;
	}
	
	public void setPayload(String pl) {
		this.payload = (pl == null)? "" : pl;
	}

	/**
	 * Returns null only if UTF-8 encoding is unsupported while hashing the seed. Bytes 14 and 15
	 * stay zero, and header.reserved is not written.
	 */
	public byte[] build() {
		
		byte[] rawData = null;

		ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
		// 16-byte header: version, encrypt type, key index, app id, device level,
		// network type, seed offset and four seed characters
		byte[] headerBytes = new byte[16];
		
		headerBytes[0] = header.version;
		headerBytes[1] = header.encryptType;
		headerBytes[2] = header.keyIndex;
		header.appId = appId;
		System.arraycopy(ByteCodec.intToBytes(header.appId), 0, headerBytes, 3, 4);
		
		headerBytes[7] = (byte)getDeviceLevel();
		header.networkType = getNetworkType();
		headerBytes[8] = header.networkType;
		
		StringBuilder seed = new StringBuilder(appKey);
		seed.append(appId).append(SEED);
		try {
			HashDigest hash = new HashDigest(seed.toString().getBytes("UTF-8"));
			String seedMd5 = hash.hexDigest();
			
			Random r = new Random();
			
			// nextInt(length - 3) yields offsets 0..length-4, so the 4-character substring always
			// fits; for a 32-character digest that is 0..28.
			header.randomOffset = (byte) r.nextInt(seedMd5.length() - 3);			
			byte[] seedBytes = seedMd5.substring(header.randomOffset, header.randomOffset + 4).getBytes("US-ASCII");
			System.arraycopy(seedBytes, 0, header.seedBytes, 0, header.seedBytes.length);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return rawData;
		}
		
		headerBytes[9] = header.randomOffset;
		System.arraycopy(header.seedBytes, 0, headerBytes, 10, 4);
		
		// An empty payload produces a header-only 16-byte packet.
		if (!TextUtils.isEmpty(payload))
		{
			byte[] jsonContent = null;
			try {
				jsonContent = payload.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			byte[] bodyBytes = jsonContent;
			
			
			if (header.encryptType != ENCRYPT_NONE){
				if (header.encryptType == ENCRYPT_GZIP)
					bodyBytes = gzip(jsonContent);
				else if (header.encryptType == ENCRYPT_AES)
					bodyBytes = encrypt(jsonContent, header.keyIndex);
				else if (header.encryptType == ENCRYPT_GZIP_AES)
					bodyBytes = encrypt(gzip(jsonContent), header.keyIndex);
				else
					headerBytes[1] = ENCRYPT_NONE;
			}else{
				bodyBytes = jsonContent;
			}
			
			buffer.append(headerBytes, 0, headerBytes.length);
			buffer.append(bodyBytes, 0, bodyBytes.length);
		}else{
			buffer.append(headerBytes, 0, headerBytes.length);
		}
		
		rawData = buffer.toByteArray();
		return rawData;
	}

    /**
     * The int is truncated to a byte.
     */
    public void setKeyIndex(int keyIdx)
    {
        header.keyIndex = (byte) keyIdx;
    }

}
