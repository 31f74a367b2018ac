/*
 * Settings read from the remote panel: player or downloader mode, Goear or SoundCloud, the ad
 * networks and their ids, the cross-promotion texts and the SoundCloud client ids. Gson fills the
 * private fields by their names, so a field the JSON lacks stays false or null. Renaming a field
 * changes both what is read and what ControlPanelManager saves.
 */
package com.bellalia.musicamp3wo.entity;

/**
 * The remote control panel, as Gson reads it.
 */
public class ControlPanelJson {

    /**
     * When false, PlayCloudActivity adds the client id to each stream URL.
     */
    private boolean useGoear;
    /**
     * "PLAYER" or "DOWNLOADER".
     */
    private String playerOrDownloader;
    /**
     * Compared by GodActivity.getAdGenerator with STARTAPP, APPNEXT and MOBILECORE; any other
     * value gives no banner.
     */
    private String bannerType;
    private String bannerId;
    private String interstitialType;
    private String interstitialId;
    private String messageCrossPromotion;
    private String crossPromotion;
    /**
     * SoundCloud client ids, comma-separated.
     */
    private String soundCloudId;
    /**
     * URL to which one SoundCloud id is appended to test it.
     */
    private String urlSoundCloudTest;

    public boolean useGoear() {
        return useGoear;
    }

    public String getPlayerOrDownloader() {
        return playerOrDownloader;
    }

    public String getBannerType() {
        return bannerType;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getInterstitialType() {
        return interstitialType;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public String getMessageCrossPromotion() {
        return messageCrossPromotion;
    }

    public String getCrossPromotion() {
        return crossPromotion;
    }

    public String getSoundCloudId() {
        return soundCloudId;
    }

    /**
     * The only setter: AppHost.savePanel uses it to put one known id in place of the panel's list.
     */
    public void setSoundCloudId(String soundCloudId) {
        this.soundCloudId = soundCloudId;
    }

    public String getUrlSoundCloudTest() {
        return urlSoundCloudTest;
    }
}
