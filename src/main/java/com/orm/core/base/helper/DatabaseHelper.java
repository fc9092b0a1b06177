/*
 * Builds SQLite tables from annotated model classes. Each class in tableClasses takes its table
 * name from Table, and every field carrying Column becomes a column, whether declared on the class
 * or on its direct superclass. onCreate builds and runs one CREATE TABLE per class. onUpgrade
 * drops each listed table and calls onCreate, so stored rows are lost. The version and cursor
 * factory given to the constructor are ignored, and version 1 is always used.
 */
package com.orm.core.base.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.orm.core.base.annotation.Column;
import com.orm.core.base.annotation.PrimaryKey;
import com.orm.core.base.annotation.Table;

import java.lang.reflect.Field;
import java.sql.Blob;
import java.util.List;

/**
 * 创建表
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// 映射类
	private Class[] tableClasses;

	public DatabaseHelper(Context context, String defaultDbName,
			SQLiteDatabase.CursorFactory factory, int version,
			Class[] tableClasses) {
		super(context, defaultDbName, null, 1);// 版本写死为1
		this.tableClasses = tableClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class clzz : tableClasses) {
			String tableName = "";
			// Without Table the name stays empty, and the statement gets no table name.
			if (clzz.isAnnotationPresent(Table.class)) {
				Table table = (Table) clzz.getAnnotation(Table.class);
				tableName = table.name();
			}
			StringBuilder createSql = new StringBuilder();

			createSql.append("CREATE TABLE ").append(tableName)
					.append(" (");

			// Only the class and its direct superclass are scanned; fields of deeper ancestors
			// never become columns.
			List<Field> fields = ArrayUtils.concat(
					clzz.getDeclaredFields(), clzz.getSuperclass()
							.getDeclaredFields());
			for (Field f : fields) {
				if (f.isAnnotationPresent(Column.class)) {
					Column column = f.getAnnotation(Column.class);
					String columnName = column.name();
					String columnType = column.type();
					// An empty type is inferred from the field's Java type. For example, int or
					// Integer gives INTEGER, long gives BIGINT, short gives INT and Blob gives
					// BLOB, while unlisted types such as boolean fall back to TEXT.
					if (columnType.equals("")) {
						// 解析默认的类型
						Class parserClz = f.getType();
						if (String.class == parserClz) {
							columnType = "TEXT";
						} else if (int.class == parserClz
								|| Integer.class == parserClz) {
							columnType = "INTEGER";
						} else if (long.class == parserClz
								|| Long.class == parserClz) {
							columnType = "BIGINT";
						} else if (float.class == parserClz
								|| Float.class == parserClz) {
							columnType = "FLOAT";
						} else if (short.class == parserClz
								|| Short.class == parserClz) {
							columnType = "INT";
						} else if (double.class == parserClz
								|| Double.class == parserClz) {
							columnType = "DOUBLE";
						} else if (Blob.class == parserClz ) {
							columnType = "BLOB";
						} else {
							columnType = "TEXT";
						}
					}
					createSql.append(columnName + " " + columnType);
					int length = column.length();
					// For example, a column "name" of type VARCHAR with length 20 is written as
					// "name VARCHAR(20)".
					if (length != 0) {
						createSql.append("(" + length + ")");
					}
					// SQLite accepts autoincrement only on an INTEGER PRIMARY KEY, which is the
					// type inferred for int fields. Primary keys of other types get a plain
					// "primary key".
					if(f.isAnnotationPresent(PrimaryKey.class) && ((f.getType() == int.class) || (f.getType() == Integer.class))){
						createSql.append(" primary key autoincrement");
					} else if(f.isAnnotationPresent(PrimaryKey.class)) {
						createSql.append(" primary key");
					}
					createSql.append(", ");
				}
			}
			// Removes only the trailing comma, so "(a TEXT, " becomes "(a TEXT )". With no Column
			// fields, the space before "(" is removed instead, giving "t()".
			createSql.delete(createSql.length() - 2, createSql.length() - 1);
			createSql.append(")");
			Log.d("AHibernate", "crate table [" + tableName + "]: "
					+ createSql);
			db.execSQL(createSql.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除表
		for (Class clzz : tableClasses) {
			String tableName = "";
			if (clzz.isAnnotationPresent(Table.class)) {
				Table table = (Table)clzz.getAnnotation(Table.class);
				tableName = table.name();
			}
			StringBuilder dropSql = new StringBuilder();
			// IF EXISTS lets the drop pass for tables that were never created.
			dropSql.append("DROP TABLE IF EXISTS ").append(tableName);
			Log.d("AHibernate", "dropTable[" + tableName + "]:"
					+ dropSql);
			db.execSQL(dropSql.toString());
		}
		// Recreates every listed table, now empty, from the current annotations.
		onCreate(db);
	}

}
