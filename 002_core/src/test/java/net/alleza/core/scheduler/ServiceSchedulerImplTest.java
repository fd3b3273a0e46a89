package net.alleza.core.scheduler;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.scheduling.quartz.SpringBeanJobFactory;

/** A registered Runnable runs through Quartz and SimpleJob, wired as in the core's context. */
class ServiceSchedulerImplTest {

	@Test
	void runsRegisteredRunnable() throws Exception {
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext()) {
			ctx.registerBean(SimpleJobRegistry.class);
			ctx.registerBean(SchedulerFactoryBean.class, () -> {
				SchedulerFactoryBean factory = new SchedulerFactoryBean();
				factory.setJobFactory(new SpringBeanJobFactory());
				return factory;
			});
			ctx.registerBean(ServiceSchedulerImpl.class);
			ctx.refresh();
			ServiceSchedulerImpl scheduler = ctx.getBean(ServiceSchedulerImpl.class);

			CountDownLatch runs = new CountDownLatch(2);
			scheduler.schedule("test", runs::countDown, 1, 1);
			assertTrue(runs.await(10, TimeUnit.SECONDS));

			scheduler.unschedule("test");
			assertNull(ctx.getBean(SimpleJobRegistry.class).get("test"));
		}
	}
}
