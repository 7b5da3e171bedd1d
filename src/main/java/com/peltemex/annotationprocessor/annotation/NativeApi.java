package com.peltemex.annotationprocessor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a static handler that the JS bridge dispatches a JSON-RPC method to. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface NativeApi {
}
