/*
 * One string field with a getter and a setter; it stays raw text until a caller parses it.
 */
package com.bo.hooked.mine.api.beans;

import com.bo.hooked.common.bean.BaseBean;

/**
 * Reply of the delete-account description call; dictValue holds the description as JSON.
 */
public class DelAccResBean extends BaseBean {

    private String dictValue;

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }
}
