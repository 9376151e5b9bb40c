/*
 * Sends a request's packet as an HTTP POST body and hands a 2xx response body back to the request
 * for handling. upload takes the URL and packet from the ApiRequest, creates a one-shot instance
 * and calls post. post picks a direct or proxied connection using isProxyNeeded and the
 * application context from Config. post stores the response bytes in an instance field that upload
 * then reads, so the two calls must run in that order on the same instance.
 */
package com.nd.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class HttpUploader 
{


    private String url;
    private byte[] responseBody;

    private  static final int READ_TIMEOUT = 15 * 1000;
    private  static final int CONNECT_TIMEOUT = 25 * 1000;

    public HttpUploader(String url)
    {
        this.url = url;
    }
    
    /**
     * Returns true only for an active non-wifi network that either has a CDMA subtype with a
     * system default proxy host and port set, or whose extra info contains "wap"; a null context,
     * service or network gives false.
     */
    private static boolean isProxyNeeded(Context context) 
    {
		if (context == null)
			return false;

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;

		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			String networkType = info.getTypeName().toLowerCase();
			if (!"wifi".equals(networkType)) {
				String subtypeName = info.getSubtypeName().toLowerCase();
				if (subtypeName.contains("cdma")) {
					String proxyName = android.net.Proxy.getDefaultHost();
					int proxyPort = android.net.Proxy.getDefaultPort();
					if (proxyName != null && proxyPort != -1)
						return true;
				} else {
					String extraInfo = info.getExtraInfo();
					if (extraInfo != null) {
						if (extraInfo.contains("wap"))
							return true;
					}
				}
			}
		}

		return false;
	}
 
    /**
     * Returns true when there is no packet to send, the request's own verdict on a 2xx body, or
     * false for any other status, including -1 from a failed post.
     */
    public static boolean upload(ApiRequest request)
    {
        boolean result = true;
        HttpUploader client = new HttpUploader(request.toUrl());
        byte[] postData = request.buildPacket();
        if(postData != null)
        {
            int code = client.post(postData);
            // Accepts 200 through 299; for example 204 passes, while 304 is logged and counts as a
            // failure.
            if(code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE )
            {
                result = request.handleResponse(client.responseBody);
            }
            else
            {
                Log.d("AppStats", String.format("Action %d, Http Status %d", request.getAction(), code));
                result = false;
            }
        }

        return result;
    }

    /**
     * Returns the HTTP status, or -1 if any exception occurs; responseBody is set only for a 2xx
     * reply.
     */
    public int post(byte[] data)
    {
        int code = -1;

        HttpURLConnection con = null;

        try
        {
            URL u = new URL(url);

            if( !isProxyNeeded(Config.appContext))
            {
                con = (HttpURLConnection) u.openConnection();
            }
            else
            {
                String proxyHost = android.net.Proxy.getDefaultHost();
                int proxyPort = android.net.Proxy.getDefaultPort();
                // The proxy is looked up again here; if the host or port is missing, the
                // connection falls back to direct.
                if(proxyHost != null && proxyPort != -1)
                {
                    java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                    con = (HttpURLConnection) u.openConnection(proxy);
                }
                else
                {
                    con = (HttpURLConnection) u.openConnection();
                }
            }

            con.setRequestMethod("POST");
            con.setConnectTimeout(CONNECT_TIMEOUT);
            con.setReadTimeout(READ_TIMEOUT);
            con.setAllowUserInteraction(false);
            con.setRequestProperty("Content-Type", "application/octet-stream");
            con.setRequestProperty("Connection", "close");
            con.setRequestProperty("Content-Length", Integer.toString(data.length));
            con.setUseCaches (false);
            con.setDoInput(true);
            con.setDoOutput(true);

            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            dos.write(data);
            dos.flush();
            dos.close();

            code = con.getResponseCode();
            if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE)
            {
                InputStream is = con.getInputStream();
                int contentLength = con.getContentLength();
                // An unknown length of -1 gives a 1024-byte starting buffer, which grows as the
                // loop appends.
                if (contentLength < 0)
                    contentLength = 1024;

                ByteArrayBuffer baf = new ByteArrayBuffer(contentLength);
                int current = 0;
                byte[] buf = new byte[256];
                while ((current = is.read(buf)) != -1)
                    baf.append(buf, 0, current);

                is.close();

                responseBody = baf.toByteArray();
                Logger.log("AppStats", String.format("Receive bytes:%d",responseBody.length));
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            // Resetting code means an exception raised after the status was read still reports
            // failure.
            code = -1;
        }
        finally
        {
            if(con != null)
            {
                con.disconnect();
            }
        }
        return code;
    }
}
