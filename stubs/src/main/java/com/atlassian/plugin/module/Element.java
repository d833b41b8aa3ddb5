// Stand-in for the host's API (plugin framework), written from this plug-in's calls.
package com.atlassian.plugin.module;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/** A module's element of atlassian-plugin.xml, over the JDK's DOM. */
public class Element {

    private final org.w3c.dom.Element node;

    public Element(org.w3c.dom.Element node) {
        this.node = node;
    }

    public String getName() {
        return node.getTagName();
    }

    public String attributeValue(String name) {
        return node.hasAttribute(name) ? node.getAttribute(name) : null;
    }

    public Element element(String name) {
        List<Element> elements = elements(name);
        return elements.isEmpty() ? null : elements.get(0);
    }

    public List<Element> elements(String name) {
        List<Element> elements = new ArrayList<>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof org.w3c.dom.Element && (name == null || name.equals(child.getNodeName()))) {
                elements.add(new Element((org.w3c.dom.Element) child));
            }
        }
        return elements;
    }

    /**
     * The DOM's getTextContent also gathers the text of nested elements, unlike dom4j's getText,
     * which the plugin framework's Element follows and which returns only this element's own text.
     */
    public String getText() {
        return node.getTextContent();
    }

    public String getTextTrim() {
        return getText().trim();
    }
}
