/*
 * Buffers string events in a file-backed tape queue and sends them in size-limited batches to an
 * HTTPS endpoint as one JSON array. push appends under a static lock that is shared by every
 * instance. flush peeks and removes entries under that same lock, posts them, and re-adds the
 * taken entries at the queue's tail when the response is not 200 or anything throws. The queue is
 * created lazily by getQueue, so flush does nothing until push or getQueue has run. close flushes
 * everything once, then shuts down and drops the connection provider.
 */
package com.torrotra.logging.appender;

import com.squareup.tape.FileObjectQueue;
import com.squareup.tape.SerializedConverter;
import com.torrotra.logging.ISymphonyOnPremKeyProvider;
import com.torrotra.logging.appender.exception.ServerNotHealthyException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.appender.AppenderLoggingException;

public class OnPremHttpsSinkDispatcher {
	
  private static final String VERSION = "v1";
  private static final String HARVESTER_PATH = "/cloud-log-harvester/v1/onpremlogging";
  
  private static final Logger LOG = LogManager.getLogger("onprem.status.sink");
  /**
   * Static, so every dispatcher in the JVM serializes queue access on one monitor, even when their
   * sink files differ.
   */
  private static final Object LOCK = new Object();
  /**
   * Sink file name is sinkFileName + this prefix + instanceId + ".sink" with no separator added:
   * sinkFileName "logs/" and instanceId "a1" give "logs/ONPREMDATASINK_a1.sink".
   */
  private static final String FILE_NAME_BASE = "ONPREMDATASINK_";
	
  private final int maxPayloadSize;
  private final String url;
  private final String instanceId;
  private String fileName;
  /**
   * Volatile so the queue assigned in getQueue's double-checked block is visible to other threads
   * that read it outside the block.
   */
  private volatile FileObjectQueue<String> queue = null;
  
  private IOnPremHttpsConnectionProvider httpsConnectionProvider = new DefaultOnPremHttpsConnectionProvider();
  private volatile boolean closed = false;
  private ISymphonyOnPremKeyProvider sessionKeyProvider;
  
  public void setHttpsConnectionProvider (IOnPremHttpsConnectionProvider provider) {
  	this.httpsConnectionProvider = provider;
  }
  public void setSessionKeyProvider(ISymphonyOnPremKeyProvider sessionKeyProvider) {
  	this.sessionKeyProvider = sessionKeyProvider;
  }
  
  public ISymphonyOnPremKeyProvider getSessionKeyProvider() {
		return sessionKeyProvider;
	}

	public OnPremHttpsSinkDispatcher(int maxPayloadSize, String url, String sinkFileName, String instanceId) {

		this.fileName = new StringBuilder()
				.append(sinkFileName)
				.append(FILE_NAME_BASE)
				.append(instanceId)
				.append(".sink").toString();

		this.maxPayloadSize = maxPayloadSize;
		this.instanceId = instanceId;
		this.url = url;
		this.closed = false;
	}

	public String getSinkFileName() {
		return this.fileName;
	}
	
	/**
	 * Creates the queue on first call. If opening the file throws IOException, the error is
	 * logged, null is returned, and the next call tries to open it again.
	 */
	public FileObjectQueue<String> getQueue() {
		
		if(this.queue == null) {
	    synchronized(this) {
	    	if(this.queue == null) {
	    		try {
	    			this.queue = new FileObjectQueue<String>(new File(this.fileName), new SerializedConverter<String>());
					} catch (IOException e) {
						LOG.error("Error when creating queue for onprem sink", e);
					}
	    	}
	    }
		}
		return this.queue;
	}

	/**
	 * Push a status message to the sink. The message is stored in the sink file
	 * and sent to the server on a later flush.
	 * 
	 * @param event
	 */
	public void push(String event) {
		try {
			FileObjectQueue<String> queue = this.getQueue();
			synchronized(LOCK) {
				queue.add(event);
			}
		} catch (Exception e) {
			LOG.error("Unable to add entry to sink {}", this.fileName, e);
		}	
	}
	
