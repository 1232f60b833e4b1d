package com.jalritec.right.network.talk.xmpp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * XML注释声明类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Xml {
    /**
     * XML域别名
     * 
     * @return XML域别名
     */
    String value() default "";
}
