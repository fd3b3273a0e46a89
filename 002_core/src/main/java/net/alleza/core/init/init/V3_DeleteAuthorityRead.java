/*
 * Revision 3 handler that removes every ROLE_READ grant with one SQL delete. Running it again
 * matches no rows.
 */
package net.alleza.core.init.init;

import net.alleza.core.Loggy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class V3_DeleteAuthorityRead implements Runnable {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public void run() {
		Loggy.SYSTEM_UPDATE.info("Deleting ROLE_READ. Not required anymore because all users have READ permissions implicitly.");
		jdbcTemplate.execute("delete from authorities where authority = 'ROLE_READ'");
	}
}
