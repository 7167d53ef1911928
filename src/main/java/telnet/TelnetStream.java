package telnet;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.SocketClient;

/**
 * The socket client under the terminal's option negotiation (commons-net keeps its own Telnet
 * base package-private): once connected, out is the socket's output stream.
 */
public class TelnetStream extends SocketClient {
    public OutputStream out;

    @Override
    protected void _connectAction_() throws IOException {
        super._connectAction_();
        out = _output_;
    }
}
