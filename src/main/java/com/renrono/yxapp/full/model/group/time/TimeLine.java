/*
 * Represents one day on the timeline: the last message time lts, the date string, its message
 * count and a selection flag.
 */
package com.renrono.yxapp.full.model.group.time;

/**
 * 因为时间轴要做联动，所以这里声明一个对象
 */
public class TimeLine {

    private long lts;
    /**
     * isSelected starts false and is changed with setSelected. When parsing, Gson matches the
     * field name isSelected, not the accessor name.
     */
    private boolean isSelected;
    private String date;
    private int datCnt;

    public int getDatCnt() {
        return datCnt;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected( boolean isSelected ) {
        this.isSelected = isSelected;
    }

    public void setDatCnt( int datCnt ) {
        this.datCnt = datCnt;
    }

    public long getLts() {
        return lts;
    }

    public void setLts( long lts ) {
        this.lts = lts;
    }

    public String getDate() {
        return date;
    }

    public void setDate( String date ) {
        this.date = date;
    }


}
