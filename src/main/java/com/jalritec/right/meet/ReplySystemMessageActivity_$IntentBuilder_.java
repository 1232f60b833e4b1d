/*
 * Empty public class; it declares no fields, constructors or methods.
 */
package com.jalritec.right.meet;

public class ReplySystemMessageActivity_$IntentBuilder_
{
}
