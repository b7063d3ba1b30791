/*
 * Runs the connector's delete as a flow step. For each event it resolves the configured directory
 * and filename into strings, gets the connector and hands the process template a callback that
 * calls delete with them. The callback's result is discarded, so the event leaves with its payload
 * unchanged. The metadata methods declare no input, a void output, and pass through the
 * connector's own metadata, turning each failure into a failed Result instead of an exception.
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

public class DeleteMessageProcessor
    extends DevkitBasedMessageProcessor
    implements MessageProcessor, OperationMetaDataEnabled
{

    /**
     * Raw configured value from setDirectory, which may be a literal or an expression; it is
     * resolved against each event only inside doProcess.
     */
    protected Object directory;
    /**
     * Never read as a value: doProcess looks up this field's declared type, String, by reflection
     * to use as the target type for directory, so renaming or removing it makes getDeclaredField
     * throw NoSuchFieldException.
     */
    protected String _directoryType;
    protected Object filename;
    protected String _filenameType;

    public DeleteMessageProcessor(String operationName) {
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

    public void setDirectory(Object value) {
        this.directory = value;
    }

    /**
     * The connector is obtained first and both arguments are resolved next, so a failed resolution
     * stops before delete runs. The event returned is the same object that came in.
     */
    public MuleEvent doProcess(final MuleEvent event)
        throws Exception
    {
        Object moduleObject = null;
        try {
            moduleObject = findOrCreate(null, false, event);
            // evaluateAndTransform resolves the configured value against this event and converts
            // it to the generic type of _directoryType; the result is then cast to String.
            final String _transformedDirectory = ((String) evaluateAndTransform(getMuleContext(), event, DeleteMessageProcessor.class.getDeclaredField("_directoryType").getGenericType(), null, directory));
            final String _transformedFilename = ((String) evaluateAndTransform(getMuleContext(), event, DeleteMessageProcessor.class.getDeclaredField("_filenameType").getGenericType(), null, filename));
            ProcessTemplate<Object, Object> processTemplate = ((ProcessAdapter<Object> ) moduleObject).getProcessTemplate();
            processTemplate.execute(new ProcessCallback<Object,Object>(){


                public List<Class<? extends Exception>> getManagedExceptions() {


                    return null;
                }

                public boolean isProtected() {
                    return false;
                }

                // Returns null, so nothing is taken from execute and the payload stays as it was.
                public Object process(Object object)
                    throws Exception
                {
                    ((FtpClientConnector) object).delete(_transformedDirectory, _transformedFilename);
                    return null;
                }

            }
            , this, event);
            return event;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Succeeds with no metadata value, so no input structure is declared for delete.
     */
    public Result<MetaData> getInputMetaData() {
        return new DefaultResult<>(null, Result.Status.SUCCESS);
    }

    public Result<MetaData> getOutputMetaData(final MetaData inputMetadata) {
        // void.class marks that delete yields no payload; the model gets a property built from the
        // OUTPUT_METADATA key before it is wrapped.
        final MetaDataModel metaDataPayload = getPojoOrSimpleModel(void.class);
        final DefaultMetaDataKey keyForStudio = new DefaultMetaDataKey("OUTPUT_METADATA", null);
        metaDataPayload.addProperty(STUDIO7157.getStructureIdentifierMetaDataModelProperty(keyForStudio, false, false));
        return new DefaultResult<>(new DefaultMetaData(metaDataPayload));
    }

    /**
     * For a class the factory reports as POJO, this builds a POJO model of that class; for any
     * other data type it builds a simple model from the type alone.
     */
    private MetaDataModel getPojoOrSimpleModel(final Class clazz) {
        DataType dataType = DataTypeFactory.getInstance().getDataType(clazz);
        if (DataType.POJO.equals(dataType)) {
            return new DefaultPojoMetaDataModel(clazz);
        }
        return new DefaultSimpleMetaDataModel(dataType);
    }

    /**
     * Never throws. A FAILURE from the connector is passed through, a SUCCESS holding null becomes
     * a FAILURE with a message, and any exception becomes a FAILURE carrying its message and the
     * exception itself.
     */
    public Result<MetaData> getGenericMetaData(final MetaDataKey metaDataKey) {
        try {
            // A connector that is not ConnectorMetaDataEnabled fails this cast and lands in the
            // ClassCastException branch. Errors raised by findOrCreate fall to the outer typed
            // catches.
            ConnectorMetaDataEnabled connector = ((ConnectorMetaDataEnabled) findOrCreate(null, false, null));
            try {
                Result<MetaData> metadata = connector.getMetaData(metaDataKey);
                if (Result.Status.FAILURE.equals(metadata.getStatus())) {
                    return metadata;
                } else {
                    if (metadata.get()!= null) {
                        return metadata;
                    } else {
                        return new DefaultResult<>(null, Result.Status.FAILURE, "There was an error processing metadata at FtpClientConnector at delete retrieving was successful but result is null");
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
