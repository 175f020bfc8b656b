/*
 * Environment codes and checks; each check compares Config.ENVIRONMENT with one code, and since
 * the codes are distinct at most one check returns true.
 */
package com.zenrelin.ocamera.framework;

/**
 * 运行环境
 */
public class Environment {

    public static final int BAOLEI = 101;
    public static final int UAT = 102;
    public static final int TEST = 103;
    public static final int DEV = 104;
    public static final int PRODUCT = 100;

    public static Boolean isProduct() {
        return Config.ENVIRONMENT == PRODUCT;
    }

    public static Boolean isDEV() {
        return Config.ENVIRONMENT == DEV;
    }

    public static Boolean isUAT() {
        return Config.ENVIRONMENT == UAT;
    }

    public static Boolean isTest(){
        return Config.ENVIRONMENT == TEST;
    }

}
