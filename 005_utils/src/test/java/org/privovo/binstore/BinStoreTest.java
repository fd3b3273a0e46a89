package org.privovo.binstore;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.privovo.binstore.file.BinStoreFile;
import org.privovo.binstore.jpa.BinStoreDb;

class BinStoreTest {

	@TempDir
	Path dir;

	private static InputStream data(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	private static String read(BinStore bs, String id) throws IOException {
		return bs.readStream(id, in -> new String(in.readAllBytes()));
	}

	/** The common contract: save (by stream, under an id, by path), read, size, delete. */
	private void saveReadDelete(BinStore bs) throws IOException {
		String id = bs.write(data("hello"));
		assertEquals("hello", read(bs, id));
		assertEquals(5, bs.size(id));
		assertEquals("hello", bs.readPath(id, p -> Files.readString(p)));

		assertEquals("given", bs.write(data("kept id"), "given"));
		assertEquals("kept id", read(bs, "given"));

		String byPath = bs.write(p -> Files.writeString(p, "by path"));
		assertEquals("by path", read(bs, byPath));
		assertThrows(IOException.class, () -> bs.write(p -> {}), "nothing written");
		assertThrows(IOException.class, () -> bs.write(p -> { Files.writeString(p, "part"); throw new IOException("fail"); }));

		bs.delete(id);
		bs.delete(id);
		assertThrows(IOException.class, () -> read(bs, id));
		assertThrows(IOException.class, () -> bs.size(id));
	}

	@Test
	void fileStores() throws IOException {
		BinStoreFile spread = new BinStoreFile(dir.resolve("media").toString(), true);
		saveReadDelete(spread);
		String id = spread.write(data("x"));
		assertTrue(Files.exists(dir.resolve("media").resolve(id.substring(0, 2)).resolve(id)));

		BinStoreFile flat = new BinStoreFile(dir.resolve("media/temp").toString(), false);
		saveReadDelete(flat);
		id = flat.write(data("x"));
		assertTrue(Files.exists(dir.resolve("media/temp").resolve(id)));
		// "given", "by path" and "x": the failed path writes left nothing behind
		try (var files = Files.list(dir.resolve("media/temp"))) {
			assertEquals(3, files.count());
		}
	}

	@Test
	void dbStore() throws IOException {
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:bin;DB_CLOSE_DELAY=-1");
		BinStore temp = new BinStoreFile(dir.resolve("temp").toString(), false);
		BinStoreDb db = new BinStoreDb(ds);
		db.setTempFileBinStore(temp);
		saveReadDelete(db);
		try (var files = Files.list(dir.resolve("temp"))) {
			assertEquals(0, files.count(), "temp copies are removed");
		}

		// the migration loop of V9: page through ids, copy, delete
		BinStoreDb db2 = new BinStoreDb(ds);
		assertEquals(2, db2.ids(10).size());
		assertEquals(1, db2.ids(1).size());
		for (String id : db2.ids(10)) {
			db2.deleteQuiet(id);
		}
		assertTrue(db2.ids(10).isEmpty());
	}

}
