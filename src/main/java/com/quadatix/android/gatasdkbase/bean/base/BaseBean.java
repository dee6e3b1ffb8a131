package com.quadatix.android.gatasdkbase.bean.base;

import com.google.gson.GsonBuilder;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;

/**
 * An event in the form one upload type sends it.
 */
public class BaseBean {
    /**
     * Null until initBean; getjson then gives the text "null".
     */
    private GATAEventBean event;

    public void initBean(GATAEventBean bean) {
        // The bean itself is kept, so later changes to it show in getjson.
        event = bean;
    }

    /**
     * Every field is written, null ones too, so the server always gets the whole schema.
     */
    public String getjson() {
        return new GsonBuilder().serializeNulls().create().toJson(event);
    }
}
