/*
 * Subclasses the connector, so one object holds the config's settings and also serves as the
 * processors' module object. getProcessTemplate returns a template whose two execute methods both
 * pass this adapter to the callback and ignore the processor, filter, event and message they get.
 */
package org.mule.modules.ftpclient.generated.adapters;

import org.mule.api.MuleEvent;
import org.mule.api.MuleMessage;
import org.mule.api.devkit.ProcessAdapter;
import org.mule.api.devkit.ProcessTemplate;
import org.mule.api.processor.MessageProcessor;
import org.mule.api.routing.filter.Filter;
import org.mule.modules.ftpclient.FtpClientConnector;
import org.mule.security.oauth.callback.ProcessCallback;

/**
 * The module object that a config hands to the processors: its ProcessTemplate runs each callback
 * on the adapter itself.
 */
public class FtpClientConnectorProcessAdapter
    extends FtpClientConnector
    implements ProcessAdapter<FtpClientConnectorProcessAdapter>
{

    public<P >ProcessTemplate<P, FtpClientConnectorProcessAdapter> getProcessTemplate() {
        return new ProcessTemplate<P,FtpClientConnectorProcessAdapter>() {


            public P execute(ProcessCallback<P, FtpClientConnectorProcessAdapter> processCallback, MessageProcessor messageProcessor, MuleEvent event)
                throws Exception
            {
                // No pooling or retry takes place here; any FTP work in the callback opens its own
                // connection inside the connector.
                return processCallback.process(FtpClientConnectorProcessAdapter.this);
            }

            public P execute(ProcessCallback<P, FtpClientConnectorProcessAdapter> processCallback, Filter filter, MuleMessage message)
                throws Exception
            {
                return processCallback.process(FtpClientConnectorProcessAdapter.this);
            }

        }
        ;
    }

}
