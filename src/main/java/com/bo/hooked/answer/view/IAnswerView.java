/*
 * View callback through which the presenter hands loaded exam info to the screen.
 */
package com.bo.hooked.answer.view;

import com.bo.hooked.answer.api.bean.AnswerInfoBean;
import com.bo.hooked.common.mvp.view.BaseView;

public interface IAnswerView extends BaseView {
    void showAnswerInfo(AnswerInfoBean answerInfoBean);
}
