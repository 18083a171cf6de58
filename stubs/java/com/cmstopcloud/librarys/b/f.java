// Stand-in for the vendor library's primary-key annotation (the real library can't be had here).
package com.cmstopcloud.librarys.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the primary key. a = true: the app sets the key; false: SQLite generates it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface f {
    boolean a() default false;
}
