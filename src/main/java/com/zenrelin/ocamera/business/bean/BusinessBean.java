/*
 * Empty serializable base type that several server payload beans extend.
 */
package com.zenrelin.ocamera.business.bean;

import java.io.Serializable;

public class BusinessBean implements Serializable {
}
