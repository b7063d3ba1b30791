/*
 * Turns the config element into a bean definition of the adapter class. The host, port, username
 * and password attributes are copied to the properties of the same name, which the connector's
 * setters receive.
 */
package org.mule.modules.ftpclient.generated.config;

import org.mule.modules.ftpclient.generated.adapters.FtpClientConnectorProcessAdapter;
import org.mule.security.oauth.config.AbstractDevkitBasedDefinitionParser;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * Parses ftpclient:config into a bean of the adapter, the module object of the processors.
 */
public class FtpClientConnectorConfigDefinitionParser
    extends AbstractDevkitBasedDefinitionParser
{

    public BeanDefinition parse(Element element, ParserContext parserContext) {
        parseConfigName(element);
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(FtpClientConnectorProcessAdapter.class.getName());
        // Singleton, so every processor whose config-ref names this config shares one adapter and
        // its settings.
        builder.setScope(BeanDefinition.SCOPE_SINGLETON);
        parseProperty(builder, element, "host", "host");
        // The attribute comes in as text; Spring converts it to the int that setPort takes when it
        // builds the bean.
        parseProperty(builder, element, "port", "port");
        parseProperty(builder, element, "username", "username");
        parseProperty(builder, element, "password", "password");
        BeanDefinition definition = builder.getBeanDefinition();
        setNoRecurseOnDefinition(definition);
        return definition;
    }

}
