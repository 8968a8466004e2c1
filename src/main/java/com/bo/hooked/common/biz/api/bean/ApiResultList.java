/*
 * API result whose payload is a list of T elements.
 */
package com.bo.hooked.common.biz.api.bean;

import java.util.List;

public class ApiResultList<T> extends AbstractApiResult<List<T>> {
}
