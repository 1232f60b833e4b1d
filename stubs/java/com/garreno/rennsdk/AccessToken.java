/*
 * Plain stand-in for the rennsdk (com.garreno.rennsdk.AccessToken); b is the obfuscated token string.
 */
package com.garreno.rennsdk;

public class AccessToken {
    public String b = "";
}