	/**
	 * Sends at most one batch. Returns true when the queue is empty afterwards, or when nothing
	 * can be sent (queue never created, closed, or no provider). Returns false when entries
	 * remain, so the caller can call again. Exceptions propagate after the batch is put back.
	 */
	public boolean flush(final int batchSize) throws Exception {
		if(this.queue == null) {
			return true;
		}
		
		List<String> logs = new ArrayList<String>();
		
		try {
			if(this.closed || this.httpsConnectionProvider == null) {
				return true;
			}
			StringBuilder cookieString = new StringBuilder();
			cookieString.append("instanceId=").append(instanceId);
			if(this.sessionKeyProvider != null) {
				cookieString.append("; ").append(sessionKeyProvider.getSessionName()).append("=").append(sessionKeyProvider.getSessionKey());
			}

			// A zero or negative batchSize takes every entry queued right now; close passes -1.
			int size = batchSize <= 0 ? queue.size() : batchSize;

			int payloadSize = 0;
			int count = 0;
			
			// Example with maxPayloadSize 100 and entries of 40, 50 and 30 characters: 40 is
			// taken, 90 is taken, and 120 reaches the limit, so the batch stops at two. A first
			// entry of 150 is taken alone, and any entry after it then breaks the loop.
			while(count < size) {
				
				synchronized (LOCK) {
					
					// Peek and remove happen in one lock hold, so a concurrent flush cannot take
					// the same head entry between them.
					String entry = queue.peek();
					if(entry == null) {
						break;
					}
					else if(count == 0 && entry.length() >= this.maxPayloadSize) {							
						// an oversized first entry is sent on its own so it cannot block the queue
					}
					else if(payloadSize + entry.length() >= this.maxPayloadSize) {
						break;
					}
					
					// The empty oversized-first-entry branch falls through to here, so that entry
					// is taken.
					payloadSize = payloadSize + entry.length();
					logs.add(entry);
					queue.remove();
					count++;
				}
			}
			
			if(!logs.isEmpty()) {
				
				Iterator<String> iter = logs.iterator();
				StringBuilder sb = new StringBuilder();
				// Entries are inserted verbatim between commas: "{a}" and "{b}" become [{a},{b}].
				sb.append("[");
				while(iter.hasNext()) {
					sb.append(iter.next()).append(iter.hasNext() ? ',' : ']');
				}

				Map<String, String> headers = new HashMap<>();

				headers.put("X-Symphony-On-Prem-Logging-Instance-Id", instanceId);
				// Example cookie: "instanceId=a1", plus "; name=key" from the session key provider
				// when one is set.
				headers.put("Cookie", cookieString.toString());

				int code = this.httpsConnectionProvider.executePostJSON(this.url + HARVESTER_PATH, headers, sb.toString());
				// Only a 200 clears the batch. Any other code throws and leaves the entries to be
				// re-added by the finally block, at the tail of the queue.
				switch (code) {
					case 200:
						logs.clear();
						break;				
						
					case 401:
						// Re-authentication happens before the throw, so the batch is still
						// re-queued and a later flush builds its cookie from the refreshed key.
						if(sessionKeyProvider != null)
							sessionKeyProvider.reAuth();
						throw new AppenderLoggingException("no OK response: " + code);
						
					case 502:
					case 503:
					case 504:
						// SinkDispatchRunnable catches this type separately and reports it to its
						// listener as a failed dispatch.
						throw new ServerNotHealthyException("Server not healthy - response code: " + code);	
					default:
						throw new AppenderLoggingException("no OK response: " + code);
				};
			}
		} finally {
			// finally walk through any data that wasn't sent and store it back
			for(String log : logs) {
				synchronized (LOCK) {
					queue.add(log);
				}
			}
		}
		// With 25 entries queued and batchSize 10, a successful call leaves 15 and returns false.
		return this.queue.size() == 0;
	}

	/**
	 * flush(-1) runs before closed is set, because flush returns early once closed. The provider
	 * is shut down in finally even if that flush throws. Nulling it makes any later flush return
	 * true immediately.
	 */
	public void close() throws Exception {
		if (!closed) {
			try {
				this.flush(-1);				
			} finally {
				if(this.httpsConnectionProvider != null) {
					this.httpsConnectionProvider.shutdown();
					this.httpsConnectionProvider = null;
				}
			}
		}
		closed = true;
	}
	
}
