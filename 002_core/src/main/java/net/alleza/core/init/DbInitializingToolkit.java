/*
 * Helpers for schema migrations that rename a table or column only if it is present. The rename
 * methods first check the database metadata on a connection freshly taken from the JdbcTemplate's
 * data source, then issue an ALTER statement through the template.
 */
package net.alleza.core.init;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.alleza.core.Loggy;

import org.springframework.jdbc.core.JdbcTemplate;

public class DbInitializingToolkit {

	/**
	 * Looks up the upper-case form first and then the exact form. For example, "users" is tried as
	 * "USERS" and then as "users". The connection is closed before returning, so the caller must
	 * not reuse it.
	 */
	public static boolean existsTable(Connection con, String tableName) throws SQLException {
		ResultSet rs = con.getMetaData().getTables(null, null, tableName.toUpperCase(), new String[] { "TABLE" });
		boolean exists = rs.next();
		if (!exists) {
			rs = con.getMetaData().getTables(null, null, tableName, new String[] { "TABLE" });
			exists = rs.next();
		}
		con.close();
		return exists;
	}

	/**
	 * Same two-pass lookup as existsTable, with both the table and column names upper-cased on the
	 * first pass; it also closes the connection.
	 */
	public static boolean existsColumn(Connection con, String tableName, String columnName) throws SQLException {
		ResultSet rs = con.getMetaData().getColumns(null, null, tableName.toUpperCase(), columnName.toUpperCase());
		boolean exists = rs.next();
		if (!exists) {
			rs = con.getMetaData().getColumns(null, null, tableName, columnName);
			exists = rs.next();
		}
		con.close();
		return exists;
	}

	public static void renameExistingTable(JdbcTemplate jdbcTemplate, String tableNameOld, String tableNameNew) throws SQLException {
		// A new connection is fetched here because the existence check closes whatever connection
		// it receives.
		boolean existing = existsTable(jdbcTemplate.getDataSource().getConnection(), tableNameOld);
		if (existing) {
			Loggy.SYSTEM_UPDATE.info("Renaming db table " + tableNameOld + " --> " + tableNameNew);
			jdbcTemplate.execute("alter table " + tableNameOld + " rename to " + tableNameNew);
		}
	}

	public static void renameExistingColumn(JdbcTemplate jdbcTemplate, String tableName, String oldColumnName, String newColumnName)
			throws SQLException {
		boolean existing = existsColumn(jdbcTemplate.getDataSource().getConnection(), tableName, oldColumnName);
		if (existing) {
			Loggy.SYSTEM_UPDATE.info("Renaming db column " + tableName + "." + oldColumnName + " --> " + tableName + "." + newColumnName);
			jdbcTemplate.execute("alter table " + tableName + " alter column " + oldColumnName + " rename to " + newColumnName);
		}
	}
}
