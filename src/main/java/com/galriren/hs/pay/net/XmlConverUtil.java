/*
 * Converts between JSON text and a simple XML form. json2Xml parses the text with fastjson and
 * hands the object to the recursive map2Xml, which turns keys into element names under a ROOT
 * element. xml2Map reads only the root's direct children back into a flat map keyed by their label
 * attribute. The two directions are not inverses, because json2Xml writes no label attributes.
 */
package com.galriren.hs.pay.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galriren.hs.pay.utils.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XmlConverUtil {
    /**
     * Unparseable input returns the XML declaration followed by an empty ROOT element instead of
     * throwing; otherwise the same declaration is prefixed to the serialized tree.
     */
    public static String json2Xml(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT></ROOT>";
        }
        Element rootElement = DocumentHelper.createElement("ROOT");
        map2Xml(jsonObject, rootElement);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + rootElement.asXML();
        return xml;
    }

    /**
     * Recurses into nested maps, and each list item becomes its own sibling element named after
     * the list's key, so SERVICE holding three objects yields three SERVICE elements. Scalars,
     * including list items that are not maps, become text through String.valueOf, so null becomes
     * "null".
     */
    private static void map2Xml(Map<String, Object> jsonObject, Element element) {
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            Element child;
            Object obj = entry.getValue();
            if (obj instanceof Map) {
                child = element.addElement(entry.getKey());
                map2Xml((Map<String, Object>)obj, child);
            } else if (obj instanceof List) {
                for (Object o : (List<Object>)obj) {
                    child = element.addElement(entry.getKey());
                    if (o instanceof Map) {
                        map2Xml((Map<String, Object>)o, child);
                    } else {
                        child.setText(String.valueOf(o));
                    }
                }
            } else {
                child = element.addElement(entry.getKey());
                child.setText(String.valueOf(entry.getValue()));
            }
        }
    }

    public static Map xml2Map(String xmlString) {
        try{
            Map<String,String> map = new HashMap<> ();
            Document document = DocumentHelper.parseText(xmlString);
            Element root = document.getRootElement();
            List<Element> elementList = root.elements();
            // Only one level is read: a child without a label attribute is stored under a null
            // key, and a repeated label keeps the text of the last such child.
            for (Element element : elementList) {
                map.put(element.attributeValue("label"), element.getText());
            }
            return map;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Demonstration that converts a sample response with nested objects and arrays, then prints
     * the resulting XML.
     */
    public static void main(String[] args) {
        String str = "{\"RESULT\":\"0\",\"SERVICE_AMT\":\"5.00\",\"SERVICE\":[{\"INSURE\":\"5.00\",\"INSURE_COST\":\"2.50\",\"TEXT\":\"10元，含20万火车意外险\"},{\"INSURE\":\"10.00\",\"INSURE_COST\":\"5.00\",\"TEXT\":\"15元，含30万火车意外险\"},{\"INSURE\":\"15.00\",\"INSURE_COST\":\"12.00\",\"TEXT\":\"铁旅通费用\"}],\"TOTAL\":\"20\",\"TOTALPAGE\":\"4\",\"PAGESIZE\":\"8\",\"PAGE\":\"1\",\"DATA\":[{\"TRAIN_NO\":\"D7301\",\"RESERVE\":\"1\",\"RESERVE_NO_TEXT\":\"\",\"DEP_STATION\":\"海口东\",\"ARR_STATION\":\"三亚\",\"GO_TIME\":\"07:00\",\"TO_TIME\":\"09:05\",\"FULL_TIME\":\"02小时05分钟\",\"DISTANCE\":\"284\",\"SEAT\":[{\"NAME\":\"二等软座\",\"PRICE\":\"83.50\",\"REMAIN\":\"0\",\"RESERVE\":\"0\",\"RESERVE_NO_TEXT\":\"该座位余票不足50张，请到售票点购买！\",\"TICKET_TYPE\":\"-1\"},{\"NAME\":\"一等软座\",\"PRICE\":\"99.50\",\"REMAIN\":\"0\",\"RESERVE\":\"0\",\"RESERVE_NO_TEXT\":\"该座位余票不足50张，请到售票点购买！\",\"TICKET_TYPE\":\"-1\"},{\"NAME\":\"无座\",\"PRICE\":\"83.50\",\"REMAIN\":\"有\",\"RESERVE\":\"1\",\"RESERVE_NO_TEXT\":\"\",\"TICKET_TYPE\":\"2\"}]},{\"TRAIN_NO\":\"D7313\",\"RESERVE\":\"1\",\"RESERVE_NO_TEXT\":\"\",\"DEP_STATION\":\"海口东\",\"ARR_STATION\":\"三亚\",\"GO_TIME\":\"11:25\",\"TO_TIME\":\"13:21\",\"FULL_TIME\":\"01小时56分钟\",\"DISTANCE\":\"284\",\"SEAT\":[{\"NAME\":\"二等软座\",\"PRICE\":\"83.50\",\"REMAIN\":\"有\",\"RESERVE\":\"1\",\"RESERVE_NO_TEXT\":\"\",\"TICKET_TYPE\":\"2\"},{\"NAME\":\"一等软座\",\"PRICE\":\"99.50\",\"REMAIN\":\"有\",\"RESERVE\":\"1\",\"RESERVE_NO_TEXT\":\"\",\"TICKET_TYPE\":\"2\"},{\"NAME\":\"特等座\",\"PRICE\":\"149.50\",\"REMAIN\":\"0\",\"RESERVE\":\"0\",\"RESERVE_NO_TEXT\":\"该座位余票不足50张，请到售票点购买！\",\"TICKET_TYPE\":\"-1\"},{\"NAME\":\"无座\",\"PRICE\":\"83.50\",\"REMAIN\":\"46\",\"RESERVE\":\"1\",\"RESERVE_NO_TEXT\":\"\",\"TICKET_TYPE\":\"1\"}]}]}";
        String s=json2Xml(str);
        L.print(s);
    }

}
