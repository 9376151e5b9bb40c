/*
 * Mutable holder for header values; PacketEncoder fills it and copies the fields into its own
 * header array.
 */
package com.nd.analytics;

public class PacketHeader {

	byte version = 1;
	byte encryptType;
	byte keyIndex;
	int appId = 0;
	byte networkType;
	byte[] seedBytes = new byte[4];
	byte reserved = 4;
	byte randomOffset;
	
	public PacketHeader(){}
	
	public byte[]  toBytes()
	{
		byte[] headerBytes = null;
		return headerBytes;
	}
}
