/*
 * A public class with no members, holding no state or behaviour.
 */
package com.jalritec.right.login;

public class MeetPhoneRegisterActivity_$IntentBuilder_ {
}
