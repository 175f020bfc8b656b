/*
 * Selects the build environment that every Environment check compares against.
 */
package com.zenrelin.ocamera.framework;

public class Config {

    public static final int ENVIRONMENT = Environment.PRODUCT;

}
