/*
 * Talks to an FTP server through Apache Commons Net. Each public operation calls connect, which
 * logs in and sets passive mode and binary type, then runs one command and hands the client to
 * close. The setters fill the state that connect reads, so they must be called before any
 * operation. check turns every false result into an IOException that carries the server's reply,
 * and close always disconnects. Streaming getFile is the only operation whose connection outlives
 * the call: the returned stream owns it until that stream is closed.
 */
package org.mule.modules.ftpclient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.mule.api.MuleEvent;
import org.mule.transformer.types.DataTypeFactory;

/**
 * Reads, writes and deletes files on an FTP server. Each operation opens its own connection and
 * ends it when the operation is done.
 */
public class FtpClientConnector {

    private String host;
    /**
     * Port 21 unless setPort is called.
     */
    private int port = FTP.DEFAULT_PORT;
    private String username;
    private String password;

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void delete(String directory, String filename)
        throws IOException
    {
        FTPClient client = connect();
        try {
            // The path is joined with no normalising: "/docs" and "a.txt" give "/docs/a.txt", and
            // "/" gives "//a.txt".
            check(client, client.deleteFile(directory + "/" + filename));
        } finally {
            close(client);
        }
    }

    /**
     * Returns the whole file as byte[], or with streaming the server's stream, which finishes the
     * transfer and ends the connection when it is closed.
     */
    public Object getFile(String directory, String filename, Boolean streaming)
        throws IOException
    {
        final FTPClient client = connect();
        try {
            if (!streaming) {
                // Whole-file mode buffers every byte in memory, so the connection can be closed
                // before the method returns.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                check(client, client.retrieveFile(directory + "/" + filename, out));
                close(client);
                return out.toByteArray();
            }
            InputStream in = client.retrieveFileStream(directory + "/" + filename);
            // A null stream means the server refused the transfer; check then throws with that
            // reply, and the catch below closes the client.
            check(client, in != null);
            return new FilterInputStream(in) {
                public void close()
                    throws IOException
                {
                    try {
                        // The data stream must be closed before completePendingCommand reads the
                        // server's final reply for the transfer. The finally disconnects even when
                        // that reply is a failure.
                        super.close();
                        check(client, client.completePendingCommand());
                    } finally {
                        FtpClientConnector.close(client);
                    }
                }
            };
        } catch (IOException e) {
            // Any failure before the stream is returned releases the connection here; after that,
            // only closing the stream releases it.
            close(client);
            throw e;
        }
    }

    /**
     * Stores content, a String, byte[] or InputStream; any other type is turned into a stream by
     * the transformers of the event's Mule context. Returns content.
     */
    public Object putFile(String directory, String filename, Object content, MuleEvent event)
        throws Exception
    {
        InputStream in;
        // Only the String and transformer branches use event, so InputStream and byte[] content do
        // not need one. A null content falls to the last branch and throws from
        // content.getClass().
        if (content instanceof InputStream) {
            in = (InputStream) content;
        } else if (content instanceof byte[]) {
            in = new ByteArrayInputStream((byte[]) content);
        } else if (content instanceof String) {
            in = new ByteArrayInputStream(((String) content).getBytes(event.getEncoding()));
        } else {
            in = (InputStream) event.getMuleContext().getRegistry().lookupTransformer(DataTypeFactory.create(content.getClass()), DataTypeFactory.create(InputStream.class)).transform(content);
        }
        FTPClient client = connect();
        try {
            check(client, client.storeFile(directory + "/" + filename, in));
        } finally {
            close(client);
        }
        // content comes back unchanged, so the payload passes through the processor as it was.
        return content;
    }

    private FTPClient connect()
        throws IOException
    {
        FTPClient client = new FTPClient();
        client.connect(host, port);
        try {
            // The socket can connect while the server's greeting still refuses the session, so the
            // greeting's reply code is checked first.
            check(client, FTPReply.isPositiveCompletion(client.getReplyCode()));
            // A refused login makes login return false, and check then throws with the reply, 530
            // in the connector test.
            check(client, client.login(username, password));
            client.enterLocalPassiveMode();
            // Binary type sends bytes unchanged; the ASCII type that Commons Net uses by default
            // can rewrite line endings.
            check(client, client.setFileType(FTP.BINARY_FILE_TYPE));
            return client;
        } catch (IOException e) {
            close(client);
            throw e;
        }
    }

    /**
     * Throws an exception that carries the server's last reply when an FTP command failed.
     */
    private static void check(FTPClient client, boolean success)
        throws IOException
    {
        if (!success) {
            // trim drops the line ending that closes the reply text.
            throw new IOException("FTP server replied: " + client.getReplyString().trim());
        }
    }

    /**
     * Never throws, because logout errors are swallowed and disconnect is always attempted. It can
     * therefore run in finally and catch blocks without hiding the exception that is already on
     * its way out.
     */
    private static void close(FTPClient client) {
        try {
            if (client.isConnected()) {
                client.logout();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                client.disconnect();
            } catch (IOException ignored) {
            }
        }
    }

}
