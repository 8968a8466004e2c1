/*
 * Holder for a popup the server asks for. template names the template to use, and data is a plain
 * Object, so a reader must cast or convert it to fit that template.
 */
package com.bo.hooked.service.dialog.bean;

import com.bo.hooked.common.bean.BaseBean;

/**
 * A popup the server asks to show: its code, id, template and the template's data.
 */
public class PopupBean extends BaseBean {

    private String code;
    /**
     * Untyped, because its shape depends on template.
     */
    private Object data;
    private String id;
    private String template;

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public String getTemplate() {
        return template;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
