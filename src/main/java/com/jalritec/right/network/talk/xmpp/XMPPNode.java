package com.jalritec.right.network.talk.xmpp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One XML element of the talk protocol: its name, attributes, text and child elements.
 * <p>
 * Subclasses declare @Xml fields: a String field stands for the attribute of that name (or, when
 * the element has no such attribute, the text of the child element of that name), an XMPPNode
 * field for the child element of that name, and a List field for all child elements of that name.
 * Parsing (messagecenter.Utils.parseString) fills both the fields and the generic attributes and
 * children; finishSetValues copies the fields back before toXMLString writes the element.
 */
public class XMPPNode {

    private final String mNodeName;
    private String mValue;
    private final Map<String, String> mAttributes = new LinkedHashMap<String, String>();
    private final List<XMPPNode> mChildren = new ArrayList<XMPPNode>();

    public XMPPNode(String nodeName) {
        mNodeName = nodeName;
    }

    public String getNodeName() {
        return mNodeName;
    }

    /**
     * The element's text, or null if it has none.
     */
    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getAttribute(String name) {
        return mAttributes.get(name);
    }

    public void addAttribute(String name, String value) {
        if (value == null) {
            mAttributes.remove(name);
        } else {
            mAttributes.put(name, value);
        }
    }

    public Map<String, String> getAttributes() {
        return mAttributes;
    }

    public void addChildNode(XMPPNode child) {
        if (child != null && !containsChild(child)) {
            mChildren.add(child);
        }
    }

    public List<XMPPNode> getChildren() {
        return mChildren;
    }

    /**
     * The first child element of that name, or null.
     */
    public XMPPNode getChild(String nodeName) {
        for (XMPPNode child : mChildren) {
            if (child.mNodeName.equals(nodeName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The "id" attribute.
     */
    public String getId() {
        return mAttributes.get("id");
    }

    private boolean containsChild(XMPPNode node) {
        for (XMPPNode child : mChildren) {
            if (child == node) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the @Xml fields into the attributes and children, here and in every child, so that
     * toXMLString writes what the fields hold.
     */
    public void finishSetValues() {
        for (Field field : getXmlFields(getClass())) {
            String alias = getAlias(field);
            try {
                Object value = field.get(this);
                if (value == null) {
                    continue;
                }
                if (value instanceof XMPPNode) {
                    addChildNode((XMPPNode) value);
                } else if (value instanceof Collection) {
                    for (Object item : (Collection<?>) value) {
                        if (item instanceof XMPPNode) {
                            addChildNode((XMPPNode) item);
                        }
                    }
                } else if (getChild(alias) == null) {
                    mAttributes.put(alias, String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        for (XMPPNode child : mChildren) {
            child.finishSetValues();
        }
    }

    public String toXMLString() {
        StringBuilder xml = new StringBuilder();
        writeXml(xml);
        return xml.toString();
    }

    private void writeXml(StringBuilder xml) {
        xml.append('<').append(mNodeName);
        for (Map.Entry<String, String> attribute : mAttributes.entrySet()) {
            xml.append(' ').append(attribute.getKey()).append("=\"")
                    .append(escape(attribute.getValue(), true)).append('"');
        }
        if (mValue == null && mChildren.isEmpty()) {
            xml.append("/>");
            return;
        }
        xml.append('>');
        if (mValue != null) {
            xml.append(escape(mValue, false));
        }
        for (XMPPNode child : mChildren) {
            child.writeXml(xml);
        }
        xml.append("</").append(mNodeName).append('>');
    }

    static String escape(String text, boolean attribute) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    result.append("&amp;");
                    break;
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;
                case '"':
                    result.append(attribute ? "&quot;" : "\"");
                    break;
                default:
                    result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * The @Xml fields of a node class and its superclasses, made accessible.
     */
    public static List<Field> getXmlFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != XMPPNode.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(Xml.class) != null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * The XML name of a field: its @Xml value, or the field name when that is empty.
     */
    public static String getAlias(Field field) {
        Xml xml = field.getAnnotation(Xml.class);
        return xml == null || xml.value().length() == 0 ? field.getName() : xml.value();
    }

    @Override
    public String toString() {
        return toXMLString();
    }
}
