/*
 * Plain holder for the withdraw form: label texts for the account, amount and wallet sections, the
 * button text, a prefilled payee name and account, a video string and the list of wallets. Nothing
 * is validated or defaulted, so every field, the list included, may be null. The list and its
 * wallet objects are shared by reference, so a choice marked on a wallet is seen through this bean
 * too.
 */
package com.bo.hooked.wallet.api.bean;

import com.bo.hooked.common.bean.BaseBean;

import java.util.List;

/**
 * Withdraw form data: labels, the saved payee and the wallets one can withdraw to.
 */
public class WithdrawIDBean extends BaseBean {

    private String accountTitle;
    private String amountTitle;
    private String btnText;
    private String payeeAccount;
    private String payeeName;
    private String video;
    /**
     * getWalletList returns and setWalletList stores the list object itself. Edits to it or to its
     * wallets, such as setting checked, are visible to every holder of this bean.
     */
    private List<WithdrawWalletBean> walletList;
    private String walletTitle;

    public String getAccountTitle() {
        return accountTitle;
    }

    public String getAmountTitle() {
        return amountTitle;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public String getVideo() {
        return video;
    }

    public List<WithdrawWalletBean> getWalletList() {
        return walletList;
    }

    public String getWalletTitle() {
        return walletTitle;
    }

    public void setAccountTitle(String accountTitle) {
        this.accountTitle = accountTitle;
    }

    public void setAmountTitle(String amountTitle) {
        this.amountTitle = amountTitle;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setWalletList(List<WithdrawWalletBean> walletList) {
        this.walletList = walletList;
    }

    public void setWalletTitle(String walletTitle) {
        this.walletTitle = walletTitle;
    }
}
