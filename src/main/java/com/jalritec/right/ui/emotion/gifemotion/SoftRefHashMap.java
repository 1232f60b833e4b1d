/*
 * Holds a ReferenceQueue and a raw HashMap as fields and nests a SoftReference subclass whose only
 * constructor passes null to SoftReference.
 */
package com.jalritec.right.ui.emotion.gifemotion;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SoftRefHashMap {
    static class _SoftReference extends SoftReference{

        protected _SoftReference() {
            super(null);
        }

    }
    private ReferenceQueue referenceQueue = new ReferenceQueue();

    private HashMap map = new HashMap();

}
