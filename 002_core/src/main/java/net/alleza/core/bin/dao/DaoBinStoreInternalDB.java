/*
 * Keeps binary data as rows of the bin table, keyed by a random UUID string, through the
 * binJdbcTemplate. save inserts the stream and returns the new key. getAsStream, getSize and
 * delete then bind that key as the id in their parameterized statements. Filesystem paths are not
 * supported: isPathSupported reports false and the three path methods throw
 * UnsupportedOperationException, so callers must check that flag first.
 */
package net.alleza.core.bin.dao;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;

public class DaoBinStoreInternalDB implements DaoBinStore {

	@Autowired
	@Qualifier("binJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Autowired
	@Qualifier("binSessionFactory")
	private LocalSessionFactoryBean sessionFactoryBean;

	private static final String TABLE_NAME = "bin";
	/**
	 * The id is bound as parameter 1 and the data as parameter 2, matching the order set in save.
	 */
	private static final String STM_INSERT = "insert into " + TABLE_NAME + " (id, data) VALUES (?,?)";
	private static final String STM_STREAM = "select data from " + TABLE_NAME + " where id = ?";
	private static final String STM_DELETE = "delete from " + TABLE_NAME + " where id = ?";
	/**
	 * The size comes from the database's length function, so the blob itself is never fetched to
	 * measure it.
	 */
	private static final String STM_SIZE = "select length(data) from " + TABLE_NAME + " where id = ?";

	@Override
	public String save(final InputStream in) throws IOException {
		// The key is made before the insert so the same value is both stored as id and returned. A
		// failing insert surfaces as a Spring DataAccessException, not as the declared
		// IOException.
		final String filename = generateName();

		jdbcTemplate.execute(STM_INSERT, new PreparedStatementCallback<Boolean>() {

			@Override
			public Boolean doInPreparedStatement(PreparedStatement ps) throws SQLException, DataAccessException {
				ps.setString(1, filename);
				// The driver reads the stream during execute. It is not closed here, so the caller
				// keeps ownership of it.
				ps.setBinaryStream(2, in);
				return ps.execute();
			}
		});

		return filename;
	}

	/**
	 * Random UUIDs make clashes with existing rows practically impossible, so no existence check
	 * is made before inserting.
	 */
	private String generateName() {
		return UUID.randomUUID().toString();
	}

	@Override
	public InputStream getAsStream(final String key) {
		PreparedStatementSetter pss = new PreparedStatementSetter() {
			public void setValues(PreparedStatement ps) throws SQLException {
				ps.setString(1, key);
			}
		};

		ResultSetExtractor<InputStream> rse = new ResultSetExtractor<InputStream>() {
			@Override
			public InputStream extractData(ResultSet rs) throws SQLException, DataAccessException {
				// Only the first row is used. A key with no row yields null, which getAsStream
				// passes straight to its caller.
				if (rs.next()) {
					byte[] data = rs.getBytes(1);
					return data != null ? new ByteArrayInputStream(data) : null;
				}
				return null;
			}
		};

		InputStream result = jdbcTemplate.query(STM_STREAM, pss, rse);
		return result;
	}

	@Override
	public void delete(final String key) {
		// A key with no row just matches nothing, so deleting an unknown key raises no error.
		jdbcTemplate.execute(STM_DELETE, new PreparedStatementCallback<Boolean>() {

			@Override
			public Boolean doInPreparedStatement(PreparedStatement ps) throws SQLException, DataAccessException {
				ps.setString(1, key);
				return ps.execute();
			}
		});
	}

	@Override
	public long getSize(final String key) {
		PreparedStatementSetter pss = new PreparedStatementSetter() {
			public void setValues(PreparedStatement ps) throws SQLException {
				ps.setString(1, key);
			}
		};

		ResultSetExtractor<Long> rse = new ResultSetExtractor<Long>() {
			@Override
			public Long extractData(ResultSet rs) throws SQLException, DataAccessException {
				if (rs.next()) {
					return rs.getLong(1);
				}
				// getSize turns this null into 0, so an unknown key and an empty blob both report
				// 0.
				return null;
			}
		};

		Long query = jdbcTemplate.query(STM_SIZE, pss, rse);
		// Unknown key yields no row
		return query != null ? query : 0L;
	}

	@Override
	public Path getAsPath(String key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Path getPathToSaveIn() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getStorageIdForPath(Path path) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isPathSupported() {
		return false;
	}

}
