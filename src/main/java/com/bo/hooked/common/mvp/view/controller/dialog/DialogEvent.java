/*
 * The two ways a dialog can end: dismissed or cancelled.
 */
package com.bo.hooked.common.mvp.view.controller.dialog;

public enum DialogEvent {
    DISMISS,
    CANCEL,
}
