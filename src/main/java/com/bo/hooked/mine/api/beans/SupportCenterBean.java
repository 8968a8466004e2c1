package com.bo.hooked.mine.api.beans;

import com.bo.hooked.common.bean.BaseBean;

/**
 * One entry of the support center list.
 */
public class SupportCenterBean extends BaseBean {
}
