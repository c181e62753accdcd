/*
 * Annotation with one int element, since, which defaults to 4; it has no @Retention, so reflection
 * cannot read it at runtime.
 */
package com.evvenix.utils;

public @interface PluginApi {

    int since() default 4;
}
