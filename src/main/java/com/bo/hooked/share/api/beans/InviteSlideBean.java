package com.bo.hooked.share.api.beans;

import com.bo.hooked.common.bean.BaseBean;

/**
 * One slide of the invite page.
 */
public class InviteSlideBean extends BaseBean {
}
