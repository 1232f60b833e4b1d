/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.jalritec.right.meet;

public class MeetSearchFriendsActivity_$IntentBuilder_ {
}
