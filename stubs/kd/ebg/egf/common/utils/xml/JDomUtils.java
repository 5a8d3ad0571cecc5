/*
 * Stand-in for the host framework's JDOM helper, over JDOM2. Children are created without a
 * namespace; callers set it on every element.
 */
package kd.ebg.egf.common.utils.xml;

import java.io.File;
import java.io.IOException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class JDomUtils {

    public static Element createRoot(String name) {
        return new Element(name);
    }

    public static Element addChild(Element parent, String name) {
        Element child = new Element(name);
        parent.addContent(child);
        return child;
    }

    public static Element addChild(Element parent, String name, String text) {
        Element child = addChild(parent, name);
        if (text != null) {
            child.setText(text);
        }
        return child;
    }

    public static String root2String(Element root, String charset) {
        Document document = root.getDocument() != null ? root.getDocument() : new Document(root);
        return new XMLOutputter(Format.getPrettyFormat().setEncoding(charset)).outputString(document);
    }

    /**
     * Reads an XML file and gives back its root element.
     */
    public static Element parseRoot(File file) throws JDOMException, IOException {
        return new SAXBuilder().build(file).getRootElement();
    }
}
