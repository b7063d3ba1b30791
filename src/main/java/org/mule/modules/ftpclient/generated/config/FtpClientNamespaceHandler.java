/*
 * Maps each element name to a parser. config builds the shared adapter. Each operation element
 * goes through one generic parser, which is given the processor class, the connector method name
 * and the attribute names to copy.
 */
package org.mule.modules.ftpclient.generated.config;

import org.mule.modules.ftpclient.generated.processors.DeleteMessageProcessor;
import org.mule.modules.ftpclient.generated.processors.GetFileMessageProcessor;
import org.mule.modules.ftpclient.generated.processors.PutFileMessageProcessor;
import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * Registers the elements of the ftpclient namespace with Mule's XML config.
 */
public class FtpClientNamespaceHandler
    extends NamespaceHandlerSupport
{

    public void init() {
        registerBeanDefinitionParser("config", new FtpClientConnectorConfigDefinitionParser());
        registerBeanDefinitionParser("delete", new MessageProcessorDefinitionParser(DeleteMessageProcessor.class, "delete", "directory", "filename"));
        registerBeanDefinitionParser("get-file", new MessageProcessorDefinitionParser(GetFileMessageProcessor.class, "getFile", "directory", "filename", "streaming"));
        // Only directory, filename and content are copied from XML; putFile's MuleEvent argument
        // has no attribute.
        registerBeanDefinitionParser("put-file", new MessageProcessorDefinitionParser(PutFileMessageProcessor.class, "putFile", "directory", "filename", "content"));
    }

}
