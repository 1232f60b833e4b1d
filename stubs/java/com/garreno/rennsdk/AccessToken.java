/*
 * Plain stand-in for the rennsdk (com.garreno.rennsdk.AccessToken); accessToken is the token string.
 */
package com.garreno.rennsdk;

public class AccessToken {
    public String accessToken = "";
}
