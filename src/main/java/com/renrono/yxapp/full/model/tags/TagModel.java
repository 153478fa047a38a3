/*
 * Tag entry mapped to the TagModel table by xUtils annotations, with tagId and tagNm as stored
 * columns and chooce held only in memory.
 */
package com.renrono.yxapp.full.model.tags;

import com.renrono.yxapp.full.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TagModel")
public class TagModel extends EntityData {
    private String chooce;

    /**
     * A no-argument constructor lets an instance be created empty and filled afterwards, such as
     * when rows are read back.
     */
    public TagModel() {
    }

    @Column(name = "tagId")
    private String tagId;
    @Column(name = "tagNm")
    private String tagNm;

    public String getTagId() {
        return tagId;
    }

    public String getTagNm() {
        return tagNm;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTagNm(String tagNm) {
        this.tagNm = tagNm;
    }

    public String getChooce() {
        return chooce;
    }

    public void setChooce(String chooce) {
        this.chooce = chooce;
    }
}
