/*
 * Runtime-retained Dagger scope for bindings meant to last one component's lifetime.
 */
package com.zenrelin.ocamera.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentScope {
}
