/*
 * Parses language-pack XML into a static map keyed by each entry's key, and GetLanWithLanId reads
 * entries back from that map.
 */
package com.dorvetec.ohbike.data;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.dorvetec.ohbike.data.subdata.LanguagePacketData;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LanguagePacketListData {

	public static HashMap<String, LanguagePacketData> lanPacketList;

	public static void ParseDataFromXml(XmlResourceParser  xmlPullParser){
		// Each parse replaces the whole map, so earlier entries are dropped.
		lanPacketList = new HashMap<>();

		try {
			while ( xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT){
				if (xmlPullParser.getEventType() == XmlPullParser.START_TAG){
					String tagName = xmlPullParser.getName();
					if ("languagepack".equals(tagName)){
						LanguagePacketData languagePacketData = new LanguagePacketData();
						languagePacketData.ParserFromXml(xmlPullParser);
						// If two entries share a key, the later one replaces the earlier one.
						lanPacketList.put(languagePacketData.key, languagePacketData);
					}

				}else if (xmlPullParser.getEventType() == XmlPullParser.END_TAG){

				}else if (xmlPullParser.getEventType() == XmlPullParser.TEXT){

				}

				//解析下一个元素，
				try {
					// An IOException is printed and the loop keeps going, while an
					// XmlPullParserException ends parsing and keeps only the entries stored so
					// far.
					xmlPullParser.next();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		Log.d("","");
	}


	public static String GetLanWithLanId(String lanId) 
	{
		// lanPacketList stays null until ParseDataFromXml runs, so a lookup before that throws
		// NullPointerException.
		LanguagePacketData languagePacketData = lanPacketList.get(lanId);

		if(languagePacketData != null ){
			return languagePacketData.text;
		}
		// An unknown ID gives "", so callers show blank text instead of failing.
		return "";
	}
}
