/*
 * Groups the startup configuration into one object: a string-to-string map in abConfig, two
 * UrlWhiteList instances, a rate string, and nested beans for H5 links, reporting, resources and
 * the webpack settings. The only constructor requires a WebpackConfigBean, so the class has no
 * no-argument constructor. bridgeWhitList and urlWhitList have getters but no setters in this
 * class.
 */
package com.bo.hooked.service.config.bean;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.service.browser.bean.UrlWhiteList;
import com.bo.hooked.service.browser.bean.WebpackConfigBean;

import java.util.Map;

public class AppInitConfig extends BaseBean {

    /**
     * Pins the Java serialization version; change it when a field change makes instances
     * serialized earlier incompatible.
     */
    private static final long serialVersionUID = 2024255331531772781L;

    private Map<String, String> abConfig;

    private UrlWhiteList bridgeWhitList;

    private String exchangeIDR;

    private H5InfoBean h5;

    private ReportConfig report;

    private ResConfigBean resource;

    private UrlWhiteList urlWhitList;

    private WebpackConfigBean webpackCfg;

    public AppInitConfig(WebpackConfigBean webpackCfg) {
        this.webpackCfg = webpackCfg;
    }

    public Map<String, String> getAbConfig() {
        return abConfig;
    }

    public UrlWhiteList getBridgeWhitList() {
        return bridgeWhitList;
    }

    public String getExchangeIDR() {
        return exchangeIDR;
    }

    public H5InfoBean getH5() {
        return h5;
    }

    public ReportConfig getReport() {
        return report;
    }

    public ResConfigBean getResource() {
        return resource;
    }

    /**
     * Returns the urlWhitList field; the getter and the field are spelled differently.
     */
    public UrlWhiteList getUrlWhiteList() {
        return urlWhitList;
    }

    public WebpackConfigBean getWebpackCfg() {
        return webpackCfg;
    }

    public void setAbConfig(Map<String, String> abConfig) {
        this.abConfig = abConfig;
    }

    public void setExchangeIDR(String exchangeIDR) {
        this.exchangeIDR = exchangeIDR;
    }

    public void setH5(H5InfoBean h5) {
        this.h5 = h5;
    }

    public void setReport(ReportConfig report) {
        this.report = report;
    }

    public void setResource(ResConfigBean resource) {
        this.resource = resource;
    }

    public void setWebpackCfg(WebpackConfigBean webpackCfg) {
        this.webpackCfg = webpackCfg;
    }
}
