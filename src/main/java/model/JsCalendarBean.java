/*
 * A calendar request from a web page, copied field by field into a CalendarModel by
 * toCalendarModel.
 */
package model;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.common.biz.api.caleandar.CalendarModel;

/**
 * A calendar event as a web page passes it to the bridge's operateCalendar ("flag" 1 adds, 2 deletes).
 */
public class JsCalendarBean extends BaseBean {

    private String flag;
    private String title;
    private String description;
    private long reminderTime;
    private int duration;
    private boolean isRepeat;
    private String repeatRule;
    private long previousDate;

    public CalendarModel toCalendarModel() {
        CalendarModel model = new CalendarModel();
        // flag is set only when non-null, so a missing flag leaves the model's own default. Every
        // other field is copied as it is, nulls and zeros included.
        if (flag != null) {
            model.setFlag(flag);
        }
        model.setTitle(title);
        model.setDescription(description);
        model.setReminderTime(reminderTime);
        model.setDuration(duration);
        model.setRepeat(isRepeat);
        model.setRepeatRule(repeatRule);
        model.setPreviousDate(previousDate);
        return model;
    }
}
