package com.fenreria.sdk.interactive.bean;

/**
 * Reply of the random interactive ad query.
 */
public class RandomInteractiveAdBean {
}
