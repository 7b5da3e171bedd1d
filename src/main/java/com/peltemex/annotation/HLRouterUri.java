/*
 * Source-only marker for methods, with no members; the compiler discards it, so reflection never
 * sees it.
 */
package com.peltemex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface HLRouterUri {
}
