/*
 * One embedded server and one Mule context serve all tests. The class rule starts the server
 * first, then startMule passes its port and the login through the ftp.* system properties and
 * starts the context, and stopMule disposes it. All tests share the docs folder, so each uses its
 * own file name. Each test drives a flow through FtpClientExample.run and checks the result in the
 * local folder, except the metadata test, which inspects the first processor of two flows.
 */
package org.mule.modules.ftpclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.mule.api.MessagingException;
import org.mule.api.MuleContext;
import org.mule.common.metadata.DefaultPojoMetaDataModel;
import org.mule.common.metadata.MetaDataModel;
import org.mule.common.metadata.datatype.DataType;
import org.mule.construct.Flow;
import org.mule.devkit._3._9._0.internal.metadata.fixes.STUDIO7157.StructureIdentifierMetaDataModelProperty;
import org.mule.modules.ftpclient.generated.processors.DeleteMessageProcessor;
import org.mule.modules.ftpclient.generated.processors.PutFileMessageProcessor;

/**
 * Runs each operation through the flows of ftpclient-example.xml, as FtpClientExample does.
 */
public class FtpClientFlowsTest {

    @ClassRule
    public static EmbeddedFtpServer server = new EmbeddedFtpServer();
    private static MuleContext context;
    private static File docs;

    @BeforeClass
    public static void startMule()
        throws Exception
    {
        // A folder under the user's home, so the server sees it as /docs.
        docs = server.home.newFolder("docs");
        // Set before start, so the ftp.* settings have their values when the config is built.
        System.setProperty("ftp.host", "127.0.0.1");
        System.setProperty("ftp.port", String.valueOf(server.port));
        System.setProperty("ftp.username", "user");
        System.setProperty("ftp.password", "pass");
        context = FtpClientExample.start();
    }

    @AfterClass
    public static void stopMule() {
        context.dispose();
    }

    /**
     * Writes straight into the server's home without FTP, so the get and delete tests don't depend
     * on put.
     */
    private File stored(String name, String text)
        throws Exception
    {
        File file = new File(docs, name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void putStoresThePayloadBytes()
        throws Exception
    {
        // The payload is a String, so putFile encodes it with the event's encoding; "put text" is
        // plain ASCII, so any ASCII-based encoding gives the same bytes as UTF-8.
        FtpClientExample.run(context, "put", "/docs", "put.txt", "put text");
        assertArrayEquals("put text".getBytes("UTF-8"), Files.readAllBytes(new File(docs, "put.txt").toPath()));
    }

    @Test
    public void getReturnsTheStoredBytesWholeOrStreamed()
        throws Exception
    {
        byte[] data = Files.readAllBytes(stored("get.txt", "get text").toPath());
        // With no fifth argument streaming is false, so the payload is the whole file as byte[].
        assertArrayEquals(data, (byte[]) FtpClientExample.run(context, "get", "/docs", "get.txt").getMessage().getPayload());
        // With streaming the payload is the connector's stream; the try closes it, and that
        // finishes the transfer.
        try (InputStream in = (InputStream) FtpClientExample.run(context, "get", "/docs", "get.txt", "streaming").getMessage().getPayload()) {
            assertArrayEquals(data, IOUtils.toByteArray(in));
        }
    }

    @Test
    public void deleteRemovesTheFile()
        throws Exception
    {
        File file = stored("delete.txt", "delete text");
        FtpClientExample.run(context, "delete", "/docs", "delete.txt");
        assertFalse(file.exists());
    }

    @Test
    public void putFileAndDeleteReportTheirMetaData() {
        // The casts need the operation to be the first processor of its flow.
        PutFileMessageProcessor putFile = (PutFileMessageProcessor) ((Flow) context.getRegistry().lookupFlowConstruct("put")).getMessageProcessors().get(0);
        MetaDataModel input = putFile.getInputMetaData().get().getPayload();
        // content is declared Object, so the input model is a POJO of Object.
        assertEquals(Object.class.getName(), ((DefaultPojoMetaDataModel) input).getClassName());
        assertEquals("INPUT_METADATA", input.getProperty(StructureIdentifierMetaDataModelProperty.class).getMetaDataKey().getId());
        DeleteMessageProcessor delete = (DeleteMessageProcessor) ((Flow) context.getRegistry().lookupFlowConstruct("delete")).getMessageProcessors().get(0);
        // delete returns nothing, so its output payload type is VOID.
        assertEquals(DataType.VOID, delete.getOutputMetaData(null).get().getPayload().getDataType());
    }

    @Test
    public void getOfMissingFileFailsWithServerReply()
        throws Exception
    {
        try {
            // Without streaming, retrieveFile returns false, and check throws an IOException with
            // reply 550. The flow wraps it in a MessagingException, so the test reads the cause.
            FtpClientExample.run(context, "get", "/docs", "missing.txt");
            fail("a missing file was read");
        } catch (MessagingException e) {
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("550"));
        }
    }

}
