/*
 * Holds a Spring ApplicationContext given at construction and hands the same reference back from
 * applicationContext(); the constant NAME is the string "core".
 */
package net.alleza.core.api.module;

import org.springframework.context.ApplicationContext;

public class LimboModuleCoreContext {

	public static final String NAME = "core";
	
	private ApplicationContext applicationContext;
	
	public LimboModuleCoreContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}
	
	public ApplicationContext applicationContext() {
		return applicationContext;
	}
}
