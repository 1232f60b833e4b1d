/*
 * An empty package-private class with no members or behaviour.
 */
package com.jalritec.right.meet;

class AccessTokenKeeper$1 {
}
