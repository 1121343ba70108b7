package obronex.ak2.dataAccessLayer.protocols;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import obronex.ak2.dataAccessLayer.AK2MessageReply;
import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.connections.TcpWrapperConnection;
import obronex.ak2.dataAccessLayer.connections.TcpWrapperServerConnection;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class DnipTcpProtocolTest {

    /** The tool's CommunicationManager sends a request over TCP on 127.0.0.1; the controller side answers it. */
    @Test(timeout = 20000)
    public void requestGetsItsReplyOverTcp() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket is closed at once so the server
        // connection can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        TcpWrapperServerConnection controllerLink = new TcpWrapperServerConnection(port);
        TcpWrapperConnection toolLink = new TcpWrapperConnection("127.0.0.1", port);
        toolLink.connect();
        controllerLink.connect();
        // Swallows the exceptions the protocol threads end with on shut down, so they are not
        // reported.
        ThreadGroup group = new ThreadGroup("test") {
            public void uncaughtException(Thread t, Throwable e) {
                // the threads end with an exception on shut down
            }
        };
        DnipTcpProtocol tool = new DnipTcpProtocol(toolLink);
        DnipTcpProtocol controller = new DnipTcpProtocol(controllerLink);
        tool.start(group);
        controller.start(group);
        CommunicationManager communicationManager = new CommunicationManager(tool);
        communicationManager.start(group);

        final LinkedBlockingQueue<AK2MessageResponse> responses = new LinkedBlockingQueue<AK2MessageResponse>();
        AK2MessageRequest request = new AK2MessageRequest(4, new DalAK2DeviceId(0, 0), 2, 1);
        request.getBodyOutputStream().write(new byte[] {0, 21, 0, 2});
        // The listener runs on a CommunicationManager thread; the queue hands the response to the
        // test thread.
        communicationManager.sendRequest(request, event -> responses.add(event.getResponse()));

        AK2MessageResponse received = new AK2MessageResponse();
        // The controller side reads the raw frame and parses it to learn the ids to answer to.
        received.readData(new DataInputStream(new ByteArrayInputStream(controller.readFrame())));
        AK2MessageReply reply = new AK2MessageReply(5, received);
        // The reply comes from the device the request was sent to.
        reply.setSrcDeviceId(received.getDstDeviceId());
        // The body ends with DLE and the EOF marker byte (0x10 0x17), which must come through the
        // stuffing unchanged.
        reply.getBodyOutputStream().write(new byte[] {0, 21, 0, 2, 0x10, 0x17});
        controller.sendFrame(reply);

        // take waits without a limit; the test timeout bounds it.
        AK2MessageResponse response = responses.take();
        assertEquals(request.getMsgId(), response.getMsgId());
        assertEquals(5, response.getMsgSubCode());
        // Port 1, the port the request was sent to, as the reply is built from the received
        // request.
        assertEquals(1, response.getSrcPort());
        byte[] body = new byte[6];
        response.getBodyData().readFully(body);
        assertArrayEquals(new byte[] {0, 21, 0, 2, 0x10, 0x17}, body);

        // Shut down the manager and protocols before closing the links, and wait only after the
        // links are closed, so the blocked reads can end.
        communicationManager.shutDown();
        tool.shutDown();
        controller.shutDown();
        toolLink.close();
        controllerLink.close();
        tool.waitForShutDown();
        controller.waitForShutDown();
    }
}
