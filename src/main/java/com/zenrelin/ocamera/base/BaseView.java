package com.zenrelin.ocamera.base;

/**
 * Marker for the views a presenter talks to; each contract's View extends it.
 */
public interface BaseView {
}
