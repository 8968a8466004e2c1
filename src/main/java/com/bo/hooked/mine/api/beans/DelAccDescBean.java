/*
 * Holds a title and content with getters only; with no setters here, both read null unless filled
 * from outside this class.
 */
package com.bo.hooked.mine.api.beans;

import com.bo.hooked.common.bean.BaseBean;

/**
 * The delete-account description, parsed from DelAccResBean.dictValue.
 */
public class DelAccDescBean extends BaseBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
