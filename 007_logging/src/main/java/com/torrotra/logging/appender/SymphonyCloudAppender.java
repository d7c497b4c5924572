/*
 * Log4j 2 appender plugin that converts each log event into a SymphonyLogEvent and passes it to a
 * cloud push service. The annotated factory reads configuration attributes, looks up provider
 * implementations by class name, parses size and delay strings, and builds the push service from
 * them. The other factory and the constructor take a prebuilt service. stop closes that service at
 * most once, however often it is called.
 */
package com.torrotra.logging.appender;

import com.torrotra.cloud.pipe.IAuthenticationProvider;
import com.torrotra.cloud.pipe.ICloudDataPushService;
import com.torrotra.cloud.pipe.IHttpConnectionProvider;
import com.torrotra.cloud.pipe.IInstanceIdProvider;
import com.torrotra.cloud.pipe.IProxyProvider;
import com.torrotra.cloud.pipe.ISinkFileProvider;
import com.torrotra.cloud.pipe.common.BlobSize;
import com.torrotra.cloud.pipe.common.Delay;
import com.torrotra.cloud.pipe.common.Provider;
import com.torrotra.cloud.pipe.services.CloudReliableMeasurableEventPushService;
import com.torrotra.logging.appender.event.SymphonyLogEvent;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.appender.AppenderLoggingException;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginElement;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Plugin(name = "SymphonyCloudAppender", category = "Core", elementType = "appender", printObject = true)
public class SymphonyCloudAppender extends AbstractAppender {
	
	private static final String VERSION = "v1";
	private static final String HARVESTER_PATH = "/cloud-log-harvester/v1/onpremlogging";
	/**
	 * 20 * 1024 * 1024 = 20,971,520. Events longer than this are truncated before dispatch, not
	 * sent whole.
	 */
	private static final int PHYSICAL_PAYLOAD_SIZE_LIMIT = 20 * 1024 * 1024;
	private static final Logger LOG = LoggerFactory.getLogger(SymphonyCloudAppender.class);
	
  private transient ICloudDataPushService<SymphonyLogEvent> service;
  /**
   * Guards stop so that repeated or concurrent calls close the service only once.
   */
  private AtomicBoolean closed = new AtomicBoolean(false);
	
	protected SymphonyCloudAppender(
					String name, 
					Filter filter,
          Layout<? extends Serializable> layout, 
          ICloudDataPushService<SymphonyLogEvent> service) {
				
	  // In Log4j's AbstractAppender, the final true is ignoreExceptions, so errors thrown while
	  // appending are handled by Log4j rather than passed to the code that logged.
	  super(name, filter, layout, true);
	  this.service = service;
	}
	
	/**
	 * For programmatic setup with a service that is already built; no attribute parsing happens.
	 */
	public static SymphonyCloudAppender of(
			String name, 
			Filter filter,
      Layout<? extends Serializable> layout, 
      ICloudDataPushService<SymphonyLogEvent> service) {
		
		return new SymphonyCloudAppender(name, filter, layout, service);
	}
	
