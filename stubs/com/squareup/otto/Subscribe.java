// Stand-in for Otto's @Subscribe (com.squareup:otto), which is not on the class path: it marks the
// methods an event bus calls with each posted event of their parameter type.
package com.squareup.otto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
