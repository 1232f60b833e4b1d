/*
 * Stores an XMPPNode in one string column as its class name, a '|' and its XML, then rebuilds it
 * by loading that class and parsing the XML with Utils. For example, a node of class a.b.C whose
 * XML is <x/> is stored as a.b.C|<x/>. Any failure while rebuilding is printed and yields null
 * rather than an exception.
 */
package com.jalritec.right.network.talk.db.module;

import com.jalritec.right.network.talk.db.orm.serializer.TypeSerializer;
import com.jalritec.right.network.talk.messagecenter.Utils;
import com.jalritec.right.network.talk.xmpp.XMPPNode;

public class XMPPNodeSerializer extends TypeSerializer {
    @Override
    public Object serialize(Object data) {
        return serialize((XMPPNode) data);
    }

    public String serialize(XMPPNode xmppNode) {
        // finishSetValues is called on the node before its XML text is taken.
        xmppNode.finishSetValues();
        return xmppNode.getClass().getName() + "|" + xmppNode.toXMLString();
    }

    @Override
    public Object deserialize(Object data) {
        return deserialize((String) data);
    }

    public XMPPNode deserialize(String str) {
        XMPPNode xmppNode = null;
        try {

            // Splits at the first '|'; a string without one makes substring throw, which the catch
            // turns into a null result.
            Class clazz = Class.forName(str.substring(0, str.indexOf("|")));
            xmppNode = Utils.parseString(Utils.saxParserEscape(str.substring(str.indexOf("|") + 1)), clazz);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmppNode;
    }

    @Override
    public Class getDeserializedType() {
        return XMPPNode.class;
    }

    @Override
    public Class getSerializedType() {
        return String.class;
    }
}
