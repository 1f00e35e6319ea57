/*
 * Wraps a fixed-size executor whose thread count is set once in the constructor. Tasks go through
 * execute, and destroy shuts the pool down and then waits up to two seconds for queued and running
 * tasks to finish.
 */
package com.galbevel.sdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class GThreadPool {

	ExecutorService fixedThreadPool;
	int threadCount;
	public GThreadPool(int count)
	{
		threadCount = count;
		fixedThreadPool = Executors.newFixedThreadPool(count);
	}
	
	public void destroy()
	{
		try
		{
			fixedThreadPool.shutdown();
			fixedThreadPool.awaitTermination(2000, TimeUnit.MILLISECONDS);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			fixedThreadPool.shutdown();
		}
	}
	
	public void execute(Runnable command) 
	{
		// Once destroy has shut the pool down, later tasks are dropped here without running rather
		// than passed to the executor.
		if (!fixedThreadPool.isShutdown())
			fixedThreadPool.execute(command);
	}
	
	public int getThreadCount()
	{
		return threadCount;
	}
}
