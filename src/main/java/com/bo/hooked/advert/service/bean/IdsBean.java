/*
 * Plain holder for an ad unit's channel and id, as handed to ad listener callbacks; both start
 * null, and the setters accept any value.
 */
package com.bo.hooked.advert.service.bean;

import com.bo.hooked.common.bean.BaseBean;

/**
 * One ad unit of an ad placement: the ad network channel and its unit id.
 */
public class IdsBean extends BaseBean {

    private String channel;
    private String id;

    public String getChannel() {
        return channel;
    }

    public String getId() {
        return id;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setId(String id) {
        this.id = id;
    }
}
