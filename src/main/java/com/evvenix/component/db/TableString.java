/*
 * Describes one table by version, name and CREATE statement for use when the tables are set up.
 */
package com.evvenix.component.db;

/**
 * 一张数据表的描述：版本、表名、建表语句
 */
public interface TableString {
    int getTableVersion();

    String getTableName();

    String getCreateTableString();
}
