/*
 * Backs the main profile screen: it fetches user info, builds the fixed list of menu rows, and
 * adds or removes a daily calendar reminder after asking for calendar permissions. Every method
 * reads its context or strings from the attached view, so a view must be attached before any call.
 * Only the user info goes through the account service; the reminder and menu rows are built
 * locally.
 */
package mine.presenter;

import android.Manifest;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import com.bo.hooked.common.biz.api.caleandar.CalendarModel;
import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.mine.R;
import com.bo.hooked.mine.bean.MineItemBean;
import com.bo.hooked.mine.view.IMineView;
import com.bo.hooked.service.account.bean.UserInfoBean;
import com.bo.hooked.service.account.service.IAccountService;
import com.tbruyelle.rxpermissions2.RxPermissions;

import calendar.CalendarHelper;
import io.reactivex.functions.Consumer;
import prefs.PrefsHelper;
import observer.ResultObserver;
import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MinePresenter extends BasePresenter<IMineView> {

    /**
     * Lets the caller react when calendar permissions are refused; it is only called from
     * addCalendarReminder.
     */
    public interface PermissionCallback {
        void onDenied();
    }


    public void loadUserInfo() {

        IAccountService accountService = ServiceLocator.getInstance().getService(IAccountService.class);

        accountService.fetchUserInfo(getView().getViewContext())
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<UserInfoBean>(getView()) {

                    // The fetched bean is not handed on, since showUserInfo takes no arguments.
                    @Override
                    protected void onSuccess(UserInfoBean bean) {
                        getView().showUserInfo();
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }

    /**
     * Builds a reminder repeating daily from 9:00 tomorrow in the device's default time zone,
     * titled with the same string deleteEvent later matches on.
     */
    private CalendarModel buildCalendarEvent() {

        CalendarModel calendarModel = new CalendarModel();
        calendarModel.setTitle(getView().getViewContext().getResources().getString(R.string.mine_calendar_title));
        calendarModel.setDescription(getView().getViewContext().getString(R.string.mine_calendar_desc));
        calendarModel.setRepeat(true);
        calendarModel.setRepeatRule("FREQ=DAILY;INTERVAL=1");

        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        int day = instance.get(Calendar.DATE);
        // Relies on Calendar's lenient rollover: on 31 January, day 32 becomes 1 February.
        instance.set(Calendar.DATE, day + 1);
        instance.set(Calendar.HOUR_OF_DAY, 9);
        // Seconds and milliseconds keep their current values, so the reminder lands at, for
        // example, 9:00:37 rather than exactly 9:00.
        instance.set(Calendar.MINUTE, 0);

        calendarModel.setReminderTime(instance.getTime().getTime());
        return calendarModel;

    }

    public void addCalendarReminder(FragmentActivity activity, boolean add, PermissionCallback callback) {
        RxPermissions rxPermissions = new RxPermissions(activity);

        // RxPermissions emits one Boolean that is true only when both calendar permissions are
        // granted.
        rxPermissions.request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR).compose(RxJavaUtils.ioToMainScheduler()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // add chooses between creating and deleting the reminder; both paths need the
                    // permissions first.
                    if (add) {
                        CalendarHelper.addEvent(getView().getViewContext(), buildCalendarEvent());
                    } else {
                        // Removal matches by the reminder title, so it only finds events added
                        // with the same string.
                        CalendarHelper.deleteEvent(getView().getViewContext(), getView().getViewContext().getString(R.string.mine_calendar_title));
                    }
                } else {
                    if (callback != null) {
                        // The callback may be null, in which case a refusal is ignored.
                        callback.onDenied();
                    }
                }
            }
        });
    }

    public List<MineItemBean> getMineItems() {

        List<MineItemBean> mineItems = new ArrayList<>();

        // The switch shows the stored flag as it is when the list is built; nothing here writes it
        // back.
        boolean isOpenNotice = PrefsHelper.getInstance().getBoolean("IS_OPEN_NOTIFICATION");

        // Only this row has a switch and an empty path; the other three carry a route path with
        // type jump.
        mineItems.add(new MineItemBean(R.drawable.mine_icon_notice, getAppResources().getString(R.string.mine_item_text_notification), "", "notification")
                .setHasSwitch(true).setSwitchChecked(isOpenNotice).setId("Notice"));

        mineItems.add(new MineItemBean(R.drawable.mine_icon_support, getAppResources().getString(R.string.mine_item_text_support_center), "/mine/support/activity", "jump").setId("SupportCenter"));

        mineItems.add(new MineItemBean(R.drawable.mine_icon_contact_us, getAppResources().getString(R.string.mine_item_text_contact), "/mine/contact", "jump").setId("ContactUs"));

        mineItems.add(new MineItemBean(R.drawable.mine_icon_more, getAppResources().getString(R.string.mine_item_text_more), "/mine/more/activity", "jump").setId("More"));

        return mineItems;
    }

    private Resources getAppResources() {
        return getView().getViewContext().getResources();
    }
}
