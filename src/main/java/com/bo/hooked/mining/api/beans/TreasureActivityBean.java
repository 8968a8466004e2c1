/*
 * Holder for the treasure activity entrance. Title and image are for display, and action with
 * target describes what a tap opens, like RightFloatBean but with different field names.
 */
package com.bo.hooked.mining.api.beans;

import com.bo.hooked.common.bean.BaseBean;

/**
 * The treasure activity entrance on the mining page: title, image and where it leads.
 */
public class TreasureActivityBean extends BaseBean {

    private String action;
    private String image;
    private String target;
    private String title;

    public String getAction() {
        return action;
    }

    public String getImage() {
        return image;
    }

    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
