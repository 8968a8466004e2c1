/*
 * Calendar reminder request bean: flag selects adding or deleting the event, and the remaining
 * fields describe its title, description, duration, repeat rule and reminder timing. It is
 * serialised through BaseBean's Gson toString.
 */
package com.bo.hooked.common.biz.api.caleandar;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.common.util.NumberUtils;

public class CalendarModel extends BaseBean {

    /**
     * Values getFlag is compared against; the default flag string "1" corresponds to FLAG_ADD.
     */
    public static final int FLAG_ADD = 1;
    public static final int FLAG_DELETE = 2;
    /**
     * Kept as a string and converted on read by getFlag through NumberUtils.toIntSafe, so callers
     * can set it from raw text.
     */
    private String flag = "1";
    private String description;
    private int duration;
    /**
     * Events repeat unless setRepeat(false) is called.
     */
    private boolean isRepeat = true;
    private String repeatRule;
    private long reminderTime;
    private long previousDate;
    private String title;

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public int getFlag() {
        return NumberUtils.toIntSafe(flag);
    }

    public long getPreviousDate() {
        return previousDate;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public String getRepeatRule() {
        return repeatRule;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPreviousDate(long previousDate) {
        this.previousDate = previousDate;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public void setRepeatRule(String repeatRule) {
        this.repeatRule = repeatRule;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
