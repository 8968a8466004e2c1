/*
 * Describes one exam session with plain string fields; AnswerFragment binds its name, title, start
 * time and jackpot to a list row and uses its target URL for the start button.
 */
package com.bo.hooked.answer.api.bean;

import com.bo.hooked.common.bean.BaseBean;

public class AnswerSessionBean extends BaseBean {

    private String id;
    private String type;
    private String examName;
    private String examTitle;
    /**
     * Shown as-is as the amount text; nothing here parses it as a number.
     */
    private String jackpot;
    /**
     * AnswerFragment parses this with the pattern yyyy-MM-dd HH:mm:ss, both to display HH:mm and
     * to decide whether the session has started; a value that cannot be parsed into a date
     * displays as --.
     */
    private String startTime;
    private String endTime;
    /**
     * Every field is stored as a string, so any counting or arithmetic on these counts requires
     * parsing them first.
     */
    private String passCount;
    private String totalCount;
    /**
     * Opened through the router only when it is non-empty and the start time has already passed.
     */
    private String targetUrl;
    private String healthPoint;

    public String getEndTime() {
        return endTime;
    }

    public String getExamName() {
        return examName;
    }

    public String getExamTitle() {
        return examTitle;
    }
    public String getHealthPoint(){return healthPoint;}

    public String getId() {
        return id;
    }

    public String getJackpot() {
        return jackpot;
    }

    public String getPassCount() {
        return passCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getType() {
        return type;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public void setHealthPoint(String healthPoint) {
        this.healthPoint = healthPoint;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJackpot(String jackpot) {
        this.jackpot = jackpot;
    }

    public void setPassCount(String passCount) {
        this.passCount = passCount;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setType(String type) {
        this.type = type;
    }
}
