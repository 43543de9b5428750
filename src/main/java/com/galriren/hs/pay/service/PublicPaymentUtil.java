/*
 * Static helpers that validate two payment form fields and read a nested response map. The lookup
 * methods walk result → RESULTS → PROVINCE, a list of province maps, and match on PROVINCENAME.
 * They then descend into CITY and COMPANY, each of which may hold a single map or a list of maps,
 * and collect names or name-to-PROID pairs. parseSearch flattens a map's values into strings, and
 * stringToMap rebuilds a map from brace-wrapped key=value text. No state is kept between calls;
 * the collection methods each build a new list or map.
 */
package com.galriren.hs.pay.service;

import com.galriren.hs.pay.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicPaymentUtil {

    /**
     * 验证函数 例如：校验 部门单位 和 缴费账号 不能为空
     * 
     * @param no
     * @param number
     * @return 返回提示
     */
    public static String validate(String no, String number) {
        // Null, the empty string and the exact label text 部门/单位 all count as not filled in. The
        // first failing check wins, so when both fields are missing only the department message
        // comes back.
        if (no == null || "".equals(no) || "部门/单位".equals(no)) {
            return "部门/单位 必须填写！";
        }
        if (number == null || "".equals(number)) {
            return "缴费账号必须填写";
        }

        // An empty string, not null, means both checks passed.
        return "";
    }

    /**
     * 返回所有的省会
     * 
     * @param result
     * @return
     */
    public static List<String> findAllProvince(Map result) {
        List<String> list = new ArrayList<String>();
        // A null or empty map yields an empty list. A non-empty map must hold RESULTS with a
        // PROVINCE ArrayList whose entries are HashMaps carrying PROVINCENAME, since each lookup
        // is cast and dereferenced directly.
        if (result != null) {
            if (!result.isEmpty()) {

                HashMap m = (HashMap) result.get("RESULTS");
                ArrayList array = (ArrayList) m.get("PROVINCE");

                // Names are added in list order, so the result mirrors the order of the PROVINCE
                // entries.
                for (int i = 0; i < array.size(); i++) {
                    HashMap hashMap = (HashMap) array.get(i);
                    list.add(hashMap.get("PROVINCENAME").toString());

                }
            }
        }
        return list;
    }

    /**
     * 根据 省份名字 返回城市列表
     * 
     * @param result
     * @param name
     *            省份名字
     * @return
     */
    public static List findAllCityByProvince(Map result, String name) {
        List list = new ArrayList();

        // Unlike findAllProvince, result is not checked for null or emptiness here, so the caller
        // must pass a map that already holds RESULTS → PROVINCE.
        HashMap m = (HashMap) result.get("RESULTS");
        ArrayList array = (ArrayList) m.get("PROVINCE");

        for (int i = 0; i < array.size(); i++) {
            HashMap hashMap = (HashMap) array.get(i);

            String provinceType = name;
            Object provinceValue = hashMap.get("PROVINCENAME");

            // name must be non-null because equals is called on it. The loop does not stop at the
            // first match, so every province entry with this name contributes its cities.
            if (provinceType.equals(provinceValue)) {
                Object cityObject = hashMap.get("CITY");

                // CITY may be one HashMap or an ArrayList of them; any other type, including a
                // missing key, adds nothing. For example, a matching province whose CITY is a
                // single map named A yields [A].
                if (cityObject instanceof HashMap) {
                    HashMap cityMap = (HashMap) cityObject;

                    list.add(cityMap.get("CITYNAME").toString());
                    L.d(hashMap.get("PROVINCENAME").toString() + " 省所对应的城市   "
                            + cityMap.get("CITYNAME").toString());
                } else if (cityObject instanceof ArrayList) {
                    ArrayList cityArray = (ArrayList) cityObject;

                    for (int j = 0; j < cityArray.size(); j++) {
                        HashMap cityMap = (HashMap) cityArray.get(j);
                        list.add(cityMap.get("CITYNAME").toString());
                        L.d(hashMap.get("PROVINCENAME").toString() + " 省所对应的城市   "
                                + cityMap.get("CITYNAME").toString());
                    }
                }
            }
        }
        return list;
    }

    /**
     * 根据 城市和省份名字 返回公司名列表
     * 
     * @param result
     * @param provincename
     * @param cityname
     * @return
     */
    public static List findCompanyListByCity(HashMap result, String provincename, String cityname) {

        List list = new ArrayList();

        // Same walk as findAllCityByProvince, one level deeper: a city matches when the string
        // form of its CITYNAME equals cityname, and then its COMPANY entries are collected.
        HashMap m = (HashMap) result.get("RESULTS");
        ArrayList array = (ArrayList) m.get("PROVINCE");

        for (int i = 0; i < array.size(); i++) {
            HashMap hashMap = (HashMap) array.get(i);

            String provinceType = provincename;
            Object provinceValue = hashMap.get("PROVINCENAME");

            if (provinceType.equals(provinceValue)) {

                Object cityObject = hashMap.get("CITY");

                if (cityObject instanceof HashMap) {
                    HashMap cityMap = (HashMap) cityObject;

                    String citytype = cityname;
                    String cityvalue = cityMap.get("CITYNAME").toString();

                    if (citytype.equals(cityvalue)) {
                        // The two instanceof checks are separate ifs, but a HashMap is not a List,
                        // so at most one of them runs; a missing COMPANY adds nothing.
                        Object companyObject = cityMap.get("COMPANY");

                        // companyObject 可能是单个map，也可能是一个list
                        if (companyObject instanceof HashMap) {
                            HashMap companyMap = (HashMap) companyObject;
                            list.add(companyMap.get("COMPANYNAME").toString());
                        }
                        if (companyObject instanceof List) {
                            List companyList = (List) companyObject;
                            for (int j = 0; j < companyList.size(); j++) {
                                HashMap companyMap = (HashMap) companyList.get(j);
                                list.add(companyMap.get("COMPANYNAME").toString());

                            }
                        }

                    }
                } else if (cityObject instanceof ArrayList) {
                    // Every matching city in the list is visited, so repeated city names under the
                    // same province contribute all of their companies.
                    ArrayList cityArray = (ArrayList) cityObject;

                    for (int j = 0; j < cityArray.size(); j++) {
                        HashMap cityMap = (HashMap) cityArray.get(j);

                        String citytype = cityname;
                        String cityvalue = cityMap.get("CITYNAME").toString();

                        if (citytype.equals(cityvalue)) {
                            Object companyObject = cityMap.get("COMPANY");
                            // companyObject 可能是单个map，也可能是一个list

                            if (companyObject instanceof HashMap) {
                                HashMap companyMap = (HashMap) companyObject;
                                list.add(companyMap.get("COMPANYNAME").toString());
                            }
                            if (companyObject instanceof List) {
                                List companyList = (List) companyObject;
                                for (int k = 0; k < companyList.size(); k++) {
                                    HashMap companyMap = (HashMap) companyList.get(k);
                                    list.add(companyMap.get("COMPANYNAME").toString());

                                }
                            }

                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 将公司名字 和 对应的 proid 以map返回
     * 
     * @param result
     * @param provincename
     * @param cityname
     */
    public static Map<String, String> findCompanyMapByCity(Map result, String provincename,
                                                           String cityname) {

        // Keys are COMPANYNAME and values are PROID. A company name seen twice keeps the PROID of
        // the last entry visited, and the HashMap gives no ordering.
        Map companyMap = new HashMap<String, String>();

        HashMap m = (HashMap) result.get("RESULTS");
        ArrayList array = (ArrayList) m.get("PROVINCE");

        for (int i = 0; i < array.size(); i++) {
            HashMap hashMap = (HashMap) array.get(i);

            String provinceType = provincename;
            Object provinceValue = hashMap.get("PROVINCENAME");

            if (provinceType.equals(provinceValue)) {

                Object cityObject = hashMap.get("CITY");

                if (cityObject instanceof HashMap) {
                    HashMap cityMap = (HashMap) cityObject;

                    String citytype = cityname;
                    String cityvalue = cityMap.get("CITYNAME").toString();

                    if (citytype.equals(cityvalue)) {
                        Object companyObject = cityMap.get("COMPANY");

                        // companyObject 可能是单个map，也可能是一个list
                        if (companyObject instanceof HashMap) {
                            HashMap companyMap2 = (HashMap) companyObject;
                            // Both COMPANYNAME and PROID must be present, because toString is
                            // called on each lookup result.
                            companyMap.put(companyMap2.get("COMPANYNAME").toString(),
                                    companyMap2.get("PROID").toString());
                        }
                        if (companyObject instanceof List) {
                            List companyList = (List) companyObject;
                            for (int j = 0; j < companyList.size(); j++) {
                                HashMap companyMap3 = (HashMap) companyList.get(j);
                                companyMap.put(companyMap3.get("COMPANYNAME").toString(),
                                        companyMap3.get("PROID").toString());

                            }
                        }

                    }
                } else if (cityObject instanceof ArrayList) {
                    ArrayList cityArray = (ArrayList) cityObject;

                    for (int j = 0; j < cityArray.size(); j++) {
                        HashMap cityMap = (HashMap) cityArray.get(j);

                        String citytype = cityname;
                        String cityvalue = cityMap.get("CITYNAME").toString();

                        if (citytype.equals(cityvalue)) {
                            Object companyObject = cityMap.get("COMPANY");
                            // companyObject 可能是单个map，也可能是一个list

                            if (companyObject instanceof HashMap) {
                                HashMap companyMap2 = (HashMap) companyObject;
                                companyMap.put(companyMap2.get("COMPANYNAME").toString(),
                                        companyMap2.get("PROID").toString());
                            }
                            if (companyObject instanceof List) {
                                List companyList = (List) companyObject;
                                for (int k = 0; k < companyList.size(); k++) {
                                    HashMap companyMap3 = (HashMap) companyList.get(k);
                                    companyMap.put(companyMap3.get("COMPANYNAME").toString(),
                                            companyMap3.get("PROID").toString());
                                }
                            }

                        }
                    }
                }
            }
        }

        L.d("companyname 和所对应的 proid ：" + companyMap.toString());
        return companyMap;
    }

    /**
     * @param result
     * @return
     */
    public static List<String> parseSearch(Map result) {
        // Only the values' string forms are returned, in keySet iteration order. listname collects
        // the keys and is used only in the log line below.
        List list = new ArrayList();
        List listname = new ArrayList();
        for (Object key : result.keySet()) {
            String keyname = key.toString();
            listname.add(keyname);

            list.add(result.get(keyname).toString());
        }
        L.d("list++++++++++++" + list.toString());
        L.d("listname++++++++" + listname.toString());
        return list;
    }

    /**
     * Expects s wrapped in one character on each side, as Map.toString produces, for example {A=1,
     * B=2}. s must be at least two characters long for the substring call.
     */
    public static Map<String, String> stringToMap(String s) {
        // 去掉字符串左右的大括号（{ }）
        String mapStr = s.substring(1, s.length() - 1);
        L.print(mapStr);
        // 根据逗号拆分字符串
        String[] entrys = mapStr.split(",");
        // 声明一个map用于装载转换后的值
        Map<String, String> map = new HashMap<String, String>();
        // Tracing "{A=1, B=}": mapStr is "A=1, B=" and the entries are "A=1" and " B=". The first
        // gives A→"1"; the second splits to just [" B"] because split drops trailing empty
        // strings, so B→"". Keys are trimmed but values are not, so ", C= 2" stores " 2".
        for (int i = 0; i < entrys.length; i++) {
            // 使用等号拆分键和值
            String[] values = entrys[i].split("=");

            // Any entry whose split length is not two gets an empty value, whether it has no '='
            // or several. A value that contains a comma is cut at that comma by the earlier split.
            if (values.length == 2) {
                map.put(values[0].trim(), values[1]);
            } else {
                map.put(values[0].trim(), "");
            }
            L.print(map.toString());
        }
        L.d("map to String :::" + map.get("TRAN_AMT"));
        return map;
    }
}
