/*
 * Base for HTTP services. sendRequest resolves the request's host to an AddressInfo through the
 * address manager and asks the manager to refresh candidates. It then calls doRequest, which
 * builds a GET or POST, adds device and client headers, executes the request on a fresh HttpClient
 * and returns the body, gunzipped when the server marks it gzip. Subclasses supply the default
 * endpoint through getApiUrl, and sendRequest maps every failure to ServiceException.
 */
package com.dorvevo.marketmob.service;

import com.dorvevo.crypto.CipherUtil;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.AddressManager;
import com.dorvevo.marketmob.NetworkState;
import com.dorvevo.marketmob.config.ContextConfig;
import com.dorvevo.marketmob.config.MarketConfig;
import com.dorvevo.marketmob.service.http.RequestConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public abstract class HttpApiService {

    protected AMApplication app;
    protected MarketConfig languageSettings;
    protected ContextConfig deviceInfo;
    protected AddressManager addressResolver;
    protected final String serviceName;

    public HttpApiService(AMApplication app, String serviceName) {
        this.app = app;
        // deviceInfo holds the market config and languageSettings holds the base config.
        // applyHeaders reads device fields from the first and only the language mark from the
        // second.
        deviceInfo = app.getMarketConfig();
        languageSettings = app.getBaseConfig();
        addressResolver = app.getAddressManager();
        this.serviceName = serviceName;
    }

    /*
     * 读取返回的结果信息
     */
    private byte[] readResponse(HttpResponse response, boolean gzipped) throws IOException {
        // A response without an entity yields an empty array, not null. Otherwise the whole body
        // is buffered in memory, read 8 KB at a time.
        HttpEntity entity = response.getEntity();
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        if (entity != null) {
            BufferedInputStream in;
            if (gzipped) {
                /**
                 * 获取GZIP的压缩内容，包装成 GZIPInputStream 以供读取
                 */
                in = new BufferedInputStream(new GZIPInputStream(entity.getContent(), 4096), 8192);
            } else {
                in = new BufferedInputStream(entity.getContent(), 8192);
            }
            /**
             * 从输入流中读取数据
             */
            byte[] tmp = new byte[8192];
            int len = -1;
            while ((len = in.read(tmp, 0, tmp.length)) != -1) {
                byteOut.write(tmp, 0, len);
            }
        }
        return byteOut.toByteArray();
    }

    /*
     * gzip 压缩
     */
    private byte[] gzipCompress(byte[] content) {
        // Returns null if compression throws. doRequest treats null as a signal to send the body
        // uncompressed.
        byte[] compressedData = null;
        GZIPOutputStream gzipos = null;
        ByteArrayOutputStream fileOutStream = null;
        try {
            fileOutStream = new ByteArrayOutputStream();
            gzipos = new GZIPOutputStream(fileOutStream);
            gzipos.write(content);
            gzipos.flush();
            // finish writes the gzip trailer, so the bytes must be taken after it or the stream
            // would be incomplete.
            gzipos.finish();
            compressedData = fileOutStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                gzipos.close();
            } catch (Exception e2) {
            }
        }
        return compressedData;
    }

    /**
     * 获取url
     */
    protected abstract String getApiUrl();

    protected void applyHeaders(HttpRequestBase request, RequestConfig config) {
        StringBuffer buffer = new StringBuffer();
        // Session suffix, timestamp, channel, MAC and device id are joined as key=value pairs with
        // &. The string is then encrypted to hex and URL-encoded into the marketparams header.
        buffer.append("sessionid=" + app.getPackageSuffix())
                .append("&").append("ts=" + app.getTimestamp())
                .append("&").append("channel=" + app.getMarketConfig().getCid())
                .append("&").append("mac=" + deviceInfo.getMac())
                .append("&").append("device=" + deviceInfo.getImei());
        String deviceParamsCryptString = "";
        try {
            deviceParamsCryptString =
                    URLEncoder.encode(CipherUtil.encryptToHex("YOUR_ENCRYPTION_KEY", buffer.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setHeader("marketparams", deviceParamsCryptString);
        request.setHeader("peer", String.valueOf(app.getAppLabelResId()));
        request.setHeader("clientmarket", String.valueOf(app.getVersionCode()));
        request.setHeader("Accept-Encoding", "gzip");
        request.setHeader("pv", deviceInfo.getProtocolVersion());
        request.setHeader("model", deviceInfo.getModel());
        request.setHeader("nettype", NetworkState.getCachedExtraInfo(app));
        request.setHeader("netcode", String.valueOf(NetworkState.getNetworkType(app)));
        request.setHeader("mktvername", deviceInfo.getVersion());
        request.setHeader("resolution", deviceInfo.getResolution());
        request.setHeader("density", deviceInfo.getDensity());
        request.setHeader("sdkversion", deviceInfo.getSdkVersion());
        request.setHeader("vender", deviceInfo.getVid());
        request.setHeader("authorizations", deviceInfo.getAuthorization());
        request.setHeader("applang", String.valueOf(languageSettings.getAppLangMark()));
        request.setHeader("abi", deviceInfo.getAbi());

        // Per-request headers are applied last. Because setHeader replaces existing values, they
        // override any default header with the same name.
        if (config.getHeaders() != null) {
            for (Map.Entry<String, String> entry : config.getHeaders().entrySet()) {
                request.setHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    protected void applyTimeouts(HttpParams params, RequestConfig config) {
        // A timeout of zero or less falls back to 20000 ms. For example, the selector's 10000 is
        // kept, while an unset 0 becomes 20000.
        params.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                config.getConnectTimeout() > 0 ? config.getConnectTimeout()
                        : 20000);
        params.setParameter(HttpConnectionParams.SO_TIMEOUT,
                config.getTimeout() > 0 ? config.getTimeout()
                        : 20000);
    }

    /**
     * 发送请求，返回响应内容
     */
    protected final byte[] sendRequest(RequestConfig config) throws ServiceException {
        try {
            String urlString;
            // When the config has no URL, the subclass's getApiUrl is used and written back into
            // the config, because doRequest reads the URL only from the config.
            if (config.getServiceUrl() == null) {
                urlString = getApiUrl();
                config.setServiceUrl(urlString);
            } else {
                urlString = config.getServiceUrl();
            }
            URI uri = new URI(urlString);
            String domain = uri.getHost();
            // A URL without a host, such as a relative path, cannot be mapped to an address and
            // fails with code 5.
            if (domain == null) {
                throw new ServiceException(5,
                        "请求的URL没有domain, urlStrl: " + urlString);
            }
            AddressInfo addressInfo = addressResolver.getAddress(domain);
            // Refreshing addresses is best effort. Any error is printed, and the request still
            // goes to the address already resolved.
            try {
                String service = getDefaultUrl();
                addressResolver.refreshAddress(addressInfo, service, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return doRequest(config, addressInfo);
        } catch (Exception e) {
            e.printStackTrace();
            // A ServiceException, or one wrapped as the cause, passes through unchanged. A
            // SocketException becomes code 20, and anything else becomes code 5.
            if (e instanceof ServiceException) {
                throw (ServiceException) e;
            } else if (e.getCause() instanceof ServiceException) {
                throw (ServiceException) e.getCause();
            } else if (e instanceof SocketException) {
                throw new ServiceException(20, "网络异常，请检查网络连接。", e);
            } else {
                throw new ServiceException(5, "处理异常", e);
            }
        }
    }

    /**
     * Runs one request on a new client that is shut down in finally, so no connection outlives the
     * call. AddressProbeThread also calls it directly to aim a request at a specific address.
     */
    final byte[] doRequest(RequestConfig config, AddressInfo addressInfo) throws Exception {
        DefaultHttpClient httpClient = null;
        try {
            httpClient = NetworkState.createHttpClient(app);
            // The retry handler is installed only when the config asks for it; the selector's
            // probe config turns it off.
            if (config.isRetryOnError()) {
                httpClient
                        .setHttpRequestRetryHandler(new NetworkRetryHandler(this));
            }
            applyTimeouts(httpClient.getParams(), config);

            String urlstr = config.getServiceUrl();
            // With a bound host, the domain after // in the URL is swapped for the address. For
            // example, //domain/path becomes //address/path.
            if (addressInfo.isBindHost()) {
                urlstr = urlstr.replace("//" + addressInfo.getDomain(), "//"
                        + addressInfo.getAddress());
            }

            HttpRequestBase request;
            if (config.getQuery() != null) {
                // The tt timestamp is added only when a query is present, so each such URL differs
                // from the last.
                urlstr += "?" + config.getQuery() + "&tt=" + System.currentTimeMillis();
            }

            // A non-null body makes the request a POST; otherwise it is a GET.
            if (config.getBody() != null) {
                request = new HttpPost(urlstr);
                byte[] httpContent = config.getBody();
                // When gzip is enabled, only bodies over 2048 bytes are compressed. post-gzip is
                // set only if compression succeeded, so the header matches the bytes actually
                // sent.
                if (config.isUseGzip() && httpContent.length > 2048) {
                    byte[] gzipcontent = gzipCompress(httpContent);
                    if (gzipcontent == null) {
                        gzipcontent = config.getBody();
                    } else {
                        request.setHeader("post-gzip", "gzip");
                    }
                    httpContent = gzipcontent;
                }
                ((HttpPost) request).setEntity(new ByteArrayEntity(httpContent));
            } else {
                request = new HttpGet(urlstr);
            }

            // The Host header restores the domain name that the URL rewrite replaced, so the
            // server still sees the original host.
            if (addressInfo.isBindHost()) {
                request.setHeader("host", addressInfo.getDomain());
            }
            applyHeaders(request, config);
            HttpResponse response = httpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200, including other 2xx codes, is thrown as code 5 with the
            // status attached.
            if (statusCode != HttpStatus.SC_OK) {
                throw new ServiceException(5, statusCode,"处理异常");
            }
            // 判断GZIP编码
            byte[] buff;
            // Only an exact gzip Content-Encoding value triggers decompression; any other encoding
            // is returned as raw bytes.
            Header contentEncoding = response.getFirstHeader(HTTP.CONTENT_ENCODING);
            if (contentEncoding != null
                    && contentEncoding.getValue().equals("gzip")) {
                buff = readResponse(response, true);
            } else {
                buff = readResponse(response, false);
            }
            return buff;
        } catch (Exception e) {
            throw e;
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * This URL is passed to refreshAddress on every sendRequest. Subclasses may override it.
     */
    protected String getDefaultUrl() {
        return "http://market.example/service/api2.php?qt=5301";
    }
}
