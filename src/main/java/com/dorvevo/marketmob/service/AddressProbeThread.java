/*
 * Times one probe against a single candidate address. It sends the selector's request through that
 * address, parses the reply as XML, stores the elapsed milliseconds on the address and offers it
 * to the selector. Failures are only printed, and the shared latch is counted down in every case
 * so the selector can stop waiting.
 */
package com.dorvevo.marketmob.service;

import com.dorvevo.marketmob.service.http.RequestConfig;
import com.dorvevo.marketmob.service.http.XmlConfigHandler;

import java.util.concurrent.CountDownLatch;

class AddressProbeThread extends Thread {
    final AddressSelector owner;

    private CountDownLatch latch;
    private AddressInfo address;

    public AddressProbeThread(AddressSelector selector, CountDownLatch latch, AddressInfo address) {
        super();
        this.owner = selector;
        this.latch = latch;
        this.address = address;
    }

    @Override
    public void run() {
        try {

            long delay = System.currentTimeMillis();
            RequestConfig request = owner.buildRequest(owner.url);
            byte[] bytes = owner.service.doRequest(request, address);
            XmlConfigHandler parser = new XmlConfigHandler();
            // Parsing happens before the timer stops. A reply that is not valid XML throws here,
            // so that address is never reported as a result.
            parser.parseBytes(bytes);
            delay = System.currentTimeMillis() - delay;
            address.setDelayTime(delay);
            owner.onResult(address);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            latch.countDown();
        }
    }
}
