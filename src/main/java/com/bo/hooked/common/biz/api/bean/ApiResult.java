/*
 * Concrete API result carrying a single payload of type T.
 */
package com.bo.hooked.common.biz.api.bean;

public class ApiResult<T> extends AbstractApiResult<T> {

}
