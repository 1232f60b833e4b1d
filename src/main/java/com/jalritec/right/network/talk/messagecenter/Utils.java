package com.jalritec.right.network.talk.messagecenter;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.module.PublicAccount;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.utils.SystemService;
import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.XMPPNodeFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Helpers of the talk connection: network state, ids and the XML (XMPP node) parser.
 */
public final class Utils {

    /**
     * A bare '&' that does not start an entity.
     */
    private static final Pattern BARE_AMPERSAND = Pattern.compile("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)");

    private Utils() {
    }

    /**
     * True when some network is connected.
     */
    public static boolean isNetworkWell() {
        try {
            ConnectivityManager cm = SystemService.getConnectivityManager();
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the connected network is Wi-Fi.
     */
    public static boolean isWifiOn() {
        try {
            ConnectivityManager cm = SystemService.getConnectivityManager();
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True for the id of a known public account.
     */
    public static boolean isPublicAccount(String userId) {
        return userId != null && PublicAccount.PUBLIC_ACCOUNTS.contains(userId);
    }

    /**
     * The head image URL of a user: the signed-in user's own, else the stored contact's; "" when
     * unknown.
     */
    public static String transFormIDToUrl(long userId) {
        if (userId == TalkManager.INSTANCE.getUserId() && !TextUtils.isEmpty(TalkManager.INSTANCE.getUserHeadUrl())) {
            return TalkManager.INSTANCE.getUserHeadUrl();
        }
        try {
            Contact contact = Model.load(Contact.class, "userid = ?", String.valueOf(userId));
            if (contact != null && contact.headUrl != null) {
                return contact.headUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Escapes the '&' characters that do not start an entity, so text stored or sent without
     * escaping still parses.
     */
    public static String saxParserEscape(String xml) {
        if (xml == null) {
            return null;
        }
        return BARE_AMPERSAND.matcher(xml).replaceAll("&amp;");
    }

    /**
     * The text of a node, "" for no node.
     */
    public static String getXMPPNodeValue(XMPPNode node) {
        if (node == null || node.getValue() == null) {
            return "";
        }
        return node.getValue();
    }

    /**
     * Parses one XML element into a node of the given class. The root element must carry that
     * class's node name, otherwise an IllegalArgumentException is thrown.
     */
    public static <T extends XMPPNode> T parseString(String xml, Class<T> type) throws Exception {
        final T root = type.newInstance();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(false);
        SAXParser parser = factory.newSAXParser();
        NodeHandler handler = new NodeHandler(root);
        parser.parse(new InputSource(new StringReader(xml)), handler);
        if (!handler.mRootSeen) {
            throw new IllegalArgumentException("no element in " + xml);
        }
        return root;
    }

    private static final class NodeHandler extends DefaultHandler {
        private final XMPPNode mRoot;
        private final Deque<XMPPNode> mStack = new ArrayDeque<XMPPNode>();
        boolean mRootSeen = false;

        NodeHandler(XMPPNode root) {
            mRoot = root;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            XMPPNode node;
            if (mStack.isEmpty()) {
                if (mRootSeen) {
                    throw new SAXException("more than one root element");
                }
                if (!mRoot.getNodeName().equals(qName)) {
                    throw new IllegalArgumentException("expected <" + mRoot.getNodeName() + "> but got <" + qName + ">");
                }
                mRootSeen = true;
                node = mRoot;
            } else {
                XMPPNode parent = mStack.peek();
                node = createChild(parent, qName);
                parent.addChildNode(node);
            }
            for (int i = 0; i < attributes.getLength(); i++) {
                String name = attributes.getQName(i);
                String value = attributes.getValue(i);
                node.addAttribute(name, value);
                setStringField(node, name, value, true);
            }
            mStack.push(node);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (!mStack.isEmpty()) {
                XMPPNode node = mStack.peek();
                String text = new String(ch, start, length);
                node.setValue(node.getValue() == null ? text : node.getValue() + text);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            XMPPNode node = mStack.pop();
            XMPPNode parent = mStack.peek();
            // <time>123</time> also fills a String field "time" of the parent that no attribute
            // filled.
            if (parent != null && node.getValue() != null) {
                setStringField(parent, qName, node.getValue(), false);
            }
        }
    }

    /**
     * Builds the child element: the type of the parent's node field of that name when it is a
     * concrete node class, else what XMPPNodeFactory makes for the name. Node fields get the child;
     * list fields get it added.
     */
    static XMPPNode createChild(XMPPNode parent, String name) {
        XMPPNode child = null;
        Field nodeField = null;
        Field listField = null;
        for (Field field : XMPPNode.getXmlFields(parent.getClass())) {
            if (!name.equals(XMPPNode.getAlias(field))) {
                continue;
            }
            if (XMPPNode.class.isAssignableFrom(field.getType())) {
                nodeField = field;
            } else if (Collection.class.isAssignableFrom(field.getType())) {
                listField = field;
            }
        }
        try {
            if (nodeField != null) {
                Class<?> fieldType = nodeField.getType();
                XMPPNode made = XMPPNodeFactory.createXMPPNode(name);
                if (fieldType.isInstance(made)) {
                    child = made;
                } else if (!Modifier.isAbstract(fieldType.getModifiers())) {
                    child = (XMPPNode) fieldType.newInstance();
                }
                if (child != null) {
                    nodeField.set(parent, child);
                }
            }
            if (child == null) {
                child = XMPPNodeFactory.createXMPPNode(name);
            }
            if (listField != null) {
                @SuppressWarnings("unchecked")
                Collection<Object> list = (Collection<Object>) listField.get(parent);
                if (list != null) {
                    list.add(child);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (child == null) {
                child = new XMPPNode(name);
            }
        }
        return child;
    }

    /**
     * Sets the String field of that name; text of a child element does not overwrite an attribute.
     */
    static void setStringField(XMPPNode node, String name, String value, boolean fromAttribute) {
        for (Field field : XMPPNode.getXmlFields(node.getClass())) {
            if (field.getType() == String.class && name.equals(XMPPNode.getAlias(field))) {
                try {
                    if (fromAttribute || node.getAttribute(name) == null) {
                        field.set(node, value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
