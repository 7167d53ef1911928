/*
 * Checks TerminalOutput's Telnet replies and CrlfOutputStream's byte rewriting over a real
 * loopback socket. The test accepts the client's connection, calls one handler at a time and reads
 * back exactly the bytes each call sends.
 */
package terminal;

import static org.junit.Assert.assertArrayEquals;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class TerminalOutputTest {
    /**
     * Reads exactly n bytes and blocks on each one, so a reply longer than expected is left for
     * the next read and shows up as a mismatch there.
     */
    private static byte[] read(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) in.read();
        }
        return b;
    }

    @Test
    public void negotiatesTerminalTypeAndWritesCrLf() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TerminalOutput terminal = new TerminalOutput();
            terminal.connect("127.0.0.1", server.getLocalPort());
            try (Socket peer = server.accept()) {
                InputStream in = peer.getInputStream();
                terminal.handleDo(24);
                // IAC WILL 24 accepts the DO for terminal type; the next two checks show DO 3
                // answered with WONT and WILL 1 answered with DONT.
                assertArrayEquals(new byte[]{(byte) 255, (byte) 251, 24}, read(in, 3));
                terminal.handleDo(3);
                assertArrayEquals(new byte[]{(byte) 255, (byte) 252, 3}, read(in, 3));
                terminal.handleWill(1);
                assertArrayEquals(new byte[]{(byte) 255, (byte) 254, 1}, read(in, 3));
                // A SEND request (1) for terminal type is answered with IS (0) and VT100, framed
                // by IAC SB and IAC SE.
                terminal.handleSubnegotiation(new int[]{24, 1}, 2);
                assertArrayEquals(new byte[]{(byte) 255, (byte) 250, 24, 0, 'V', 'T', '1', '0', '0', (byte) 255, (byte) 240},
                        read(in, 11));
                CrlfOutputStream out = new CrlfOutputStream(terminal);
                // A bare CR gains an LF, a lone LF passes unchanged, and the byte 255 is doubled,
                // as Telnet escapes IAC in data.
                out.write(new byte[]{'a', '\r', 'b', '\n', (byte) 255});
                out.flush();
                assertArrayEquals(new byte[]{'a', '\r', '\n', 'b', '\n', (byte) 255, (byte) 255}, read(in, 7));
            } finally {
                terminal.disconnect();
            }
        }
    }
}
