/*
 * Holds one candidate address for a domain together with its probe results: a priority value, a
 * host-binding flag, the measured access delay, the time of the last check and a flag asking for a
 * new probe. The probe fields are volatile, so a write from one thread is visible to readers on
 * other threads. Each setter writes a single field on its own, so a reader may see a delay and a
 * check time that were written by different updates.
 */
package com.dorvevo.marketmob.service;

import java.io.Serializable;

public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
    private String domain;
    /**
     * Priority taken from the four-argument constructor; the two-argument constructor leaves it at
     * 0.
     */
    private int nice;
    private volatile boolean bindHost;
    // 访问此域名所用的时间
    private volatile long delayTime;
    // 最近一次测试的时间
    private volatile long checkTime;
    // 是否需要重新探测地址
    private volatile boolean recheck;

    public AddressInfo(String domain, String address, int priority, boolean ip) {
        this.domain = domain;
        this.address = address;
        nice = priority;
        bindHost = ip;
    }

    /**
     * Leaves the address null, nice, delayTime and checkTime at 0 and recheck false until setters
     * fill them.
     */
    public AddressInfo(String domain, boolean ip) {
        this.domain = domain;
        bindHost = ip;
    }

    public String getAddress() {
        return address;
    }

    public void setNice(int nice) {
        this.nice = nice;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBindHost(boolean bindHost) {
        this.bindHost = bindHost;
    }

    public String getDomain() {
        return domain;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setRecheck(boolean recheck) {
        this.recheck = recheck;
    }

    public int getNice() {
        return nice;
    }

    public boolean isBindHost() {
        return bindHost;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public boolean isRecheck() {
        return recheck;
    }

    @Override
    public String toString() {
        // Prints every field, so an unset address appears as the text null.
        return "AddressInfo [address=" + address + ", domain=" + domain + ", nice=" + nice
                + ", bindHost=" + bindHost + ", delayTime=" + delayTime + ", checkTime="
                + checkTime + ", recheck=" + recheck + "]";
    }

}
