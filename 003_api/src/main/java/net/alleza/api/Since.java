package net.alleza.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * API level a type or method was added in.
 */
@Documented
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Since {

    Api value();
}
