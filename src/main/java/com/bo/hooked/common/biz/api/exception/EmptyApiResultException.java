/*
 * Unchecked, message-less exception type for an empty API result.
 */
package com.bo.hooked.common.biz.api.exception;

public class EmptyApiResultException extends RuntimeException {

}
