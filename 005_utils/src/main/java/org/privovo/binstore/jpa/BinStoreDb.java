package org.privovo.binstore.jpa;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.privovo.binstore.BinStore;
import org.privovo.binstore.IoConsumer;
import org.privovo.binstore.IoFunction;

/**
 * Keeps binary data as rows of the table bin (id, data) of a database. Path access goes through copies in the temp
 * file store, which must be set.
 */
public class BinStoreDb implements BinStore {

	protected Logger l = LogManager.getLogger(getClass());

	private static final String STM_CREATE = "create table if not exists bin (id varchar(64) primary key, data longblob)";
	private static final String STM_INSERT = "insert into bin (id, data) values (?,?)";
	private static final String STM_STREAM = "select data from bin where id = ?";
	private static final String STM_SIZE = "select octet_length(data) from bin where id = ?";
	private static final String STM_DELETE = "delete from bin where id = ?";
	private static final String STM_IDS = "select id from bin";

	private final DataSource dataSource;
	private BinStore tempFileBinStore;

	/**
	 * CTOR, creates the table if missing.
	 */
	public BinStoreDb(DataSource dataSource) throws IOException {
		this.dataSource = dataSource;
		try (Connection c = dataSource.getConnection(); Statement st = c.createStatement()) {
			st.execute(STM_CREATE);
		} catch (SQLException e) {
			throw new IOException("Cannot create table bin. " + e.getMessage(), e);
		}
	}

	public void setTempFileBinStore(BinStore tempFileBinStore) {
		this.tempFileBinStore = tempFileBinStore;
	}

	@Override
	public String write(InputStream in) throws IOException {
		return write(in, UUID.randomUUID().toString());
	}

	@Override
	public String write(InputStream in, String id) throws IOException {
		try (Connection c = dataSource.getConnection(); PreparedStatement ps = c.prepareStatement(STM_INSERT)) {
			ps.setString(1, id);
			ps.setBinaryStream(2, in);
			ps.executeUpdate();
			return id;
		} catch (SQLException e) {
			throw new IOException("Cannot write binary " + id + ". " + e.getMessage(), e);
		}
	}

	@Override
	public String write(IoConsumer<Path> pathWriter) throws IOException {
		String tempId = tempFileBinStore.write(pathWriter);
		try {
			return tempFileBinStore.readStream(tempId, this::write);
		} finally {
			tempFileBinStore.delete(tempId);
		}
	}

	@Override
	public <R> R readStream(String id, IoFunction<InputStream, R> fn) throws IOException {
		try (Connection c = dataSource.getConnection(); PreparedStatement ps = c.prepareStatement(STM_STREAM)) {
			ps.setString(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					throw new NoSuchFileException(id);
				}
				try (InputStream in = rs.getBinaryStream(1)) {
					return fn.apply(in);
				}
			}
		} catch (SQLException e) {
			throw new IOException("Cannot read binary " + id + ". " + e.getMessage(), e);
		}
	}

	@Override
	public <R> R readPath(String id, IoFunction<Path, R> fn) throws IOException {
		String tempId = readStream(id, tempFileBinStore::write);
		try {
			return tempFileBinStore.readPath(tempId, fn);
		} finally {
			tempFileBinStore.delete(tempId);
		}
	}

	@Override
	public long size(String id) throws IOException {
		try (Connection c = dataSource.getConnection(); PreparedStatement ps = c.prepareStatement(STM_SIZE)) {
			ps.setString(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					throw new NoSuchFileException(id);
				}
				return rs.getLong(1);
			}
		} catch (SQLException e) {
			throw new IOException("Cannot size binary " + id + ". " + e.getMessage(), e);
		}
	}

	@Override
	public void delete(String id) throws IOException {
		try (Connection c = dataSource.getConnection(); PreparedStatement ps = c.prepareStatement(STM_DELETE)) {
			ps.setString(1, id);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IOException("Cannot delete binary " + id + ". " + e.getMessage(), e);
		}
	}

	/**
	 * Deletes, logging instead of throwing a failure.
	 */
	public void deleteQuiet(String id) {
		try {
			delete(id);
		} catch (IOException e) {
			l.warn("Failed to delete binary {}. {}", id, e.getMessage());
		}
	}

	/**
	 * @param max Maximum count of ids returned.
	 * @return Ids of stored data, at most max.
	 */
	public List<String> ids(int max) throws IOException {
		List<String> result = new ArrayList<>();
		try (Connection c = dataSource.getConnection(); PreparedStatement ps = c.prepareStatement(STM_IDS)) {
			ps.setMaxRows(max);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					result.add(rs.getString(1));
				}
			}
		} catch (SQLException e) {
			throw new IOException("Cannot list binaries. " + e.getMessage(), e);
		}
		return result;
	}

}
