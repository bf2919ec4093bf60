/*
 * Holds five configuration values: an int ID and four strings, each with a getter and setter. Only
 * the default constructor exists, so ID reads 0 and every string null until set.
 */
package com.dalteria.ica.mob.cn.bean;

public class SysType {
    private int ID;
    private String TableName;
    private String FieldName;
    private String ConfigName;
    private String ConfigValue;

    public int getID() {
        return ID;
    }

    public String getTableName() {
        return TableName;
    }

    public String getFieldName() {
        return FieldName;
    }

    public String getConfigName() {
        return ConfigName;
    }

    public String getConfigValue() {
        return ConfigValue;
    }

    /**
     * Uses this because the parameter has the same name as the field ID; the other setters take
     * differently cased parameter names.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setFieldName(String fieldName) {
        FieldName = fieldName;
    }

    public void setConfigName(String configName) {
        ConfigName = configName;
    }

    public void setConfigValue(String configValue) {
        ConfigValue = configValue;
    }
}
