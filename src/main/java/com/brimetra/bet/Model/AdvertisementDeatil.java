package com.brimetra.bet.Model;

/**
 * The ad that unlocks a post: its id and video address.
 */
public class AdvertisementDeatil {

    private String id;
    /**
     * The ad's video address, kept as text; null until set.
     */
    private String ad_files;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAd_files() {
        return ad_files;
    }

    public void setAd_files(String ad_files) {
        this.ad_files = ad_files;
    }
}
