package com.galriren.hs.pay.net;

import org.dom4j.Document;
import org.dom4j.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * dom4j 文档转 Map：
 * 返回的 Map 以根元素的子元素名为键；
 * 没有子元素的元素 → 其文本（String）；有子元素的元素 → Map；
 * 同一父元素下重复出现的名字 → 这些值组成的 List。
 */
public class XmlToMap {

    public static Map<String, Object> Dom2Map(Document doc) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (doc == null) {
            return map;
        }
        Element root = doc.getRootElement();
        return element2Map(root);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> element2Map(Element element) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        List<Element> children = element.elements();
        for (Element child : children) {
            Object value;
            if (child.elements().isEmpty()) {
                value = child.getText();
            } else {
                value = element2Map(child);
            }
            String name = child.getName();
            if (map.containsKey(name)) {
                Object old = map.get(name);
                List<Object> list;
                if (old instanceof List) {
                    list = (List<Object>) old;
                } else {
                    list = new ArrayList<Object>();
                    list.add(old);
                    map.put(name, list);
                }
                list.add(value);
            } else {
                map.put(name, value);
            }
        }
        return map;
    }
}
