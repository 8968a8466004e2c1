/*
 * Holds six URL strings, each read and written through a plain getter and setter. Values arrive
 * only through the setters, and nothing here checks that a string is a well-formed URL or supplies
 * a default. Any of them may therefore be null.
 */
package com.bo.hooked.service.config.bean;

import com.bo.hooked.common.bean.BaseBean;

public class H5InfoBean extends BaseBean {

    private String academyUrl;

    private String airdropUrl;

    /**
     * Stored separately from walletUrl; this class does not choose between the two.
     */
    private String enWalletUrl;

    private String inviteUrl;

    private String toDaMoonUrl;

    private String walletUrl;

    public String getAcademyUrl() {
        return academyUrl;
    }

    public String getAirdropUrl() {
        return airdropUrl;
    }

    public String getEnWalletUrl() {
        return enWalletUrl;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public String getToDaMoonUrl() {
        return toDaMoonUrl;
    }

    public String getWalletUrl() {
        return walletUrl;
    }

    public void setAcademyUrl(String academyUrl) {
        this.academyUrl = academyUrl;
    }

    public void setAirdropUrl(String airdropUrl) {
        this.airdropUrl = airdropUrl;
    }

    public void setEnWalletUrl(String enWalletUrl) {
        this.enWalletUrl = enWalletUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public void setToDaMoonUrl(String toDaMoonUrl) {
        this.toDaMoonUrl = toDaMoonUrl;
    }

    public void setWalletUrl(String walletUrl) {
        this.walletUrl = walletUrl;
    }
}
