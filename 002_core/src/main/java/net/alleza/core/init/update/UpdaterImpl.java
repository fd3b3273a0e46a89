/*
 * Runs an update by first autowiring the Runnable's fields through the bean factory, then calling
 * run(). The order matters: updates rely on injected fields and would hit nulls if run before
 * injection.
 */
package net.alleza.core.init.update;

import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

@LimboTx
public class UpdaterImpl implements Updater {

	@Autowired
	private AutowireCapableBeanFactory beanFactory;
	
	@Override
	public void executeUpdate(Runnable runnable) {
		beanFactory.autowireBean(runnable);
		runnable.run();
	}
}
