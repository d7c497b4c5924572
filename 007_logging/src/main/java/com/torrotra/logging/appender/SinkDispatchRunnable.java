/*
 * Flushes a sink dispatcher repeatedly until it reports an empty queue. The run is skipped when
 * there is no session key. Each flush that returns normally is reported to the listener as a
 * success, and a server-unhealthy failure as a failure. Any other exception is only logged and
 * ends the run.
 */
package com.torrotra.logging.appender;

import com.torrotra.logging.ISymphonyOnPremKeyProvider;
import com.torrotra.logging.appender.exception.ServerNotHealthyException;

import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.status.StatusLogger;

public class SinkDispatchRunnable implements Runnable{
  private static final Logger logger = StatusLogger.getLogger();	
  private final OnPremHttpsSinkDispatcher sinkDispatcher;
  private final IOnPremHttpsSinkListener statusListener;
  private final int sinkBatchSize;
  public SinkDispatchRunnable(OnPremHttpsSinkDispatcher sinkDispatcher, int sinkBatchSize, IOnPremHttpsSinkListener statusListener) {
		this.sinkDispatcher = sinkDispatcher;
		this.sinkBatchSize = sinkBatchSize;
		this.statusListener = statusListener;
  }
  
  @Override
  public void run() {

  	try {
  		boolean flushResult = false;
			// Each pass sends at most one batch. With 25 queued and batch size 10, three flushes
			// run and the listener hears three successes.
			while(!flushResult) {		
				ISymphonyOnPremKeyProvider authProvider = sinkDispatcher.getSessionKeyProvider();
				// A provider with an empty key is treated like no provider: nothing is flushed and
				// the listener is not notified.
				if(authProvider == null || authProvider.getSessionKey().isEmpty()) {					
					logger.warn("No able to flush the On-prem logger sink because there is no valid credentials for sink dispatching service.");
					return;
				} else {
					flushResult = sinkDispatcher.flush(this.sinkBatchSize);
					// This runs after every flush that does not throw: one that got a 200 or had
					// nothing to send.
					statusListener.onSuccessfulSinkDispatch();
				}
			}
  	} catch (ServerNotHealthyException snhe) {
  		statusListener.onFailedSinkDispatch();
			logger.error("On-prem logger sink dispatching failed. Notified the status listener", snhe);  		
		} catch (Exception e) {
			logger.error("Error when running SinkDispatchRunnable", e);
		}
	
  }
}
