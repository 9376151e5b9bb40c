/*
 * Holds mutable data for one download: an id, an integer type and a URL. Setters write each field,
 * getters read type and URL, and toString prints the id and URL.
 */
package com.dorvevo.marketmob.download;

public class DownloadInfo {
    /**
     * Read only by toString, since no getter exposes it.
     */
    private long aid;
    private int type;
    private String downUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getDownUrl() {
        return this.downUrl;
    }

    @Override
    public String toString() {
        // The type field is not part of this text.
        return "DownloadInfo [aid=" + this.aid + ", downUrl=" + this.downUrl + "]";
    }
}
