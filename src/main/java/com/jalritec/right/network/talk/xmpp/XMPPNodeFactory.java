/*
 * Maps XMPP node names to node classes, so a tag name can be turned into a typed node object. A
 * static HashMap subclass fills itself in its instance initializer. Each of the 25 registered node
 * types is constructed once, its getNodeName() becomes the key and its class the value, and the
 * sample object is then dropped. createXMPPNode looks a name up and reflectively builds a fresh
 * instance. It falls back to a plain XMPPNode for any name that has no entry or whose class cannot
 * be instantiated.
 */
package com.jalritec.right.network.talk.xmpp;

import com.jalritec.right.network.talk.xmpp.node.Ack;
import com.jalritec.right.network.talk.xmpp.node.Address;
import com.jalritec.right.network.talk.xmpp.node.Alert;
import com.jalritec.right.network.talk.xmpp.node.Feed;
import com.jalritec.right.network.talk.xmpp.node.Id;
import com.jalritec.right.network.talk.xmpp.node.Img;
import com.jalritec.right.network.talk.xmpp.node.Info;
import com.jalritec.right.network.talk.xmpp.node.Iq;
import com.jalritec.right.network.talk.xmpp.node.Item;
import com.jalritec.right.network.talk.xmpp.node.Location;
import com.jalritec.right.network.talk.xmpp.node.MessageNotify;
import com.jalritec.right.network.talk.xmpp.node.MsgKeys;
import com.jalritec.right.network.talk.xmpp.node.NewsStatus;
import com.jalritec.right.network.talk.xmpp.node.Presence;
import com.jalritec.right.network.talk.xmpp.node.PushMessage;
import com.jalritec.right.network.talk.xmpp.node.Query;
import com.jalritec.right.network.talk.xmpp.node.RichBody;
import com.jalritec.right.network.talk.xmpp.node.Room;
import com.jalritec.right.network.talk.xmpp.node.Stream;
import com.jalritec.right.network.talk.xmpp.node.Subject;
import com.jalritec.right.network.talk.xmpp.node.Success;
import com.jalritec.right.network.talk.xmpp.node.Time;
import com.jalritec.right.network.talk.xmpp.node.Voice;
import com.jalritec.right.network.talk.xmpp.node.X;

import java.util.HashMap;

/**
 * XMPP消息节点工厂类
 */
public final class XMPPNodeFactory {

    /**
     * Raw map from node name to Class, built once when XMPPNodeFactory is initialized and
     * afterwards only read by createXMPPNode.
     */
    private static final HashMap XMPP_NODE_MAP = new HashMap() {
        /**
         * 添加节点
         * 
         * @param node 要登记的节点
         */
        private void putNodeInMap(XMPPNode node) {
            // A duplicate name would make lookups ambiguous, so it throws. Because this runs
            // during static initialization, the first use of XMPPNodeFactory would then fail with
            // ExceptionInInitializerError.
            if (containsKey(node.getNodeName())) {
                throw new RuntimeException("XMPPNodeMap contains node" + node.getNodeName());
            } else {
                put(node.getNodeName(), node.getClass());
            }
        }

        {
            putNodeInMap(new X());
            putNodeInMap(new Item());
            putNodeInMap(new Img());
            putNodeInMap(new Query());
            putNodeInMap(new Stream());
            putNodeInMap(new Success());
            putNodeInMap(new Room());
            putNodeInMap(new Voice());
            putNodeInMap(new Iq());
            putNodeInMap(new Presence());
            putNodeInMap(new Ack());
            putNodeInMap(new RichBody());
            putNodeInMap(new PushMessage());
            putNodeInMap(new MessageNotify());
            putNodeInMap(new Info());
            putNodeInMap(new NewsStatus());
            // Fully qualified so that it refers to the node Error class rather than
            // java.lang.Error.
            putNodeInMap(new com.jalritec.right.network.talk.xmpp.node.Error());
            putNodeInMap(new MsgKeys());
            putNodeInMap(new Id());
            putNodeInMap(new Subject());
            putNodeInMap(new Address());
            putNodeInMap(new Time());
            putNodeInMap(new Location());
            putNodeInMap(new Feed());
            putNodeInMap(new Alert());
        }
    };

    /**
     * 创建新的XMPP节点
     * 
     * @param nodeName 节点名
     * @return xmpp节点{@link XMPPNode}
     */
    public static XMPPNode createXMPPNode(String nodeName) {
        XMPPNode node = null;
        if (XMPP_NODE_MAP.containsKey(nodeName)) {
            try {
                // newInstance needs a public no-argument constructor and returns a new object on
                // every call, so an Iq built here gets its own nanoTime id.
                node = (XMPPNode) ((Class) XMPP_NODE_MAP.get(nodeName)).newInstance();
            } catch (Exception ignore) {
            }
        }
        // Any exception above is swallowed and leaves node null, so the result is never null. A
        // name with no entry and a class whose constructor throws both end in new
        // XMPPNode(nodeName).
        return node == null ? new XMPPNode(nodeName) : node;
    }
}
