/*
 * Serializable holder of the letter, lid and nm strings with no JSON factory of its own; it is
 * filled through its setters or as an element of SKAreaResp's list.
 */
package com.renrono.yxapp.full.model.seckill;

import java.io.Serializable;

public class SecKillArea implements Serializable {


    /**
     * Static, so it belongs to the class and is never written when an instance is serialized.
     */
    public static final String TYPE_ALL = "SecKillArea_All";


    private static final long serialVersionUID = 6559788858646738470L;
    
    private String letter;
    
    private String lid;

    private String nm;
    
    
     
    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }
    

}
