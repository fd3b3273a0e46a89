package net.alleza.core.serviceimpl.background;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import net.alleza.core.Loggy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

/**
 * A queue worker is made to execute a list of jobs in its own thread.
 * 
 * Use this for jobs that can be executed delayed in time
 * or whatever you need to execute async.
 * 
 */
public class AsyncQueueWorker {

	Job current = null;
	
	private Queue<Job> queue = new LinkedList<Job>();
	
	private int maxQueueSize = 1000;
	private WorkerThread worker;
	private int waitTimeout = 60000;
	private String workerThreadName;
	private boolean allowDuplicates = false;
	
	@Autowired
	private AutowireCapableBeanFactory beanFactory;

	public void setAllowDuplicates(boolean allowDuplicates) {
		this.allowDuplicates = allowDuplicates;
	}

	public void setBeanFactory(AutowireCapableBeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}

	public int getMaxQueueSize() {
		return maxQueueSize;
	}

	public void setMaxQueueSize(int maxQueueSize) {
		this.maxQueueSize = maxQueueSize;
	}

	/**
	 * This method starts up this worker so he chekcs the queue for
	 * new elements and processes them.
	 * If worker is already running this method will do nothing.
	 */
	public synchronized void startWorking() {
		if (worker != null) {
			return;
		}
		worker = new WorkerThread();
		worker.setName(this.getWorkerThreadName());
		worker.setDaemon(true);
		worker.start();
	}
	
	public synchronized void stopWorking() {
		if (worker == null) {
			return;
		}
		worker.stopIt();
		worker = null;
	}
	
   /**
	* Method will be called to execute the element.
	* The element gets autowired and then its run() will be called.
	* @param runnable
	*/
   private void execute(Runnable runnable) {
		beanFactory.autowireBean(runnable);
		runnable.run();
	}


	public String getWorkerThreadName() {
		return workerThreadName;
	}

	public void setWorkerThreadName(String workerThreadName) {
		this.workerThreadName = workerThreadName;
	}


	
	protected void executeWhenQueueIsEmpty() {
		//Does nothing by default.
	}

	
	/**
	 * This method adds the given element to the queue to be processed async.
	 * @param element
	 * @return int - the queue size. the position of the queued element
	 * @throws QueueLimitReachedException 
	 */
	public int addElementToQueue(Job element) throws QueueLimitReachedException {
		if (element == null) {
			throw new IllegalArgumentException("Could not add null to queue.");
		}
		
		int position = 0;
		synchronized (queue) {
			if (queue.size() >= maxQueueSize) {
				throw new QueueLimitReachedException();
			}
			
			if (allowDuplicates ? true : !queue.contains(element)) { //Match before adding!
				queue.offer(element);
			}
			
			this.debugPrintQueueStatus();
			
			position = queue.size();
			queue.notifyAll();
		}
		return position;
	}
	
	private void debugPrintQueueStatus() {
		if (Loggy.SYSTEM_SCHEDULER.isTraceEnabled()) {
			Loggy.SYSTEM_SCHEDULER.trace("Queue " + workerThreadName + " contains the following elements");
			Loggy.SYSTEM_SCHEDULER.trace("Running: " + current);
			Iterator<Job> iterator = queue.iterator();
			int queuepos = 0;
			while (iterator.hasNext()) {
				Runnable r = iterator.next();
				Loggy.SYSTEM_SCHEDULER.trace(queuepos++ + ": " + r.toString());
			}
		}
	}
	
	/**
	 * This method retrieves a status description of the queue.
	 * 
	 * @return a String containing a status info of the queue.
	 */
	public String getStatus() {
		// We don't need to synchronize here cause we are only returning basic information.
		return "Queue Status: (MaxElements: " + maxQueueSize + ", Elements: " + queue.size() +  ", " +
				"TopElement: " + queue.peek() + ").";
	}
	
	/**
	 * A simple thread that works on the queue.
	 * It waits for elements on the queue and processes them.
	 * 
	 */
	private class WorkerThread extends Thread {

		private volatile boolean running = true;
		
		@Override
		public void run() {

			while (running) {
				
				//Check if the queue is empty we execute actions.
				if (queue.isEmpty()) {
					
					try {
						executeWhenQueueIsEmpty();
					} catch (Exception e) {
						Loggy.SYSTEM.error("Error while executing Task for empty queue.", e);
					}
					
				}
				
				synchronized (queue) {
					//Get current element from queue
					current = queue.poll();
				
					//If current is null wait for a queue item to arrive.
					if (current == null)  {
						
						try {
							queue.wait(waitTimeout);
						} catch (InterruptedException ex) { }
						continue;
					}
					
				}
				
				//Start processing
				try {

					debugPrintQueueStatus();
					
					Loggy.SYSTEM_SCHEDULER.info("Starting job: " + current.getName() + ". " + current.msgStart());
					long stampStart = System.currentTimeMillis(); 
					boolean canceled = false;
					try {
						execute(current);
					} catch (CancellationException jce) {
						Loggy.SYSTEM_SCHEDULER.debug("Job has been canceled.", jce);
						canceled = true;
					}
					long stampDif = System.currentTimeMillis() - stampStart;
					String took = String.format("%d min, %d sec", 
				    TimeUnit.MILLISECONDS.toMinutes(stampDif),
				    TimeUnit.MILLISECONDS.toSeconds(stampDif) - 
				    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(stampDif)));		
						
					Loggy.SYSTEM_SCHEDULER.info((canceled ? "Canceled" : "Finished") + " job: " + current.getName() + " after " + took + "." + current.msgFinish());
	
					//Clean up
					current = null;
				} catch (Exception e) {
					Loggy.SYSTEM_SCHEDULER.error("Error while executing job: " + current, e);
				}
			}
		}
		
		public void stopIt() {
			running  = false;
			synchronized (queue) {
				queue.notifyAll();
			}
		}
	}

	public Job getCurrent() {
		return current;
	}

	public List<Job> getQueued() {
		List<Job> result;
		synchronized (queue) {
			result = new ArrayList<>(queue);
		}
		return Collections.unmodifiableList(result);
	}
	
	/**
	 * Load a job that is still waiting in the queue.
	 * Will not find jobs that already have been running and are not in the queue anymore.
	 * 
	 * @param identifier identifier of the job to load
	 */
	public Job getElementFromQueue(String identifier) {
		synchronized (queue) {
			Iterator<Job> iterator = queue.iterator();
			while (iterator.hasNext()) {
				Job job = (Job) iterator.next();
				if (job.getId().equals(identifier)) {
					return job;
				}
			}
			return null;
		}
	}

	/**
	 * Remove a particular job from the queue
	 * 
	 * @param identifier identifies the job to remove.
	 */
	public void removeElementFromQueue(String identifier) {
		Object todelete = null;
		synchronized (queue) {
			Iterator<Job> iterator = queue.iterator();
			while (iterator.hasNext()) {
				Job job = (Job) iterator.next();
				if (job.getId().equals(identifier)) {
					todelete = job;
					break;
				}
			}

			if (todelete != null) {
				queue.remove(todelete);
			}
		}
	}

}
