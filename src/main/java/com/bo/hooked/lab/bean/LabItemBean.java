package com.bo.hooked.lab.bean;

import com.bo.hooked.common.bean.BaseBean;

/**
 * One item of the lab screen.
 */
public class LabItemBean extends BaseBean {
}
