/*
 * Response payload for the exam list endpoint: an optional banner image URL and the list of exam
 * sessions, both rendered by AnswerFragment.
 */
package com.bo.hooked.answer.api.bean;

import com.bo.hooked.common.bean.BaseBean;

import java.util.List;

public class AnswerInfoBean extends BaseBean {

    private String bannerUrl;
    private List<AnswerSessionBean> examList;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public List<AnswerSessionBean> getExamList() {
        return examList;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setExamList(List<AnswerSessionBean> examList) {
        this.examList = examList;
    }

}
