package com.orm.core.base.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orm.core.base.annotation.Column;
import com.orm.core.base.annotation.PrimaryKey;
import com.orm.core.base.annotation.Table;

import java.sql.Blob;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	static class Entity {
		@Column(name = "created")
		long created;
	}

	@Table(name = "player")
	static class Player extends Entity {
		@PrimaryKey
		@Column(name = "id")
		int id;
		@Column(name = "name", length = 20)
		String name;
		@Column(name = "score")
		Integer score;
		@Column(name = "ratio")
		float ratio;
		@Column(name = "level")
		short level;
		@Column(name = "money")
		double money;
		@Column(name = "photo")
		Blob photo;
		@Column(name = "vip")
		boolean vip;
		@Column(name = "kind", type = "VARCHAR")
		String kind;
		String notMapped;
	}

	@Table(name = "item")
	static class Item {
		@PrimaryKey
		@Column(name = "code")
		String code;
	}

	private DatabaseHelper helper;
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "game.db", null, 1,
				new Class[] { Player.class, Item.class });
		// Opening the database is what creates the tables for the classes given above.
		db = helper.getWritableDatabase();
	}

	/** Column name to "TYPE" or "TYPE pk", as the table holds them. */
	private Map<String, String> columns(String table) {
		Map<String, String> columns = new HashMap<String, String>();
		// In table_info rows, column 1 is the name, 2 the declared type and 5 the primary key
		// flag.
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext()) {
			columns.put(c.getString(1), c.getString(2) + (c.getInt(5) == 1 ? " pk" : ""));
		}
		c.close();
		return columns;
	}

	private long insertPlayer(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		// Only name is given, so id must come from the key: the first insert returns 1 and the
		// second 2.
		return db.insertOrThrow("player", null, values);
	}

	private String createSql(String table) {
		// sqlite_master keeps the CREATE statement text, which shows keywords that table_info does
		// not.
		Cursor c = db.rawQuery("SELECT sql FROM sqlite_master WHERE name = ?", new String[] { table });
		c.moveToFirst();
		String sql = c.getString(0);
		c.close();
		return sql;
	}

	@Test
	public void createsATablePerAnnotatedClass() {
		assertEquals("INTEGER pk", columns("player").get("id"));
		assertEquals("TEXT pk", columns("item").get("code"));
		assertEquals(1, insertPlayer("a"));
		assertEquals(2, insertPlayer("b"));
	}

	@Test
	public void columnTypesAndKeysFollowTheFields() {
		// long maps to BIGINT, int and Integer to INTEGER, short to INT, boolean to TEXT, and
		// String to TEXT, with the length added when it is not 0. An explicit type such as VARCHAR
		// is used as written.
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("created", "BIGINT");
		expected.put("id", "INTEGER pk");
		expected.put("name", "TEXT(20)");
		expected.put("score", "INTEGER");
		expected.put("ratio", "FLOAT");
		expected.put("level", "INT");
		expected.put("money", "DOUBLE");
		expected.put("photo", "BLOB");
		expected.put("vip", "TEXT");
		expected.put("kind", "VARCHAR");
		assertEquals(expected, columns("player"));
		// The int key gets autoincrement; the String key does not.
		assertTrue(createSql("player").contains("id INTEGER primary key autoincrement"));
		assertFalse(createSql("item").contains("autoincrement"));
	}

	@Test
	public void upgradeRecreatesEveryTableEmpty() {
		insertPlayer("a");
		// Even after one player is inserted, the upgrade leaves player empty while item still
		// exists.
		helper.onUpgrade(db, 1, 2);
		Cursor c = db.rawQuery("SELECT count(*) FROM player", null);
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
		assertEquals("TEXT pk", columns("item").get("code"));
	}
}
