/*
 * One instance serves each operation element, built by the namespace handler with a processor
 * class, a connector method name and the attribute names. parse turns every matching element into
 * a prototype bean of that class. The method name goes in as the constructor argument and each
 * listed attribute is copied to the property of the same name.
 */
package org.mule.modules.ftpclient.generated.config;

import org.mule.security.oauth.config.AbstractDevkitBasedDefinitionParser;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * Parses one operation's element into its message processor: the attributes go to the setters as
 * the raw strings they are, and config-ref becomes the module object.
 */
public class MessageProcessorDefinitionParser
    extends AbstractDevkitBasedDefinitionParser
{

    /**
     * Set once by the handler; the same values serve every element this parser reads.
     */
    private final Class<?> processorClass;
    private final String operationName;
    private final String[] attributeNames;

    public MessageProcessorDefinitionParser(Class<?> processorClass, String operationName, String... attributeNames) {
        this.processorClass = processorClass;
        this.operationName = operationName;
        this.attributeNames = attributeNames;
    }

    public BeanDefinition parse(Element element, ParserContext parserContext) {
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(processorClass.getName());
        builder.addConstructorArgValue(operationName);
        // Prototype, so each element in a flow gets its own processor instead of sharing one.
        builder.setScope(BeanDefinition.SCOPE_PROTOTYPE);
        parseConfigRef(element, builder);
        // Each name serves as both attribute and property, so get-file with streaming="true" sets
        // the processor's streaming property.
        for (String attributeName: attributeNames) {
            parseProperty(builder, element, attributeName, attributeName);
        }
        BeanDefinition definition = builder.getBeanDefinition();
        setNoRecurseOnDefinition(definition);
        attachProcessorDefinition(parserContext, definition);
        return definition;
    }

}
