/*
 * FileNameGenerator implementation that declares no members of its own.
 */
package com.jalritec.right.cache.disc.naming;

public class Md5FileNameGenerator implements FileNameGenerator {

}
