/*
 * Spring bean that receives the JdbcTemplate and database specs, but its post-construct hook has
 * an empty body and does nothing.
 */
package net.alleza.core.init;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

public class InitializerDb {

	@Autowired
	@Qualifier("jdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Autowired
	@Qualifier("dbMainSpecs")
	private DbSpecs dbSpecs;

	@PostConstruct
	public void init() throws Exception {
	}
}
