/*
 * Enumerates four plain state constants, carrying no fields or behavior.
 */
package com.zq.view.recyclerview.adapter.cell.state;

public enum StateBean$STATE {
    IDLE, LOADING, ERROR, SUCCESS
}
