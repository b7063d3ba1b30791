/*
 * Tests the connector directly against a new embedded server for each test. One test checks that a
 * refused login surfaces the server's reply code in the exception. The other checks that a
 * streamed get returns the file's bytes and that closing the stream finishes the transfer without
 * error, after which a delete on a new connection still works.
 */
package org.mule.modules.ftpclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;

public class FtpClientConnectorTest {

    @Rule
    public EmbeddedFtpServer server = new EmbeddedFtpServer();

    /**
     * Only the password varies, so a test can force a refused login.
     */
    private FtpClientConnector connector(String password) {
        FtpClientConnector connector = new FtpClientConnector();
        connector.setHost("127.0.0.1");
        connector.setPort(server.port);
        connector.setUsername("user");
        connector.setPassword(password);
        return connector;
    }

    @Test
    public void refusedLoginThrowsWithServerReply()
        throws Exception
    {
        try {
            // The failure comes from login inside connect, before delete sends any command; 530 is
            // FTP's reply for a refused login.
            connector("wrong").delete("/", "a.txt");
            fail("login was not refused");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("530"));
        }
    }

    @Test
    public void closedStreamHasFinishedItsTransfer()
        throws Exception
    {
        byte[] data = "streamed bytes".getBytes("UTF-8");
        File file = new File(server.home.newFolder("docs"), "a.txt");
        Files.write(file.toPath(), data);
        FtpClientConnector connector = connector("pass");
        // try-with-resources closes the stream, which runs completePendingCommand; a bad final
        // reply would throw there and fail the test.
        try (InputStream in = (InputStream) connector.getFile("/docs", "a.txt", true)) {
            assertArrayEquals(data, IOUtils.toByteArray(in));
        }
        connector.delete("/docs", "a.txt");
        // Checked on the local folder that is the user's home, not through FTP.
        assertFalse(file.exists());
    }

}
