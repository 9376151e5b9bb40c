/*
 * Fetches download details for one request: it sends the configured request through the inherited
 * service, parses the reply bytes with DownloadInfoParser and returns the parsed info.
 */
package com.dorvevo.marketmob.download;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.net.DownloadWorker;
import com.dorvevo.marketmob.service.HttpApiService;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.service.http.RequestConfig;

public class DownloadInfoRequest extends HttpApiService {
    final DownloadWorker owner;

    public DownloadInfoRequest(DownloadWorker owner, AMApplication application, String name) {
        super(application, name);
        this.owner = owner;
    }

    public final DownloadInfo fetchInfo(RequestConfig config) throws ServiceException {
        byte[] response = this.sendRequest(config);
        DownloadInfoParser parser = new DownloadInfoParser(this);
        parser.parseBytes(response);
        // Null when the reply holds no item element.
        return parser.getInfo();
    }

    @Override
    protected String getApiUrl() {
        // Requests go to the server path held by the application.
        return this.app.getServerPath();
    }
}
