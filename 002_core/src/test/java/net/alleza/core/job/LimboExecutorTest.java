package net.alleza.core.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.alleza.api.jobs.BackgroundJob;
import net.alleza.api.user.Authority;
import net.alleza.core.TestUsers;
import net.alleza.core.api.ex.SecurityForbiddenException;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.user.ServiceUserInternalImpl;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.ServiceUtils;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.test.util.ReflectionTestUtils;

/** The executor runs a job as its user; ServiceJobs lists and cancels jobs. */
class LimboExecutorTest {

	/** Runs as its user until canceled. */
	static class WaitingJob extends LimboRunnableAbstract {
		final CountDownLatch started = new CountDownLatch(1);
		volatile UserInt ranAs;

		WaitingJob(long userId) {
			super(userId, userId, true);
		}

		@Override
		public Collection<Authority> getUserAuthorities() {
			return List.of(Authority.ROLE_NETWORK);
		}

		@Override
		public void realRun() {
			ranAs = LimboSecurity.getUser();
			started.countDown();
			while (true) {
				cancelator.checkCanceled();
				Thread.onSpinWait();
			}
		}
	}

	private LimboExecutor executor = new LimboExecutor();

	@AfterEach
	void tearDown() {
		executor.shutdownNow();
		LimboSecurity.clear();
	}

	@Test
	void runsAsUserListsAndCancels() throws Exception {
		UserInt bob = TestUsers.user(5, "bob", Authority.ROLE_WRITE);
		ServiceUserInternalImpl serviceUserInternal = new ServiceUserInternalImpl();
		ReflectionTestUtils.setField(serviceUserInternal, "daoUser", TestUsers.daoUser(bob, TestUsers.user(6, "eve", Authority.ROLE_WRITE)));
		executor.setServiceUserInternal(serviceUserInternal);
		executor.setBeanFactory(new DefaultListableBeanFactory());
		ServiceJobsImpl serviceJobs = new ServiceJobsImpl();
		ReflectionTestUtils.setField(serviceJobs, "executor", executor);

		WaitingJob running = new WaitingJob(5);
		WaitingJob queued = new WaitingJob(5);
		ServiceUtils.startJob(executor, running, false);
		ServiceUtils.startJob(executor, queued, false);
		assertTrue(running.started.await(10, TimeUnit.SECONDS));
		assertEquals("bob", running.ranAs.getName());
		assertTrue(running.ranAs.hasAuthority(Authority.ROLE_NETWORK));

		LimboSecurity.setUser(TestUsers.user(6, "eve", Authority.ROLE_WRITE));
		List<BackgroundJob> jobs = serviceJobs.jobs();
		assertEquals(List.of(running.getId(), queued.getId()), jobs.stream().map(BackgroundJob::getId).collect(Collectors.toList()));
		assertFalse(jobs.get(0).isAccess());
		assertThrows(SecurityForbiddenException.class, () -> serviceJobs.jobCancel(running.getId()));

		LimboSecurity.setUser(TestUsers.user(5, "bob", Authority.ROLE_WRITE));
		assertTrue(serviceJobs.jobs().get(0).isAccess());
		serviceJobs.jobCancel(queued.getId());
		serviceJobs.jobCancel(running.getId());
		executor.shutdown();
		assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
		assertTrue(running.getException() instanceof CancellationException);
		assertEquals(LimboRunnableStatus.QUEUED, queued.getStatus());
		assertTrue(serviceJobs.jobs().isEmpty());
	}
}
