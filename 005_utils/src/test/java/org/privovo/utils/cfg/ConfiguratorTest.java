package org.privovo.utils.cfg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConfiguratorTest {

	@Test
	void argsToSystemProps() {
		System.setProperty("cfgtest.kept", "old");
		Configurator.argsToSystemProps(new String[] { "cfgtest.new=a=b", "cfgtest.kept=new", "cfgtest.noValue=", "junk" });
		assertEquals("a=b", System.getProperty("cfgtest.new"));
		assertEquals("old", System.getProperty("cfgtest.kept"));
		assertNull(System.getProperty("cfgtest.noValue"));
		assertNull(System.getProperty("junk"));
	}

}
