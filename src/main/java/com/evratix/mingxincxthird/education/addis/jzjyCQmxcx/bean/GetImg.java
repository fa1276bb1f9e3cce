/*
 * Gson fills the data field by its name; the field stays null when the reply has no data key.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.util.List;

//上传图片的返回（Gson 解析）：data 为附件id列表
public class GetImg {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
