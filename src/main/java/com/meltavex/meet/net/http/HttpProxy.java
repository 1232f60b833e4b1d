/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.meltavex.meet.net.http;

final public class HttpProxy {
}
