/*
 * Runs one connection cycle for a client uid: each attempt asks a fixed locator server for an
 * address, connects, sends a login packet, then reads packets until an error or shutdown. Every
 * packet starts with a little-endian 2-byte length that counts itself, followed by a 2-byte
 * command; command 2 is a heartbeat ack, 3 a push message and 6 with mark 1 a login reply. Failed
 * attempts are retried with growing delays, and a successful login resets the count. PushService
 * calls shutdown and startHeartbeat from outside this thread, and this thread reports progress
 * back through the service's callbacks.
 */
package com.dorvevo.marketmob.push;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PushThread extends Thread{
	private DataReader reader;
	private DataWriter writer;
	private Socket socket;
	private String address;
	private int port;
	private boolean running=true;
	/**
	 * Attempts decrement this; sleep is (3-retries)*2000 ms, so 0, 2000 and 4000 ms before the
	 * three attempts, and --retries>0 stops after the third.
	 */
	private int retries=3;
	private PushService service;
	private String threadName;
	private int uid;

	public PushThread(PushService service,int uid,String threadName) {
		this.service=service;
		this.threadName=threadName;
		this.uid=uid;
	}
	/**
	 * running is cleared first so run does not reconnect; closing the socket unblocks a pending
	 * read and interrupt wakes a sleep. join waits at most 150 ms, so the thread may still be
	 * finishing when service is cleared.
	 */
	public void shutdown() {
		this.running=false;
		disconnect();
		interrupt();
		if(isAlive()){
			try {
				join(150);
			} catch (InterruptedException e) {}
		}
		service=null;
	}
	public void run() {
		do{
			try{
				if(!running||service==null)return;
				service.onConnecting();
				sleep((3-retries)*2000);
				if(!running)return;
				fetchServerAddress();
				socket=new Socket();
				socket.setKeepAlive(true);
				socket.setSoLinger(false, 0);
				// Zero means reads block without a timeout, so a silent connection is only
				// detected by the service's heartbeat check.
				socket.setSoTimeout(0);
				InetSocketAddress addr=new InetSocketAddress(address,port);
				socket.connect(addr, 12000);
				reader=new DataReader(new DataInputStream(socket.getInputStream()));
				writer=new DataWriter(new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(),4028)));
				if(running){
					sendLogin();
					while(running){
						// The length includes its own two bytes, so the body to read is two fewer.
						int bodySize=reader.readUnsignedShort();
						byte[] body=readPacket(reader, bodySize-2);
						dispatchPacket(body);
					}
				}
			}catch(Exception e){
			}
			// After shutdown the socket is already closed, so only a failure while still running
			// reports the loss here.
			if(running){
				disconnect();
			}
		}while(running&&service!=null&&--retries>0);
	}
	/**
	 * Eight bytes in all: length 8, command 2 and the 4-byte uid.
	 */
	public void sendHeartbeat() throws IOException {
		writer.writeShort(8);
		writer.writeShort(2);
		writer.writeInt(uid);
		writer.flush();
	}
	/**
	 * The write runs on its own thread so the caller never blocks on the socket; errors are
	 * dropped, leaving the missing ack to the service's check.
	 */
	public void startHeartbeat() {
		new Thread(){
			public void run(){
				try{
					sendHeartbeat();
				}catch(Exception e){}
			}
		}.start();
	}
	private void disconnect(){
		if(socket!=null){
			try{reader.close();}catch(Exception e){};
			try{writer.close();}catch(Exception e){};
			try{socket.close();}catch(Exception e){};
			reader=null;
			writer=null;
			socket=null;
		}
		if(service!=null){
			service.onConnectionLost();
		}
	}
	private void sendLogin() throws IOException {
		// Twelve bytes: length, command 1, uid and a zero int.
		writer.writeShort(12);
		writer.writeShort(1);
		writer.writeInt(uid);
		writer.writeInt(0);
		writer.flush();
	}
	/**
	 * Commands other than 2, 3 and 6 with mark 1 are ignored.
	 */
	private void dispatchPacket(byte[] packet) throws IOException{
		DataReader dataInput=new DataReader(new DataInputStream(new ByteArrayInputStream(packet)));
		int command = dataInput.readUnsignedShort();
		if (command == 2)
			handleAck(dataInput);
		else if(command == 3)
			handlePush(dataInput);
		else if(command == 6)
		{
			int mark = dataInput.readUnsignedShort();
			if(mark == 1)
				handleLogin(dataInput);
		}
	}
	private void handleAck(DataReader dataInput){
		if(service!=null){
			service.onHeartbeatAck();
		}
	}
	private void handleLogin(DataReader dataInput){
		try{
			int loginMark = dataInput.readUnsignedShort();
			int loginUid=dataInput.readInt();
			// A nonzero status or another uid throws, ending this attempt through run's catch.
			if(loginMark!=0||loginUid!=uid){
				throw new Exception("login fail loginMark: "+loginMark+" uid: "+loginUid);
			}
			if(service!=null){
				service.onConnected();
				// Restoring retries gives a later drop three fresh attempts.
				retries=3;
			}
		}catch(Throwable e){
			throw rethrow(e);
		}
	}
	/**
	 * After a 4-byte index, a short and two bytes are joined by '-', one byte is skipped, three
	 * bytes are joined by ':', and two ints are skipped; the rest of the packet is the UTF-8
	 * message.
	 */
	private void handlePush(DataReader dataInput) throws IOException {
		int index=dataInput.readInt();
		StringBuilder build = new StringBuilder();
		build.append(dataInput.readShort() + "-");
		build.append(dataInput.readByte() + "-");
		build.append(dataInput.readByte() + "-");
		dataInput.readByte();
		build.append(" ");
		build.append(dataInput.readByte() + ":");
		build.append(dataInput.readByte() + ":");
		build.append(dataInput.readByte() + ":");
		dataInput.readInt();
		dataInput.readInt();
		// For a byte-array stream this is exactly the unread rest of the packet.
		byte[] msg=new byte[dataInput.available()];
		dataInput.readBytes(msg);
		String messageBody=new String(msg,"utf-8");
		if(service!=null){
			service.deliverMessage(index,build.toString(),messageBody);
		}
	}
	private void fetchServerAddress(){
		try{
			Socket socket=new Socket();
			try{
				InetSocketAddress addr=new InetSocketAddress("push.market.example",9527);
				socket.connect(addr, 12000);
				DataReader input=new DataReader(new DataInputStream(socket.getInputStream()));
				DataWriter output = new DataWriter(new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), 4028)));
				// Request is length 4 and command 0x65; the reply must carry command 0x66, then
				// four address bytes and a 2-byte port.
				output.writeShort(0x4);
				output.writeShort(0x65);
				output.flush();
				byte[] body = readPacket(input, input.readUnsignedShort() - 2);
				DataReader response = new DataReader(new DataInputStream(new ByteArrayInputStream(body)));
				int command = response.readUnsignedShort();
				if (command != 0x66)
					throw new Exception("not a addr response command: " + command);
				int first = response.readUnsignedByte();
				int second = response.readUnsignedByte();
				int third = response.readUnsignedByte();
				int fourth = response.readUnsignedByte();
				int serverPort = response.readUnsignedShort();
				this.address = first + "." + second + "." + third + "." + fourth;
				this.port = serverPort;
			}finally {
				try{
					socket.close();
				}catch(Exception e){}
			}
		}catch(Throwable e){
			throw rethrow(e);
		}
	}
	
	private byte[] readPacket(DataReader dataInput, int bodySize) {
		byte[] body = new byte[bodySize];
		for (int offset = 0; offset < bodySize; offset += dataInput.readChunk(body, offset, bodySize - offset)) {
		}
		return body;
	}
	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}
}
