/*
 * Runs the connector's putFile as a flow step and sets its return value as the message payload.
 * For each event it resolves directory and filename to strings and content to an object of any
 * type, gets the connector and has the process template call putFile with these values and the
 * current event. Unlike the other operations, it declares both input and output metadata as Object
 * models. Generic metadata comes from the connector, and every error is turned into a failed
 * Result.
 */
package org.mule.modules.ftpclient.generated.processors;

import java.util.List;

import org.mule.api.MuleEvent;
import org.mule.api.MuleException;
import org.mule.api.config.ConfigurationException;
import org.mule.api.devkit.ProcessAdapter;
import org.mule.api.devkit.ProcessTemplate;
import org.mule.api.lifecycle.InitialisationException;
import org.mule.api.processor.MessageProcessor;
import org.mule.api.registry.RegistrationException;
import org.mule.common.DefaultResult;
import org.mule.common.FailureType;
import org.mule.common.Result;
import org.mule.common.metadata.ConnectorMetaDataEnabled;
import org.mule.common.metadata.DefaultMetaData;
import org.mule.common.metadata.DefaultMetaDataKey;
import org.mule.common.metadata.DefaultPojoMetaDataModel;
import org.mule.common.metadata.DefaultSimpleMetaDataModel;
import org.mule.common.metadata.MetaData;
import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.MetaDataModel;
import org.mule.common.metadata.OperationMetaDataEnabled;
import org.mule.common.metadata.datatype.DataType;
import org.mule.common.metadata.datatype.DataTypeFactory;
import org.mule.devkit._3._9._0.internal.metadata.fixes.STUDIO7157;
import org.mule.devkit.processor.DevkitBasedMessageProcessor;
import org.mule.modules.ftpclient.FtpClientConnector;
import org.mule.security.oauth.callback.ProcessCallback;

