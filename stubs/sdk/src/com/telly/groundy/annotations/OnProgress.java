/*
 * Stand-in for Groundy's OnProgress annotation (see com.telly.groundy.Groundy): marks a callback method
 * called on the main thread when a task of the given class reports progress.
 */
package com.telly.groundy.annotations;

import com.telly.groundy.GroundyTask;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnProgress {
    Class<? extends GroundyTask> value();
}
