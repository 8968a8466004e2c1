/*
 * Wraps each activity result (request code, result code and Intent) into a new event object and
 * publishes it on an RxJava PublishSubject created in the constructor. Subscribers to a
 * PublishSubject receive only the events dispatched after they subscribe.
 */
package activity.result;

import android.content.Intent;

import io.reactivex.subjects.PublishSubject;

public class ActivityResultDispatcher {
    /**
     * Mutable holder for one result; each setter returns this so that dispatch can build the event
     * in one chained expression.
     */
    public static class ActivityResultEvent {
        private int resultCode;
        private int requestCode;
        private Intent data;

        public ActivityResultEvent setData(Intent data) {
            this.data = data;
            return this;
        }

        public ActivityResultEvent setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ActivityResultEvent setResultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }
    }
    private PublishSubject<ActivityResultEvent> resultSubject;
    public ActivityResultDispatcher(){
        resultSubject = PublishSubject.create();
    }

    private int requestCode = 3333;

    /**
     * Builds a fresh event on every call, so no event object is shared between emissions.
     */
    public void dispatch(int requestCode, int resultCode, Intent data) {
        resultSubject.onNext(new ActivityResultEvent()
                .setResultCode(resultCode)
                .setRequestCode(requestCode)
                .setData(data));
    }
}