public class PutFileMessageProcessor
    extends DevkitBasedMessageProcessor
    implements MessageProcessor, OperationMetaDataEnabled
{

    protected Object directory;
    protected String _directoryType;
    protected Object filename;
    protected String _filenameType;
    /**
     * Raw configured content from setContent, resolved against each event; no type conversion is
     * forced on it.
     */
    protected Object content;
    /**
     * Declared as Object, so the evaluated content may be of any type.
     */
    protected Object _contentType;
    /**
     * Set through setEvent but not read by doProcess, whose parameter of the same name hides it
     * there.
     */
    protected Object event;
    protected MuleEvent _eventType;

    public PutFileMessageProcessor(String operationName) {
        super(operationName);
    }

    public void initialise()
        throws InitialisationException
    {
    }

    public void start()
        throws MuleException
    {
        super.start();
    }

    public void stop()
        throws MuleException
    {
        super.stop();
    }

    public void dispose() {
        super.dispose();
    }

    public void setFilename(Object value) {
        this.filename = value;
    }

    public void setEvent(Object value) {
        this.event = value;
    }

    public void setDirectory(Object value) {
        this.directory = value;
    }

    public void setContent(Object value) {
        this.content = value;
    }

    /**
     * The connector is fetched, then directory, filename and content are resolved in that order,
     * then putFile runs. Any exception propagates with the payload unchanged.
     */
    public MuleEvent doProcess(final MuleEvent event)
        throws Exception
    {
        Object moduleObject = null;
        try {
            moduleObject = findOrCreate(null, false, event);
            // Resolves the configured directory against this event and converts it to the type
            // read from _directoryType, String.
            final String _transformedDirectory = ((String) evaluateAndTransform(getMuleContext(), event, PutFileMessageProcessor.class.getDeclaredField("_directoryType").getGenericType(), null, directory));
            final String _transformedFilename = ((String) evaluateAndTransform(getMuleContext(), event, PutFileMessageProcessor.class.getDeclaredField("_filenameType").getGenericType(), null, filename));
            // No cast is needed because the target type from _contentType is Object, so the
            // evaluated value is passed on in whatever form the conversion returns.
            final Object _transformedContent = evaluateAndTransform(getMuleContext(), event, PutFileMessageProcessor.class.getDeclaredField("_contentType").getGenericType(), null, content);
            // Throws ClassCastException if the module object is not a ProcessAdapter. That
            // exception propagates like any other.
            ProcessTemplate<Object, Object> processTemplate = ((ProcessAdapter<Object> ) moduleObject).getProcessTemplate();
            Object resultPayload = processTemplate.execute(new ProcessCallback<Object,Object>(){


                public List<Class<? extends Exception>> getManagedExceptions() {


                    return null;
                }

                public boolean isProtected() {
                    return false;
                }

                public Object process(Object object)
                    throws Exception
                {
                    // The event handed to putFile is the doProcess parameter captured by the
                    // callback, so the connector works with the live event of this call.
                    return ((FtpClientConnector) object).putFile(_transformedDirectory, _transformedFilename, _transformedContent, event);
                }

            }
            , this, event);
            // Replaces the payload with putFile's return value, so the content that was written is
            // no longer the payload afterwards.
            event.getMessage().setPayload(resultPayload);
            return event;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Declares an Object input model, tagged with a property built from the INPUT_METADATA key, so
     * any payload type is accepted as input.
     */
    public Result<MetaData> getInputMetaData() {
        final MetaDataModel metaDataPayload = getPojoOrSimpleModel(Object.class);
        final DefaultMetaDataKey keyForStudio = new DefaultMetaDataKey("INPUT_METADATA", null);
        metaDataPayload.addProperty(STUDIO7157.getStructureIdentifierMetaDataModelProperty(keyForStudio, false, false));
        return new DefaultResult<>(new DefaultMetaData(metaDataPayload));
    }

    /**
     * The output model is Object as well, tagged from the OUTPUT_METADATA key, matching the
     * untyped value putFile returns.
     */
    public Result<MetaData> getOutputMetaData(final MetaData inputMetadata) {
        final MetaDataModel metaDataPayload = getPojoOrSimpleModel(Object.class);
        final DefaultMetaDataKey keyForStudio = new DefaultMetaDataKey("OUTPUT_METADATA", null);
        metaDataPayload.addProperty(STUDIO7157.getStructureIdentifierMetaDataModelProperty(keyForStudio, false, false));
        return new DefaultResult<>(new DefaultMetaData(metaDataPayload));
    }

    /**
     * Maps a class to a model. A POJO data type gets a POJO model of the class itself, and
     * anything else gets a simple model of its data type.
     */
    private MetaDataModel getPojoOrSimpleModel(final Class clazz) {
        DataType dataType = DataTypeFactory.getInstance().getDataType(clazz);
        if (DataType.POJO.equals(dataType)) {
            return new DefaultPojoMetaDataModel(clazz);
        }
        return new DefaultSimpleMetaDataModel(dataType);
    }

    /**
     * Never propagates an exception. A FAILURE from the connector is returned as is, a SUCCESS
     * whose value is null becomes a FAILURE with an explanatory message, and each caught exception
     * becomes a FAILURE with its message and cause.
     */
    public Result<MetaData> getGenericMetaData(final MetaDataKey metaDataKey) {
        try {
            // Passing a null event means no flow data is available here. A connector that is not
            // ConnectorMetaDataEnabled makes the cast fail, which is reported through the
            // ClassCastException branch.
            ConnectorMetaDataEnabled connector = ((ConnectorMetaDataEnabled) findOrCreate(null, false, null));
            try {
                Result<MetaData> metadata = connector.getMetaData(metaDataKey);
                if (Result.Status.FAILURE.equals(metadata.getStatus())) {
                    return metadata;
                } else {
                    if (metadata.get()!= null) {
                        return metadata;
                    } else {
                        // A successful status alone is not accepted: the metadata value must also
                        // be non-null, or the caller gets this FAILURE instead.
                        return new DefaultResult<>(null, Result.Status.FAILURE, "There was an error processing metadata at FtpClientConnector at putFile retrieving was successful but result is null");
                    }
                }
            } catch (final Exception e) {
                return new DefaultResult<>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
            }
        } catch (final ClassCastException cast) {
            return new DefaultResult<>(null, Result.Status.FAILURE, "There was an error getting metadata, there was no connection manager available. Maybe you're trying to use metadata from an Oauth connector");
        } catch (final ConfigurationException e) {
            return new DefaultResult<>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        } catch (final RegistrationException e) {
            return new DefaultResult<>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        } catch (final IllegalAccessException e) {
            return new DefaultResult<>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        } catch (final InstantiationException e) {
            return new DefaultResult<>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        } catch (final Exception e) {
            return new DefaultResult<>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        }
    }

}
