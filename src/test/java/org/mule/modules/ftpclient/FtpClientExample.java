/*
 * main builds a Mule context from ftpclient-example.xml, runs one event and disposes the context
 * even when the flow fails. start and run are separate so FtpClientFlowsTest can reuse one context
 * for many runs. run finds the flow by the first argument, so the flows are named put, get and
 * delete.
 */
package org.mule.modules.ftpclient;

import org.mule.DefaultMuleEvent;
import org.mule.DefaultMuleMessage;
import org.mule.MessageExchangePattern;
import org.mule.api.MuleContext;
import org.mule.api.MuleEvent;
import org.mule.api.MuleException;
import org.mule.config.spring.SpringXmlConfigurationBuilder;
import org.mule.construct.Flow;
import org.mule.context.DefaultMuleContextFactory;
import org.mule.transport.NullPayload;

/**
 * Does the host's part for ftpclient-example.xml: sends one event into the flow named by the first
 * argument and prints the payload that comes back.
 * Usage: put DIR NAME TEXT | get DIR NAME [streaming] | delete DIR NAME, with the ftp.host,
 * ftp.port, ftp.username and ftp.password settings.
 */
public class FtpClientExample {

    public static void main(String[] args)
        throws Exception
    {
        MuleContext context = start();
        try {
            System.out.println(run(context, args).getMessage().getPayloadAsString());
        } finally {
            context.dispose();
        }
    }

    static MuleContext start()
        throws MuleException
    {
        MuleContext context = new DefaultMuleContextFactory().createMuleContext(new SpringXmlConfigurationBuilder("ftpclient-example.xml"));
        context.start();
        return context;
    }

    static MuleEvent run(MuleContext context, String... args)
        throws MuleException
    {
        Flow flow = (Flow) context.getRegistry().lookupFlowConstruct(args[0]);
        boolean put = "put".equals(args[0]);
        // Only put sends its text as the payload; get and delete send NullPayload.
        MuleEvent event = new DefaultMuleEvent(new DefaultMuleMessage(put ? args[3] : NullPayload.getInstance(), context), MessageExchangePattern.REQUEST_RESPONSE, flow);
        event.setFlowVariable("directory", args[1]);
        event.setFlowVariable("filename", args[2]);
        // For put, args[3] is the text, so it is never read as a flag. Example: "get /docs a.txt
        // streaming" sets directory /docs, filename a.txt and streaming true, while "get /docs
        // a.txt" sets streaming false.
        event.setFlowVariable("streaming", !put && args.length > 3 && "streaming".equals(args[3]));
        // The exchange is REQUEST_RESPONSE, so the returned event carries the flow's result, which
        // main prints.
        return flow.process(event);
    }

}
