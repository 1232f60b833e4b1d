/*
 * Holds one category's interests in a public list that starts empty.
 */
package com.jalritec.right.meet;

import java.util.ArrayList;

public class InterestCategory {
	
    public ArrayList interests;

    public InterestCategory() {
        super();
        interests = new ArrayList();
    }
}
