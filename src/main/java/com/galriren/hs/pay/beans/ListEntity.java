package com.galriren.hs.pay.beans;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 列表型应答：在 Entity 的应答码/应答信息之外，带一组记录（每条记录是一个 Map）。
 * NetCommunicate.parseXmlToList 逐条往 getList() 里添加。
 */
public class ListEntity extends Entity {

    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    public ArrayList<HashMap<String, Object>> getList() {
        return list;
    }
}
