/*
 * Holds one catalog entry: a list of Expression items plus the img string. Gson fills it while
 * parsing an ExpressionCataLog, and either field stays null if its key is absent.
 */
package com.renrono.yxapp.full.model.group.expression;

import java.util.List;

/**
 * 表情Emos：（catalog:[{emos:[{}],
									img: 文件名
								},...]）
 */

public class ExpressionEmos {
    private List<Expression> emos;
    private String           img;

    public List<Expression> getEmos() {
        return emos;
    }

    public void setEmos( List<Expression> emos ) {
        this.emos = emos;
    }

    public String getImg() {
        return img;
    }

    public void setImg( String img ) {
        this.img = img;
    }

}
