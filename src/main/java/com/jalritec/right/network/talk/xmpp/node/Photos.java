/*
 * Photo list node whose photo children gather in a list that starts empty; it is held by
 * Album.photos.
 */
package com.jalritec.right.network.talk.xmpp.node;

import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.Xml;

import java.util.ArrayList;

public class Photos extends XMPPNode{

    @Xml("photo")
    public ArrayList photoList= new ArrayList();

    public Photos() {
        super("photos");
    }
}
