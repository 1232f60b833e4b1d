/*
 * Interface with no methods, implemented by HashCodeFileNameGenerator and Md5FileNameGenerator.
 */
package com.jalritec.right.cache.disc.naming;

public interface FileNameGenerator {

}
