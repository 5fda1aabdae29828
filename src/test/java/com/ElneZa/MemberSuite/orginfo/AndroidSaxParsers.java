/*
 * JAXP's SAXParserFactory.newInstance() returns this class once install() has set the system
 * property. Every parser and feature goes through one wrapped JDK factory, so features set here
 * apply to later parsers. uninstall() clears the property, so later tests get the normal lookup.
 */
package com.ElneZa.MemberSuite.orginfo;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * SAXParserFactory.newInstance() as on a device: Android's parsers report element local names
 * unless told otherwise, the JDK's only when namespace aware. The RSS feed reader reads local
 * names. Install with install(), remove with uninstall().
 */
public class AndroidSaxParsers extends SAXParserFactory {

    private static final String KEY = "javax.xml.parsers.SAXParserFactory";

    /**
     * newDefaultInstance ignores the system property, so building the delegate never loops back
     * into this class.
     */
    private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParsers() {
        // Namespace awareness makes the JDK parsers report element local names, as the class
        // comment requires.
        jdk.setNamespaceAware(true);
    }

    static void install() {
        // The lookup instantiates the named class by its public no-argument constructor, which
        // this class provides.
        System.setProperty(KEY, AndroidSaxParsers.class.getName());
    }

    static void uninstall() {
        System.clearProperty(KEY);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return jdk.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        jdk.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jdk.getFeature(name);
    }
}
