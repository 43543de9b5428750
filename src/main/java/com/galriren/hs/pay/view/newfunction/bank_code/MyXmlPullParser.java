/*
 * Parses XML strings with a pull parser into two result shapes. pullParseXml builds City objects,
 * each holding a provinceid and a list of bank maps. getCityName builds one map per city element
 * holding its cityName and cupCod text. Both methods walk the parser's events in a single loop:
 * they create a holder on a start tag, fill it from the text of child tags, and append it to the
 * result on the matching end tag. On any parse error the stack trace is printed and the list built
 * so far is returned.
 */
package com.galriren.hs.pay.view.newfunction.bank_code;

import android.content.Context;

import com.galriren.hs.pay.utils.L;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 功能:XmlPullParser解析
 */

public class MyXmlPullParser {
	private static List<City> list = null;

	public List<City> pullParseXml(Context context, String xml) {
		// Stays null until the START_DOCUMENT event is handled, so if the parser throws before
		// that event the method returns null rather than an empty list.
		List<City> persons = null;
		City city = null;
		try {
			// 获取XmlPullParser的实例
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			// 设置输入源
			xmlPullParser.setInput(new StringReader(xml));
			// 获取事件类型
			List<Map<String, Object>> banks = null;
			Map<String, Object> bank = null;
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// 获取解析器当前指向的标签的名字
				String tagName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					persons = new ArrayList<>();
					break;
				case XmlPullParser.START_TAG:
					if ("city".equals(tagName)) {
						// 初始化City
						city = new City();
						// A fresh bank list is started for each city element, so banks read under
						// one city never end up in the next.
						banks = new ArrayList<Map<String, Object>>();
					} else if ("provinceid".equals(tagName)) {
						// Relies on a city start tag having already created city; nextText returns
						// the element's text and moves the parser to the provinceid end tag.
						city.setProvinceid(xmlPullParser.nextText());
					} else if ("banks".equals(tagName)) {
						bank = new HashMap<String, Object>();
					} else if ("BANKCODE".equals(tagName)) {
						bank.put("BANKCODE", xmlPullParser.nextText());
					} else if ("BANKNAME".equals(tagName)) {
						bank.put("BANKNAME", xmlPullParser.nextText());
					} else if ("BRANCHCODE".equals(tagName)) {
						// A bank map joins the list only when its BRANCHCODE is read, so
						// BRANCHCODE is expected after BANKCODE and BANKNAME in each banks
						// element; a banks element with no BRANCHCODE is never stored.
						bank.put("BRANCHCODE", xmlPullParser.nextText());
						banks.add(bank);
					}

					break;
				case XmlPullParser.END_TAG:
					if ("city".equals(tagName)) {
						// On the closing city tag the collected banks are attached and the city is
						// recorded; the holders are then cleared for the next city.
						city.setBanks(banks);
						persons.add(city);
						L.e("==city==" + city.toString());
						city = null;
						banks = null;
						bank = null;
					}

					break;
				}
				// 继续解析
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			// Errors are only printed, so the caller gets whatever was collected before the
			// failure.
			e.printStackTrace();
		}
		return persons;
	}

	public List<Map<String, Object>> getCityName(String xml) {
		List<Map<String, Object>> cityNames = null;
		try {
			// 获取XmlPullParser的实例
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			// 设置输入源
			xmlPullParser.setInput(new StringReader(xml));
			// 获取事件类型
			Map<String, Object> cityName = null;
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// 获取解析器当前指向的标签的名字
				String tagName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					cityNames = new ArrayList<>();
					break;
				case XmlPullParser.START_TAG:
					if ("city".equals(tagName)) {
						// Each city element yields one map, which has the cityName and cupCod keys
						// only if those child tags appeared.
						cityName = new HashMap<String, Object>();
					} else if ("cityName".equals(tagName)) {
						cityName.put("cityName", xmlPullParser.nextText());
					} else if ("cupCod".equals(tagName)) {
						cityName.put("cupCod", xmlPullParser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					if ("city".equals(tagName)) {
						cityNames.add(cityName);
						// Logs the whole list accumulated so far, once per finished city.
						L.e("==cityNames==" + cityNames.toString());
						cityName = null;
					}

					break;
				}
				// 继续解析
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityNames;
	}
}
