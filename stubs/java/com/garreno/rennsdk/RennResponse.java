/*
 * Plain stand-in for the rennsdk (com.garreno.rennsdk.RennResponse): the body of an answer.
 */
package com.garreno.rennsdk;

public class RennResponse {
    private final String body;

    public RennResponse(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return body;
    }
}
