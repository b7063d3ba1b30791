/*
 * JUnit rule that runs an Apache FtpServer around the tests. before creates the home folder, binds
 * a listener to port 0 and saves one user. It then starts the server and reads the real port back.
 * port and home are only meaningful between before and after.
 */
package org.mule.modules.ftpclient;

import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * A real FTP server on 127.0.0.1 at a free port, user "user" with password "pass", whose home is
 * a temporary folder.
 */
public class EmbeddedFtpServer extends ExternalResource {

    public final TemporaryFolder home = new TemporaryFolder();
    public int port;
    private FtpServer server;

    protected void before()
        throws Throwable
    {
        home.create();
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        // Port 0 lets the operating system pick a free port, so parallel runs don't collide.
        listenerFactory.setPort(0);
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("pass");
        user.setHomeDirectory(home.getRoot().getPath());
        // Without WritePermission the user may only read, and put and delete would be refused.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        server = serverFactory.createServer();
        server.start();
        // Read after start, because only the bound listener knows which port was chosen for 0.
        port = serverFactory.getListener("default").getPort();
    }

    protected void after() {
        server.stop();
        home.delete();
    }

}
