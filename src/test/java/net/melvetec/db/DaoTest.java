/*
 * Checks Dao's item counters through the database proxy: an item inserted for a fresh user is
 * counted by URL within a day range and by recent count, while other URLs and other users stay at
 * zero.
 */
package net.melvetec.db;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** SQL プロキシ(スタンドイン)を通した Item の記録と数え方 */
class DaoTest {

	static int con(QueryResult result) {
		return result.getDataArray().getJSONObject(0).getInt("con");
	}

	@Test
	void insertedItemIsCounted() {
		String userId = "u" + System.nanoTime();
		String url = "https://shop.example/bag/" + userId;
		assertEquals(0, Dao.countItemInDateRange(userId, 30, url));
		// The URL field holds two comma-separated URLs, yet counting by the first one alone finds
		// the item.
		assertTrue(Dao.insertItem("9" + System.nanoTime() % 1000000, userId, url + ",https://shop.example/other").isStatus());

		assertEquals(1, Dao.countItemInDateRange(userId, 30, url));
		assertEquals(0, Dao.countItemInDateRange(userId, 30, "https://shop.example/else"));
		assertEquals(1, con(Dao.countRecentItems(userId, 1)));
		assertEquals(0, con(Dao.countRecentItems("other-" + userId, 30)));
		assertTrue(Dao.insertLastItem(userId, url).isStatus());
	}
}
