/*
 * Android service that owns at most one PushThread connection and publishes its state. A
 * PUSH_REQUIRE_CONNECT start intent sets the client uid and, when it is nonzero, starts a thread
 * through checkActiveNetwork and onNetworkChanged; the thread calls back onConnecting,
 * onConnected, onConnectionLost, onHeartbeatAck and deliverMessage, which update PushState and
 * broadcast it. scheduleCheck sends a heartbeat and posts message -1111, so PushHandler can tear
 * the connection down if heartbeatAnswered is still false by then. While connected, a repeating
 * alarm broadcasts the ping action every fifteen minutes to a receiver this service registers.
 */
package com.dorvevo.marketmob.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.SystemClock;

public class PushService extends Service {
	/**
	 * Package-visible because PushHandler reads it; cleared by scheduleCheck and set by
	 * onHeartbeatAck.
	 */
	boolean heartbeatAnswered;
	private boolean networkUp;
	private String networkType;
	private String networkExtraInfo;
	/**
	 * Zero means no client, and startPushThread will not open a connection for it.
	 */
	private int clientUid;
	private PushState pushState;
	private PushReceiver networkReceiver ;
	private PushThread pushThread;
	private PushHandler handler;
	private int threadSerial;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Feeds the current active network through onNetworkChanged as if it had just changed; any
	 * failure is only printed.
	 */
	void checkActiveNetwork(){
		try{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		onNetworkChanged(info);
		}catch(Exception e){e.printStackTrace();}
	}
	void onNetworkChanged(NetworkInfo info){
		// States other than DISCONNECTED and CONNECTED, such as connecting, leave the fields and
		// the thread unchanged.
		if (info == null||info.getState()==NetworkInfo.State.DISCONNECTED){
			networkUp = false;
			networkType = " 无 ";
			networkExtraInfo = " 无 ";
			stopPushThread();
		}else if(info.getState()==NetworkInfo.State.CONNECTED){
			networkUp = true;
			networkType = info.getTypeName();
			networkExtraInfo = info.getExtraInfo();
			startPushThread(clientUid);
		}
	}

	/**
	 * With a live thread, shutdown runs its disconnect while the thread still holds this service,
	 * so onConnectionLost broadcasts; with none, the state is broadcast directly so listeners
	 * still get an answer.
	 */
	void stopPushThread() {
		if(pushThread!=null){
			pushThread.shutdown();
			pushThread=null;
		}else{
			broadcastState();
		}
	}

	private void startPushThread(int clientUid) {
		if(clientUid!=0){
			// Stopping first keeps a single connection alive when the network reports connected
			// again.
			stopPushThread();
			pushThread=new PushThread(this,clientUid,"服务线程："+(threadSerial++)+" ");
			pushThread.start();
		}else{
			stopPushThread();
		}
	}

