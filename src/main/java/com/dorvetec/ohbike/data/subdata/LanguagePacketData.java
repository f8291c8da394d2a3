package com.dorvetec.ohbike.data.subdata;

import org.xmlpull.v1.XmlPullParser;

/**
 * One text of the language pack: {@code <languagepack key="OK" text="OK" />}.
 */
public class LanguagePacketData {

    public String key;
    public String text;

    public void ParserFromXml(XmlPullParser xmlPullParser)
    {
        key = xmlPullParser.getAttributeValue(null, "key");
        text = xmlPullParser.getAttributeValue(null, "text");
    }
}
