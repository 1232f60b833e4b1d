/*
 * Holds, in a static list filled once at class load, the six Integer type codes 7500–7502 and
 * 7517–7519.
 */
package com.jalritec.right.talk;

import java.util.ArrayList;

public class PushMessageType {
    public final static ArrayList notifyTypes = new ArrayList();
    static{
        // 局状态
        notifyTypes.add(Integer.valueOf(7500));
        notifyTypes.add(Integer.valueOf(7501));
        notifyTypes.add(Integer.valueOf(7502));

        // 心情状态
        notifyTypes.add(Integer.valueOf(7517));
        notifyTypes.add(Integer.valueOf(7518));
        notifyTypes.add(Integer.valueOf(7519));
    }
}