  /**
   * Log4j calls this with the appender's configuration attributes; any attribute missing from the
   * configuration arrives as null.
   */
  @PluginFactory
	public static SymphonyCloudAppender of(
	    		@PluginAttribute("name") String name,
	    		@PluginElement("Layout") Layout<? extends Serializable> layout,
	    		@PluginElement("Filter") Filter filter,
	        @PluginAttribute("host") String host,
	        @PluginAttribute("maxPayloadSize") String maxPayloadSize, 
	        @PluginAttribute("maxPayloadSizeFromSink") String maxPayloadSizeFromSink, 
	        @PluginAttribute("flushingInterval") String flushingInterval, 
	        @PluginAttribute("flushingIntervalFromSink") String flushingIntervalFromSink,
	        @PluginAttribute("sinkFileName") String sinkFileName,
	        @PluginAttribute("instanceId") String instanceId,
	        @PluginAttribute("instanceIdProviderClassName") String instanceIdProviderClassName,
	        @PluginAttribute("authKeyProviderClassName") String authKeyProviderClassName,
	        @PluginAttribute("httpConnectionProviderClassName") String httpConnectionProviderClassName, 
	        @PluginAttribute("proxyProviderClassName") String proxyProviderClassName, 
	        @PluginAttribute("sinkFileProviderClassName") String sinkFileProviderClassName) {  
    											
			// Each provider implementation is resolved through Provider.of from the class name
			// configured for it.
			IAuthenticationProvider authenticationProvider = Provider.of(IAuthenticationProvider.class, 
					authKeyProviderClassName); 
			
			IInstanceIdProvider instanceIdProvider = Provider.of(IInstanceIdProvider.class,
					instanceIdProviderClassName);
			
			IProxyProvider proxyProvider = Provider.of(IProxyProvider.class,
					proxyProviderClassName);
			
			IHttpConnectionProvider httpConnectionProvider = Provider.of(IHttpConnectionProvider.class,
					httpConnectionProviderClassName);

			ISinkFileProvider sinkFileProvider = Provider.of(ISinkFileProvider.class,
					sinkFileProviderClassName);
			
			
      // host is joined directly to the harvester path, with no separator added or removed.
      String url = host + HARVESTER_PATH;
      
      // maxPayloadSize sets the main buffer and maxPayloadSizeFromSink sets the sink payload;
      // BlobSize.of splits each string into a size and a unit.
      BlobSize maxPayloadBlobSize = BlobSize.of(maxPayloadSize);
      BlobSize maxPayloadBlobSizeFromSink = BlobSize.of(maxPayloadSizeFromSink);
      
      // flushingInterval sets the main scheduled delay and flushingIntervalFromSink sets the sink
      // delay; Delay.of splits each into an amount and a unit.
      Delay flushingDelay = Delay.of(flushingInterval);
      Delay flushingDelayFromSink = Delay.of(flushingIntervalFromSink);
      
      CloudReliableMeasurableEventPushService<SymphonyLogEvent> service = 
      		CloudReliableMeasurableEventPushService
      		.<SymphonyLogEvent>builder()
      		.setAuthenticationProvider(authenticationProvider)
      		.setInstanceIdProvider(instanceIdProvider)
      		.setInstanceId(instanceId)
      		.setSinkFileName(sinkFileName)
      		.setProxyProvider(proxyProvider)
      		.setHttpConnectionProvider(httpConnectionProvider)
      		.setSinkFileProvider(sinkFileProvider)
      		.setRemoteURI(url)
      		.setMainBufferSize(
      				maxPayloadBlobSize.getSize(),
              maxPayloadBlobSize.getUnit())
      		.setSinkPayloadSize(
      				maxPayloadBlobSizeFromSink.getSize(),
      				maxPayloadBlobSizeFromSink.getUnit())
      		.setMainScheduledDelay(
      				flushingDelay.getDelay(),
      				flushingDelay.getUnit())
      		.setSinkScheduledDelay(
      				flushingDelayFromSink.getDelay(),
      				flushingDelayFromSink.getUnit())
      		.<SymphonyLogEvent>buildFor(SymphonyLogEvent.class);

 		 return new SymphonyCloudAppender(name, filter, layout, service);
	}
  
  /**
   * Do not use. This is for internal use.
   * @param logEvent
   */
  public void append(final LogEvent logEvent) { 
      SymphonyLogEvent event = SymphonyLogEvent.from(logEvent);     
	    if (event.length() > PHYSICAL_PAYLOAD_SIZE_LIMIT) {
        LOG.warn("A huge message is rejected.");
        // The replacement is built from the original Log4j event, not from the oversized converted
        // one, and is then dispatched in its place.
        event = SymphonyLogEvent.truncateHugeLog4jEvent(logEvent);
      }  
      service.dispatch(event);
  }
  
  /**
   * Do not use. This is for internal use.
   */
  @Override
  public void stop() {

      // Order: Log4j stop, mark stopping, close the service, then mark stopped.
      super.stop();
      this.setStopping();
      
      // Only the call that flips the flag from false to true closes the service; later calls only
      // update the lifecycle state.
      if (this.closed.compareAndSet(false, true)) {
          try {
              service.close();			
          } catch (Exception e) {
              // The throw leaves stop before setStopped runs, so the appender stays in the
              // stopping state.
              throw new AppenderLoggingException("failed to close log to HTTP: " + e.getMessage(), e);
          }
      }
      
      this.setStopped(); 		
  }
}