	@Override
	public void onCreate() {
		// Handler and state exist before the receiver is registered, so early broadcasts find them
		// ready.
		handler=new PushHandler(this);
		pushState=new PushState();
		pushState.setState("disconnected");
		networkReceiver=new PushReceiver(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.dorvevo.marketmob.PING_PUSH_SERVER");
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(networkReceiver, filter);
	}
	@Override
	public void onDestroy() {
		if(networkReceiver!=null){
			unregisterReceiver(networkReceiver);
			
		}
		// Drops a pending heartbeat check so it cannot fire after teardown.
		handler.removeMessages(-1111);
		stopPushThread();
		cancelAlarm();
	}
	@Override
	public void onStart(Intent intent,int startId) {
		if(intent!=null){
			String action=intent.getAction();
			if("com.dorvevo.marketmob.PUSH_REQUIRE_CONNECT".equals(action)){
				// A missing extra yields uid 0, which only reports the current state without
				// connecting.
				clientUid=intent.getIntExtra("client_uid", 0);
				if(clientUid!=0){
					checkActiveNetwork();
				}else{
					broadcastState();
				}
			}else if("com.dorvevo.marketmob.PUSH_REQUIRE_DISCONNECT".equals(action)){
				stopPushThread();
			}else if("com.dorvevo.marketmob.PUSH_REQUIRE_CLIENT_STATE".equals(action)){
				broadcastState();
			}
		}
	}
	/**
	 * The body's text before the first ';' must be "key=action"; for "act=X;hello" the intent
	 * action is X and "hello" goes in push_msg_data. A body with no ';' or '=' throws, and the
	 * error is only printed.
	 */
	public void deliverMessage(int index, String time, String messageBody) {
		try{

			int end=messageBody.indexOf(";");
			String action = messageBody.substring(0,end).split("=")[1];
			String message = messageBody.substring(end+1);
			Intent intent = new Intent(action);
			intent.setPackage(getApplicationContext().getPackageName());
			intent.putExtra("push_msg_data", message);
			startService(intent);
		}catch(Exception e){e.printStackTrace();}
	}

	public void onConnected() {
		pushState.setLastConnectTime(System.currentTimeMillis());
		pushState.setState("connected");
		broadcastState();
		// The alarm is tied to the connected state; onConnectionLost cancels it.
		scheduleAlarm();
	}

	public void onConnecting() {
		pushState.setState("connecting");
		broadcastState();
	}

	public void onConnectionLost() {
		pushState.setLastDisconnectTime(System.currentTimeMillis());
		// Online time counts only if the state was connected: connected at 1000 ms and lost at
		// 61000 ms adds 60000, while a lost attempt still in connecting adds 0.
		long onlineTime="connected".equals(pushState.getState())?pushState.getLastDisconnectTime()-pushState.getLastConnectTime():0;
		if(onlineTime>pushState.getMaxInline()){
			pushState.setMaxInline(onlineTime);
		}
		pushState.setTotalInline(onlineTime+pushState.getTotalInline());
		pushState.setState("disconnected");
		broadcastState();
		cancelAlarm();
	}
	public void onHeartbeatAck() {
		heartbeatAnswered=true;
	}
	/**
	 * delay is in milliseconds; with no thread, startHeartbeat throws a NullPointerException and
	 * the catch cancels the alarm instead.
	 */
	void scheduleCheck(int delay){
		try{
			handler.removeMessages(-1111);
			heartbeatAnswered=false;
			pushThread.startHeartbeat();
			handler.sendEmptyMessageDelayed(-1111, delay);
		}catch(Exception e){
			cancelAlarm();
		}
	}
	/**
	 * Connecting broadcasts only the state; other states add totals that include the live session,
	 * so a stored total of 60000 with a connection 5000 ms old reports 65000, and the reported
	 * maximum is the larger of the stored one and 5000.
	 */
	public void broadcastState() {
		Intent intent=new Intent("com.dorvevo.marketmob.ACTION_PUSH_CLIENT_STATE");
		intent.setPackage(getPackageName());
		intent.putExtra("state_push", pushState.getState());
		if("connecting".equals(pushState.getState())){
			sendBroadcast(intent);
		}else{
			long last=0;
			if("connected".equals(pushState.getState())){
				last=System.currentTimeMillis()-pushState.getLastConnectTime();
			}
			intent.putExtra("state_push_total_inline", last+pushState.getTotalInline());
			intent.putExtra("state_push_max_inline", pushState.getMaxInline()<last?last:pushState.getMaxInline());
			intent.putExtra("state_push_last_inline", pushState.getLastConnectTime());
			intent.putExtra("state_push_last_outline", pushState.getLastDisconnectTime());
			sendBroadcast(intent);
		}
	}
	private void scheduleAlarm(){
		AlarmManager am=(AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent =new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("com.dorvevo.marketmob.PING_PUSH_SERVER");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		// First ping comes fifteen minutes after connecting; ELAPSED_REALTIME alarms do not wake a
		// sleeping device.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, sender);
	}

	private void cancelAlarm() {
		AlarmManager am=(AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent =new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("com.dorvevo.marketmob.PING_PUSH_SERVER");
		// Rebuilds the same intent with request code 0 so the PendingIntent matches the one
		// scheduleAlarm set and cancel removes it.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		am.cancel(sender);
	}
}
