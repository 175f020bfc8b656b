/*
 * Runtime-retained Dagger scope; a binding tagged with it is created once per component.
 */
package com.zenrelin.ocamera.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
