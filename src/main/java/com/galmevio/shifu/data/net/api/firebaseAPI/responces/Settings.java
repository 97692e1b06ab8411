package com.galmevio.shifu.data.net.api.firebaseAPI.responces;

import java.util.List;

/**
 * The app's remote settings record. appSettings and category are required: a record without them
 * fails where they are read.
 */
public class Settings {
    private String telegramLogFromInstance;
    private AppSettings appSettings;
    private Boolean authentication;
    private Category category;
    private List<City> city;

    public String getTelegramLogFromInstance() {
        return telegramLogFromInstance;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public Boolean getAuthentication() {
        return authentication;
    }

    public Category getCategory() {
        return category;
    }

    public List<City> getCity() {
        return city;
    }
}
