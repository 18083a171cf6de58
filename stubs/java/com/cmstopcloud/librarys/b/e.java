// Stand-in for the vendor library's owner-id annotation (the real library can't be had here).
package com.cmstopcloud.librarys.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the column that DbExecutor.deleteById matches (e.g. the menu a cached row belongs to). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface e {
}
