/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.jalritec.right.errorMessage;

public class ErrorMessage {
}
