package terminal;

import java.io.IOException;
import java.io.OutputStream;

public final class CrlfOutputStream extends OutputStream {

    /**
     *  The terminal the bytes are written to
     */
    public TerminalOutput terminal;

    /**
     *  whether a &lt;CR&gt; is always followed by &lt;LF&gt;; otherwise a
     *  &lt;CR&gt; that is not followed by &lt;LF&gt; gets a NUL
     */
    public boolean convertLf = true;

    /**
     *  used to keep track of pending return characters
     */
    public boolean pendingCr = false;

    public CrlfOutputStream(TerminalOutput t) {
        super();
        terminal = t;
    }

    @Override
    public final void close() throws IOException {
        terminal.out.close();
    }

    @Override
    public final void flush() throws IOException {
        terminal.flushOutput();
    }

    @Override
    public final void write(int b) throws IOException {
        // Locks the same monitor as TerminalOutput's synchronized methods, so a CR and the byte
        // after it, or a doubled IAC, are not split by other writers.
        synchronized(terminal){
            // Bytes from an array arrive sign-extended. Masking maps -1 back to 255 so the IAC
            // test matches.
            b = b & 0xff;

            // binary mode (option 0): no line-ending translation, IAC (255) is doubled
            if(terminal.isLocalEnabled(0)) {
                // IAC is doubled so the peer reads it as data, not as a command.
                if(b == 255) {
                    terminal.writeByte(b);
                    terminal.writeByte(255);
                }
                else
                    terminal.writeByte(b);

            } else {
                // 13 = CR, 10 = LF, 0 = NUL, 255 = IAC
                if(pendingCr){
                    // CR x becomes CR LF x. An LF arriving right after a CR is swallowed, so CR LF
                    // stays CR LF.
                    if(convertLf){
                        terminal.writeByte(10);
                        if(b == 10){
                            pendingCr = false;
                            return;
                        }
                    } else {
                        // Without conversion, CR x becomes CR NUL x and CR LF passes unchanged.
                        if(b != 10)
                            terminal.writeByte(0);
                    }
                }
                pendingCr = false;
                // The CR is held as pending; what follows it is decided only when the next byte
                // arrives, and flush does not complete it.
                if(b == 13){
                    terminal.writeByte(13);
                    pendingCr = true;
                }
                else if(b == 255) {
                    terminal.writeByte(255);
                    terminal.writeByte(255);
                }
                else
                    terminal.writeByte(b);
            }
        }
    }

    @Override
    public final void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public final void write(byte[] b, int offset, int length) throws IOException {
        synchronized(terminal) {
            // The monitor is reentrant, and holding it across the loop keeps the whole range
            // contiguous.
            while(length-->0){
                write(b[offset++]);
            }
        }
    }
}
