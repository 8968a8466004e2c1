package com.bo.hooked.mining.api.beans;

import com.bo.hooked.common.bean.BaseBean;

/**
 * Reply of the token balance call.
 */
public class TokenBalanceBean extends BaseBean {
}
