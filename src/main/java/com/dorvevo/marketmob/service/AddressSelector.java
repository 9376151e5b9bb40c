/*
 * Races candidate addresses by starting one AddressProbeThread per address and returns the first
 * address whose probe succeeds. The winning probe calls onResult, which stores the address,
 * interrupts the other probes and sets resultReady. race polls that flag every 15 ms, for at most
 * 1000 rounds, and stops early once all probes have counted down the latch.
 */
package com.dorvevo.marketmob.service;

import com.dorvevo.marketmob.service.http.RequestConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AddressSelector {

    HttpApiService service;

    String url;

    public AddressSelector(HttpApiService service, String urlString) {
        this.service = service;
        url = urlString;
    }

    private volatile boolean finished;

    private volatile boolean resultReady;

    private volatile AddressInfo result;

    private List threads = new ArrayList();

    RequestConfig buildRequest(String url) {
        RequestConfig c = new RequestConfig();
        c.setRetryOnError(false);
        // Probes use 10-second connect and read timeouts and no retries, so a slow address loses
        // rather than holding up the race.
        c.setConnectTimeout(10000);
        c.setTimeout(10000);
        c.setServiceUrl(url);
        return c;
    }

    private synchronized void markFinished() {
        finished = true;
    }

    synchronized void onResult(AddressInfo address) {
        if (!finished) {
            finished = true;
            result = address;
            for (Iterator iterator = threads.iterator(); iterator.hasNext();) {
                Thread t = (Thread) iterator.next();
                if (t != Thread.currentThread()) {
                    t.interrupt();
                }
            }
            resultReady = true;
        }
    }

    public AddressInfo race(List addresses) {
        CountDownLatch latch = new CountDownLatch(addresses.size());
        // Threads are started and registered while holding the monitor. A fast probe's
        // synchronized onResult therefore waits until every thread is in the list it interrupts.
        synchronized (this) {
            for (int i = 0; i < addresses.size(); i++) {
                AddressProbeThread t =
                        new AddressProbeThread(this, latch, (AddressInfo) addresses.get(i));
                t.start();
                threads.add(t);
            }
        }
        int rounds = 1000;
        while (!resultReady && rounds-- > 0 && latch.getCount() > 0) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Once finished is set, later results are ignored. result stays null if no probe succeeded
        // in time, or if the list was empty, since a latch of zero ends the loop at once.
        markFinished();
        return result;
    }
}
