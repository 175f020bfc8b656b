package com.zenrelin.ocamera.net;

/**
 * Holds the common NetProvider that ApiSubcriber asks to handle errors first. None is registered
 * in this app, so getCommonProvider returns null and every error reaches onFail.
 */
public class XApi {

    /**
     * Private with no setter, so it keeps its default of null.
     */
    private static NetProvider commonProvider;

    public static NetProvider getCommonProvider() {
        return commonProvider;
    }
}
