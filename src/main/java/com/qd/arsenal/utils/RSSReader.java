package com.qd.arsenal.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads a full-text RSS feed: the description of its item is the article's HTML.
 */
public class RSSReader {
    private final String feed;
    private String content = "";
    /**
     * True until parseRSS has finished, whatever the feed held; callers wait on it.
     */
    public volatile boolean parsingComplete = true;

    public RSSReader(String feed) {
        this.feed = feed;
    }

    public String getContent() {
        return content;
    }

    /**
     * Takes the description of the first item. A feed without one, or with bad XML, leaves the
     * content empty.
     */
    public void parseRSS() {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(feed));
            boolean inItem = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG)
                    continue;
                if ("item".equals(parser.getName()))
                    inItem = true;
                else if (inItem && "description".equals(parser.getName())) {
                    content = parser.nextText();
                    break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            content = "";
        } finally {
            parsingComplete = false;
        }
    }
}
