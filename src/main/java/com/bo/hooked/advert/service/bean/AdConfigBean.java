/*
 * Holds one ad configuration entry: a code, untyped extra data, a list of IdsBean, and a status
 * string that is exposed only as an enabled flag.
 */
package com.bo.hooked.advert.service.bean;

import android.text.TextUtils;

import com.bo.hooked.common.bean.BaseBean;

import java.util.List;

public class AdConfigBean extends BaseBean {

    private static final String ENABLE_STATUS = "1";

    private String code;
    private Object extra;
    private List<IdsBean> ids;
    /**
     * Defaults to the enabled value, so an entry whose status is never set reports as enabled.
     */
    private String status = ENABLE_STATUS;

    public String getCode() {
        return code;
    }

    public Object getExtra() {
        return extra;
    }

    public List<IdsBean> getIds() {
        return ids;
    }

    /**
     * True only when status equals "1"; a status explicitly set to null or any other value reads
     * as disabled.
     */
    public boolean getStatus() {
        return TextUtils.equals(status, ENABLE_STATUS);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setIds(List<IdsBean> ids) {
        this.ids = ids;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
