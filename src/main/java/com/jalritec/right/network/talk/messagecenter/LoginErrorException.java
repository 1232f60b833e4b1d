/*
 * Connection failure during login, with an int location and optional detail;
 * loginErrorNotification sends it down the lost-connection path.
 */
package com.jalritec.right.network.talk.messagecenter;

public class LoginErrorException extends ConnectionException{
    private static final long serialVersionUID = 7702052136720425360L;
    public int location;
    public LoginErrorException(int location){
        this.location = location;
    }

    public LoginErrorException(int location,int detail){
        super(detail);
        this.location = location;
    }
}
