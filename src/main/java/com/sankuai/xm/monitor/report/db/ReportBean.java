/*
 * Plain mutable holder with one getter and one setter per field, and no checks on any value. An
 * unset number reads as 0 and an unset string as null.
 */
package com.sankuai.xm.monitor.report.db;

/** A statistics record waiting in the report table: its name, type, priority, time, values, status and user. */
public class ReportBean {
    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String name;
    private String type;
    private int priority;
    /**
     * Held as a long with no unit or range enforced here.
     */
    private long time;
    /**
     * value, value1 and value2 are independent free-form strings, and none of them is parsed here.
     */
    private String value;
    /**
     * An int that defaults to 0 until setStatus is called.
     */
    private int status;
    /**
     * Held as a String, unlike the long that LoginSession.getUid returns.
     */
    private String uid;
    private String value1;
    private String value2;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }
}
