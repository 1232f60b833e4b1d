/*
 * Empty package-private class with no members.
 */
package com.jalritec.right.meet;

class SearchFriendManager$1{
}
