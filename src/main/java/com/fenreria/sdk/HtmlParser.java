/*
 * Wraps Android's Html.fromHtml so a callback can take over chosen tags. A dummy tag is put before
 * the source so Html calls handleTag at once, and at that point this object installs itself as the
 * XMLReader's content handler and keeps the old one as the delegate. From then on every SAX event
 * passes through here. The delegate does not see the starts and ends of elements the callback
 * claims, and it gets every other event unchanged. A stack of per-element flags pairs each end tag
 * with what its start decided.
 */
package com.fenreria.sdk;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HtmlParser implements Html.TagHandler, ContentHandler {
    public interface TagCallback {
        boolean onTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    /**
     * Holds one entry per open element, pushed at its start and popped at its end, recording
     * whether the callback handled it.
     */
    private final ArrayDeque<Boolean> handledElements = new ArrayDeque<>();
    private ContentHandler delegate;
    private Editable output;
    private final TagCallback listener;

    public HtmlParser(TagCallback listener) {
        this.listener = listener;
    }

    /**
     * Scans the attributes in order by local name and returns the first matching value, or null if
     * none matches.
     */
    public static String getAttributeValue(Attributes attributes, String key) {
        for (int i = 0, len = attributes.getLength(); i < len; i++) {
            if (key.equals(attributes.getLocalName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    public static Spanned fromHtml(final String source, TagCallback listener) {
        // Html does not know the prepended tag, so it reaches handleTag before any of the real
        // content is parsed.
        return Html.fromHtml("<inject/>" + source, null, new HtmlParser(listener));
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        delegate.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        delegate.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The injected tag's start was seen by the delegate before the swap, so handleTag pushed
        // its false flag; an empty stack also counts as unhandled.
        final Boolean handled = handledElements.pollLast();
        if (handled == null || !handled) {
            delegate.endElement(uri, localName, qName);
        }
        // The callback hears every closing tag, even for elements it did not claim, and gets null
        // attributes for them.
        listener.onTag(false, localName, output, null);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        delegate.endPrefixMapping(prefix);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Keep a reference to the delegate (wrapped) content handler as well as the output
        if (delegate == null) {
            // Only the first call, for the injected tag, does the swap; the delegate's later
            // handleTag calls for unclaimed unknown tags are ignored here.
            this.output = output;
            delegate = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            // This balances the end event of the injected tag, whose start never passed through
            // startElement here.
            handledElements.addLast(false);
        }
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        delegate.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        delegate.processingInstruction(target, data);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        delegate.setDocumentLocator(locator);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        delegate.skippedEntity(name);
    }

    @Override
    public void startDocument() throws SAXException {
        delegate.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The callback decides first; returning true keeps this element's start, and later its
        // end, away from Html's own handling.
        final boolean handled = listener.onTag(true, localName, output, attributes);
        handledElements.addLast(handled);
        if (!handled) {
            delegate.startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        delegate.startPrefixMapping(prefix, uri);
    }
}
